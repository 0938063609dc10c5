package com.melvonor.melvonor.kotlin.utils

/**
 * Holds one instance of T made by creator from the first (C, A) asked for; setting instance to
 * null lets the next getInstance make a new one.
 */
open class SingletonContext1<T, C, A>(private val creator: (C, A) -> T) {

    @Volatile
    var instance: T? = null

    @Synchronized
    fun getInstance(c: C, a: A): T = instance ?: creator(c, a).also { instance = it }
}

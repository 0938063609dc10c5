/*
 * Supplies one key/value pair from a form row; entry() calls key() first, then value(), and pairs
 * the results.
 */
package com.melvonor.melvonor.endpoint.form.view

interface FormViewHolderDataCollector<K : Any?, V : Any?> {

    companion object {
        private val TAG = FormViewHolderDataCollector::class.java.simpleName
    }

    fun key(): K

    fun value(): V

    fun entry(): Pair<K, V> = key() to value()
}

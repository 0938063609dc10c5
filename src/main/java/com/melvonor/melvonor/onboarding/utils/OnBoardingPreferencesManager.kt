package com.melvonor.melvonor.onboarding.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvonor.melvonor.onboarding.model.OnBoardingPage
import com.melvonor.melvonor.utils.config.OnBoardingConfig

/**
 * The onboarding pages already viewed, kept as Gson JSON in the shared preferences.
 */
class OnBoardingPreferencesManager(private val context: Context) {

    companion object {
        private const val PREF_ONBOARDING = "PREF_ONBOARDING"
        private const val PREF_ONBOARDING_VIEWED = "PREF_ONBOARDING_VIEWED"
    }

    private val preferences = context.getSharedPreferences(PREF_ONBOARDING, Context.MODE_PRIVATE)

    private fun read(): ArrayList<OnBoardingPage<*>>? =
        preferences.getString(PREF_ONBOARDING_VIEWED, null)?.let {
            Gson().fromJson<ArrayList<OnBoardingPage<*>>>(it, object : TypeToken<ArrayList<OnBoardingPage<Any>>>() {}.type)
        }

    /** The viewed pages, in the terms of the configured pages. */
    fun get(): List<OnBoardingPage<*>>? = get(OnBoardingConfig.getOnBoardingDatas(context))

    /**
     * The viewed pages; a viewed page with the id and visibility of one of [pages] is given as
     * that page (its texts may have changed since), any other as it was stored.
     */
    fun get(pages: List<OnBoardingPage<*>>): List<OnBoardingPage<*>>? = read()?.map { viewed ->
        pages.find { it.id == viewed.id && it.pageVisibility == viewed.pageVisibility } ?: viewed
    }

    fun add(page: OnBoardingPage<*>) {
        val viewed = read() ?: arrayListOf()
        viewed.removeAll { it.id == page.id }
        viewed.add(page)
        preferences.edit().putString(PREF_ONBOARDING_VIEWED, Gson().toJson(viewed)).apply()
    }

    fun clear() {
        preferences.edit().clear().apply()
    }

    fun containsAll(pages: List<OnBoardingPage<*>>): Boolean = get(pages)?.containsAll(pages) ?: pages.isEmpty()
}

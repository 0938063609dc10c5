/*
 * Sends the onboarding's Countly events and views. Each event subclass fixes only the string
 * resource of its event name; recordEvent resolves it and records it, with a feature segment when
 * a feature name was given. countlyRecordView names the view from a formatted resource and the
 * page's feature name.
 */
package com.melvonor.melvonor.onboarding.utils

import android.content.Context
import androidx.annotation.StringRes
import com.melvonor.melvonor.R
import com.melvonor.melvonor.onboarding.view.OnBoardingViewPager
import ly.count.android.sdk.Countly

/**
 * Countly events and views of the onboarding; nothing is recorded while Countly is not initialized.
 */
object OnBoardingCountlyHelper {

    private const val SEGMENT_FEATURE = "feature"

    abstract class OnBoardingEvent(
        private val context: Context,
        @StringRes private val eventName: Int,
        private val featureName: String?
    ) {
        fun recordEvent() {
            // Returns before any string is resolved, so nothing is recorded.
            if (!Countly.sharedInstance().isInitialized) return
            val key = context.getString(eventName)
            // With no feature name the event goes without a segmentation map.
            if (featureName == null) {
                Countly.sharedInstance().events().recordEvent(key)
            } else {
                Countly.sharedInstance().events().recordEvent(key, mapOf<String, Any>(SEGMENT_FEATURE to featureName))
            }
        }
    }

    /** The close button of the last page. */
    class Finish(context: Context, featureName: String?) :
        OnBoardingEvent(context, R.string.countly_onboarding_finish, featureName)

    /** The close-all button. */
    class Close(context: Context, featureName: String?) :
        OnBoardingEvent(context, R.string.countly_onboarding_close, featureName)

    /**
     * Like the others, differs only in the event name resource.
     */
    class Next(context: Context, featureName: String?) :
        OnBoardingEvent(context, R.string.countly_onboarding_next, featureName)

    class Previous(context: Context, featureName: String?) :
        OnBoardingEvent(context, R.string.countly_onboarding_previous, featureName)

    /** Records the view of the page at [position] of [viewPager]. */
    fun countlyRecordView(viewPager: OnBoardingViewPager, position: Int) {
        if (!Countly.sharedInstance().isInitialized) return
        /**
         * Stops when the pager has no adapter, the position has no page or the page has no feature
         * name.
         */
        val feature = viewPager.adapter?.getItemData(position)?.getCountlyNameFeature() ?: return
        Countly.sharedInstance().views().recordView(viewPager.context.getString(R.string.countly_onboarding_view, feature))
    }
}

package com.melvonor.melvonor.onboarding

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.melvonor.melvonor.R
import com.melvonor.melvonor.onboarding.model.OnBoardingPage
import com.melvonor.melvonor.onboarding.utils.OnBoardingCountlyHelper
import com.melvonor.melvonor.onboarding.view.OnBoardingViewPager

/**
 * On each page change: the page left is recorded as viewed, Countly event and view, previous
 * button from the second page, next button closing on the last page, indicator on the new page.
 */
class OnBoardingPageChangeListener(
    private val viewPager: OnBoardingViewPager,
    private val activity: OnBoardingActivity,
    private val pages: ArrayList<OnBoardingPage<*>>
) : ViewPager.SimpleOnPageChangeListener() {

    private var lastPosition = viewPager.currentPosition

    override fun onPageSelected(position: Int) {
        pages.getOrNull(lastPosition)?.let {
            OnBoardingActivity.addViewedPage(activity.application, it)
            activity.sendOnPageChangeCountlyEvent(it.getCountlyNameFeature(), lastPosition, position)
        }
        OnBoardingCountlyHelper.countlyRecordView(viewPager, position)
        lastPosition = position

        activity.prevButton?.visibility = if (position > 0) View.VISIBLE else View.GONE
        activity.nextButton?.apply {
            if (position == pages.size - 1) {
                setText(R.string.close_onboarding)
                setOnClickListener(activity.closeOnClickListener)
            } else {
                setText(R.string.next_onboarding)
                setOnClickListener(activity.nextOnClickListener)
            }
        }
        activity.pageIndicator?.currentPage = position
    }
}

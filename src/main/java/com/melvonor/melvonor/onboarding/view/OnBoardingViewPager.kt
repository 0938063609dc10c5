package com.melvonor.melvonor.onboarding.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import com.melvonor.melvonor.onboarding.adapter.OnBoardingsPagerAdapter

/**
 * ViewPager of the onboarding pages.
 */
class OnBoardingViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    /** Index of the shown page in the page list. */
    val currentPosition: Int
        get() = currentItem

    override fun getAdapter(): OnBoardingsPagerAdapter? = super.getAdapter() as OnBoardingsPagerAdapter?
}

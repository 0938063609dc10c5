/*
 * Supplies the onboarding pager with one fragment per page, built on demand from the pages list.
 * The init block sizes the indicator and resets it to the first page when the adapter is made,
 * before any page change. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the shown page's
 * fragment.
 */
package com.melvonor.melvonor.onboarding.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.melvonor.melvonor.onboarding.model.OnBoardingPage
import com.melvonor.melvonor.onboarding.view.OnBoardingPageFragment
import com.melvonor.melvonor.onboarding.view.PagingIndicator

/**
 * One [OnBoardingPageFragment] per page, in the pager whose id is [containerId]; the indicator
 * gets one dot per page.
 */
class OnBoardingsPagerAdapter(
    fragmentManager: FragmentManager,
    containerId: Int,
    pagingIndicator: PagingIndicator,
    private val pages: ArrayList<OnBoardingPage<*>>
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    init {
        pagingIndicator.count = pages.size
        pagingIndicator.currentPage = 0
    }

    override fun getCount(): Int = pages.size

    override fun getItem(position: Int): Fragment = OnBoardingPageFragment.newInstance(pages[position])

    /**
     * Gives null rather than throwing when the position is outside the list.
     */
    fun getItemData(position: Int): OnBoardingPage<*>? = pages.getOrNull(position)
}

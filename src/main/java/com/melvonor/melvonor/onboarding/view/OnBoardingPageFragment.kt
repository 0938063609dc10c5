/*
 * Shows one onboarding page from the page passed at creation. newInstance puts the page in the
 * fragment's arguments, and onCreateView reads it back to fill the image and both texts.
 */
package com.melvonor.melvonor.onboarding.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.melvonor.melvonor.R
import com.melvonor.melvonor.onboarding.model.OnBoardingPage

/**
 * One onboarding page: its drawable (shown after the page's delay), title and description.
 */
class OnBoardingPageFragment : Fragment() {

    companion object {
        private const val ARG_PAGE = "page"

        /**
         * The page travels as a Parcelable argument, so a fragment the system recreates gets the
         * same page back.
         */
        fun newInstance(page: OnBoardingPage<*>) = OnBoardingPageFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_PAGE, page) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_onboarding_page, container, false)
        // Without a page the layout is returned with its views left as inflated.
        requireArguments().getParcelable<OnBoardingPage<*>>(ARG_PAGE)?.let { page ->
            ViewCompat.requireViewById<AppCompatImageView>(view, R.id.onboarding_image).apply {
                setImageResource(page.drawable)
                // Starts invisible and fades in once the page's delay has passed; a delay of 0
                // fades in at once. The animator starts on its own without a start call.
                alpha = 0f
                animate().alpha(1f).setStartDelay(page.delay)
            }
            ViewCompat.requireViewById<AppCompatTextView>(view, R.id.onboarding_title).text = page.titre
            ViewCompat.requireViewById<AppCompatTextView>(view, R.id.onboarding_description).text = page.description
        }
        return view
    }
}

/*
 * Shows the onboarding pages a user has not yet seen in a pager and records them as viewed when
 * the user closes it. The companion helpers filter configured pages by login state, so logged-in
 * users skip PUBLIC pages and logged-out users skip PRIVATE ones, and they keep viewed pages in
 * OnBoardingPreferencesManager. onCreate starts Countly, takes its pages from an intent extra or
 * from the unviewed set, and wires the buttons. Both close paths mark pages viewed, forward the
 * incoming extras to the launcher intent and finish, while page moves are reported to Countly.
 */
package com.melvonor.melvonor.onboarding

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.melvonor.melvonor.R
import com.melvonor.melvonor.kotlin.extension.isNotNullOrBlank
import com.melvonor.melvonor.login.utils.LoginTools
import com.melvonor.melvonor.onboarding.adapter.OnBoardingsPagerAdapter
import com.melvonor.melvonor.onboarding.model.OnBoardingPage
import com.melvonor.melvonor.onboarding.model.OnBoardingPageVisibility
import com.melvonor.melvonor.onboarding.utils.OnBoardingCountlyHelper
import com.melvonor.melvonor.onboarding.utils.OnBoardingPreferencesManager
import com.melvonor.melvonor.onboarding.view.OnBoardingViewPager
import com.melvonor.melvonor.onboarding.view.PagingIndicator
import com.melvonor.melvonor.utils.ContextUtils
import com.melvonor.melvonor.utils.config.Config
import com.melvonor.melvonor.utils.config.OnBoardingConfig
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper
import com.melvonor.melvonor.utils.wrapper.PublicActivityWrapper
import com.google.android.material.button.MaterialButton

import ly.count.android.sdk.Countly
import ly.count.android.sdk.CountlyConfig
import ly.count.android.sdk.OpenUDIDAdapter

/**
 * Base of activity where to
 * display the list of onBoardingDatas
 */
class OnBoardingActivity : AppCompatActivity() {

    companion object {
        private val TAG: String = OnBoardingActivity::class.java.simpleName
        /**
         * Intent key for a parcelable list of pages to show instead of the computed unviewed ones.
         */
        const val ON_BOARDING_DATAS = "ON_BOARDING_DATAS"

        /**
         * Example: logged out with configured pages A PUBLIC and B PRIVATE, only A must be stored
         * for this to return false.
         */
        fun havePageNotViewed(appCtx: Context): Boolean {
            val allOnBoardingDatas = OnBoardingConfig.getOnBoardingDatas(appCtx)
            val onBoardingDatas = allOnBoardingDatas.filter {
                if (LoginTools.isLogged(appCtx)) {
                    it.pageVisibility != OnBoardingPageVisibility.PUBLIC
                } else {
                    it.pageVisibility != OnBoardingPageVisibility.PRIVATE
                }
            }

            OnBoardingPreferencesManager(appCtx).get(OnBoardingConfig.getOnBoardingDatas(appCtx))?.let { viewedList ->
                viewedList.forEach { onBoardingPageViewed ->
                    val onBoardingDatasPageConfig = allOnBoardingDatas.find {
                        it.id == onBoardingPageViewed.id
                    }

                    // A stored page whose id is gone from the config gives null here, which never
                    // equals its visibility, so the store is wiped and every page counts as unseen
                    // again.
                    if (onBoardingDatasPageConfig?.pageVisibility != onBoardingPageViewed.pageVisibility) {
                        OnBoardingPreferencesManager(appCtx).clear()
                        return true
                    }
                }
            }

            // Returns true when any page visible in the current login state is missing from the
            // viewed store.
            return !OnBoardingPreferencesManager(appCtx).containsAll(onBoardingDatas)
        }

        /**
         * Applies the same visibility filter as havePageNotViewed, then drops pages already
         * stored; contains relies on OnBoardingPage equality.
         */
        fun getPageNotViewed(appCtx: Context): ArrayList<OnBoardingPage<*>> {
            val viewedList = OnBoardingPreferencesManager(appCtx).get() ?: arrayListOf()

            val filteredList = OnBoardingConfig.getOnBoardingDatas(appCtx).filter {
                val isPageVisible = if(LoginTools.isLogged(appCtx)) {
                    it.pageVisibility != OnBoardingPageVisibility.PUBLIC
                }else {
                    it.pageVisibility != OnBoardingPageVisibility.PRIVATE
                }
                isPageVisible && !viewedList.contains(it)
            }

            return ArrayList(filteredList)
        }

        fun addViewedPage(appCtx: Context, onBoardingPage: OnBoardingPage<*>) {
            OnBoardingPreferencesManager(appCtx).add(onBoardingPage)
        }
    }

    /**
     * Pages shown by the pager, in adapter order, so a pager position indexes this list directly.
     */
    private var onBoardingPageArrayList: ArrayList<OnBoardingPage<*>>? = null
    private var viewPager: OnBoardingViewPager? = null
    internal var prevButton: MaterialButton? = null
    internal var nextButton: MaterialButton? = null
    internal var pageIndicator: PagingIndicator? = null


    /**
     * Marks only the current page as viewed, after recording a Finish event for its feature, and
     * then leaves for the launcher.
     */
    internal val closeOnClickListener: View.OnClickListener = View.OnClickListener {
        viewPager?.let {
            OnBoardingCountlyHelper.Finish(applicationContext,
                it.adapter?.getItemData(it.currentPosition)?.getCountlyNameFeature()).recordEvent()
            onBoardingPageArrayList?.get(it.currentPosition)?.let { page -> addViewedPage(application, page) }
        }

        val intent = PublicActivityWrapper().intentLauncher(applicationContext)
        // The original extras travel as one Bundle under the key "extra".
        this@OnBoardingActivity.intent.extras?.let {
            intent.putExtra("extra", it)
        }

        startActivity(intent)
        finish()
    }

    /**
     * Unlike closeOnClickListener, this marks every page in the list as viewed, so skipping also
     * hides the pages not yet reached.
     */
    private val closeAllOnClickListener: View.OnClickListener = View.OnClickListener {
        viewPager?.let {
            OnBoardingCountlyHelper.Close(applicationContext,
                it.adapter?.getItemData(it.currentPosition)?.getCountlyNameFeature()).recordEvent()
        }

        onBoardingPageArrayList?.let {
            it.forEach { page -> addViewedPage(application, page) }
        }

        val intent = PublicActivityWrapper().intentLauncher(applicationContext)
        this@OnBoardingActivity.intent.extras?.let {
            intent.putExtra("extra", it)
        }

        startActivity(intent)
        finish()
    }

    /**
     * Page moves are ignored while a pager animation is still running.
     */
    internal val nextOnClickListener: View.OnClickListener = View.OnClickListener {
        viewPager?.let { viewPager ->
            if (viewPager.animation == null || viewPager.animation.hasEnded()) {
                viewPager.setCurrentItem(viewPager.currentItem + 1)
            }
        }
    }

    private val prevOnClickListener: View.OnClickListener = View.OnClickListener {
        viewPager?.let { viewPager ->
            if (viewPager.animation == null || viewPager.animation.hasEnded()) {
                viewPager.setCurrentItem(viewPager.currentItem - 1)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        // Throws ClassCastException unless the application object implements Config.
        val config = applicationContext as Config

        // Init Countly config
        val appKey = CountlyWrapper().getCountlyId(applicationContext)
        val countlyConfig = CountlyConfig(this, appKey, "https://dashboards.example")
            .setLoggingEnabled(false)

        // When init throws IllegalStateException, the error is only printed and currentCountly
        // keeps its previous value.
        try {
            Countly.sharedInstance().init(
                (if (OpenUDIDAdapter.getOpenUDID().isNotNullOrBlank()) {
                    countlyConfig.setDeviceId(OpenUDIDAdapter.getOpenUDID()) } else {
                    countlyConfig.setDeviceId(ContextUtils(this).uuid) }))
            config.currentCountly = appKey
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }

        // Without the extra, or with no extras at all, the pages come from getPageNotViewed;
        // otherwise the supplied list is shown as is.
        if (intent.extras?.getParcelableArrayList<OnBoardingPage<*>>(ON_BOARDING_DATAS) == null) {
            onBoardingPageArrayList = ArrayList(getPageNotViewed(applicationContext))
        } else if (intent.extras!!.getParcelableArrayList<OnBoardingPage<*>>(ON_BOARDING_DATAS) == null) {
            finish()
            return
        } else {
            onBoardingPageArrayList = intent.extras!!.getParcelableArrayList<OnBoardingPage<*>>(ON_BOARDING_DATAS)
        }

        findViewById<MaterialButton>(R.id.close_button).setOnClickListener(closeAllOnClickListener)

        // Tapping the page indicator advances just like the next button.
        pageIndicator = findViewById<PagingIndicator>(R.id.page_indicator)?.apply {
            setOnClickListener(nextOnClickListener)
        }

        prevButton = findViewById<MaterialButton>(R.id.prev_button).apply {
            setOnClickListener(prevOnClickListener)
            visibility = View.GONE
        }

        nextButton = findViewById<MaterialButton>(R.id.next_button).apply {

            // With exactly one page the next button closes at once; an empty list keeps the next
            // label but gets no pager.
            if (onBoardingPageArrayList?.size == 1) {
                setText(R.string.close_onboarding)
                setOnClickListener(closeOnClickListener)
            } else {
                setText(R.string.next_onboarding)
                setOnClickListener(nextOnClickListener)
            }
        }

        onBoardingPageArrayList?.let {
            if (it.isNotEmpty()) {
                // The adapter is attached only when the page indicator view exists, and the view
                // for position 0 is recorded straight away.
                viewPager = findViewById<OnBoardingViewPager>(R.id.container)?.apply {
                    pageIndicator?.let { indicator ->
                        adapter = OnBoardingsPagerAdapter(supportFragmentManager, id, indicator, it)
                    }

                    OnBoardingCountlyHelper.countlyRecordView(this, 0)
                    addOnPageChangeListener(OnBoardingPageChangeListener(this, this@OnBoardingActivity, it))
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            // Countly session tracking follows onStart and onStop; an IllegalStateException here
            // is printed rather than thrown.
            Countly.sharedInstance().onStart(this)
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }
    }

    override fun onStop() {
        try {
            Countly.sharedInstance().onStop()
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }
        super.onStop()
    }


    override fun onBackPressed() {
        // On the first page Back leaves normally; elsewhere it moves one page back. Without a
        // pager, currentPosition is null, so Back does nothing.
        if (viewPager?.currentPosition == 0) {
            super.onBackPressed()
        } else {
            viewPager?.let { it.setCurrentItem(it.currentItem - 1) }
        }
    }

    fun sendOnPageChangeCountlyEvent(featureName: String?, oldPosition: Int, newPosition: Int) {
        // The direction of travel picks the event: 1→2 records Next, 2→1 records Previous, and
        // equal positions record nothing.
        val countlyEvent = when {
            newPosition > oldPosition -> OnBoardingCountlyHelper.Next(baseContext, featureName)
            newPosition < oldPosition -> OnBoardingCountlyHelper.Previous(baseContext, featureName)
            else -> null
        }
        countlyEvent?.recordEvent()
    }
}

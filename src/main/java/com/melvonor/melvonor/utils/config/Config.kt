/*
 * Sets up the app process on start and serves as the app-wide ConfigInterface. `onCreate` runs
 * one-time setup: WorkManager, the preferences editor receiver, Crashlytics, messaging topics,
 * removal of a stored "language" preference and, on Android 8+, notification channels. Screens
 * call `getEndpointArrayListBySection` with a navigation item id. It clears the tab, sets the
 * activity title, records a Countly view for some sections and returns that section's endpoints.
 * The theme methods pick a style by context type. `currentActivity` is shared state whose setter
 * enforces login for private screens.
 */
package com.melvonor.melvonor.utils.config

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import androidx.work.WorkManager
import com.melvonor.melvonor.PrivateActivity
import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.Endpoint
import com.melvonor.melvonor.endpoint.categories.SearchCategoriesActivity
import com.melvonor.melvonor.endpoint.dashboard.PlaceholderDashboardFragment
import com.melvonor.melvonor.login.LoginActivity
import com.melvonor.melvonor.login.utils.LoginTools
import com.melvonor.melvonor.utils.ConfigInterface
import com.melvonor.melvonor.utils.notification.NotificationHelper
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper
import com.melvonor.melvonor.utils.wrapper.LoginWrapper
import com.melvonor.melvonor.worker.UeveWorkerManager
import com.melvonor.gouvinb.prerenceseditor.SharedPreferencesEditorReceiver
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import ly.count.android.sdk.Countly

class Config : Application(), ConfigInterface {
    var currentCountly: String? = null
    /**
     * The value is stored before the check. Assigning a PrivateActivity while LoginTools reports
     * no login triggers a logout; any other activity, or a logged-in user, is only stored.
     */
    var currentActivity: Activity? = null
        set(value) {
            field = value

            if (field is PrivateActivity && !LoginTools.isLogged(applicationContext)) {
                LoginWrapper().logout(applicationContext, true)
            }
        }

    companion object {
        private const val TAG = "Config"
        const val TIMER_AUTO_SCROLL: Int = 10000
        private const val MY_COUNTLY = "My Countly"
    }

    override fun onCreate() {
        super.onCreate()
        // WorkManager accepts only one initialization per process, so this call must stay the only
        // one and run before anything asks for a WorkManager instance.
        WorkManager.initialize(this, workManagerConfiguration)
        SharedPreferencesEditorReceiver.init(this, "com.melvonor.appschov2.ueve")

        Firebase.crashlytics.setCrashlyticsCollectionEnabled(true)

        // Only users without a login are subscribed to the prospect topic, while the debug topic
        // is unsubscribed on every start whatever the login state.
        if (!LoginTools.isLogged(this))
            Firebase.messaging.subscribeToTopic("android-ueve-prospect")

        Firebase.messaging.unsubscribeFromTopic("android-ueve-debug")

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // The "language" key is deleted on every start when present, so a stored value never
        // survives into the next launch.
        PreferenceManager.getDefaultSharedPreferences(this)?.apply {
            if (this.contains("language")) {
                edit().remove("language").apply()
            }
        }

        // Notification channels exist only from API 26, so older versions skip this block; each
        // channel gets the same string for both arguments.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper(this).run {
                prepareChannel(getString(R.string.action_messaging), getString(R.string.action_messaging))
                prepareChannel(getString(R.string.action_planning), getString(R.string.action_planning))
                prepareChannel(getString(R.string.visio_channel), getString(R.string.visio_channel))
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Clears the tab first, then branches on `itemId` to set the title and build the endpoint
     * list. Example: `nav_dashboard` sets the dashboard title, records the dashboard view and
     * schedules the dashboard init. It then returns
     * `DashboardConfig(applicationContext).endpointDashboard`. An id with no branch throws, so
     * every navigation item passed in needs a case here.
     */
    override fun getEndpointArrayListBySection(
            itemId: Int,
            activity: Activity
    ): ArrayList<Endpoint<*>> {
        UiConfig.cleanTab(activity, itemId)
        val endpointList: ArrayList<Endpoint<*>>

        when (itemId) {
            R.id.nav_home -> {
                activity.setTitle(R.string.action_about)
                endpointList = AboutConfig.getAboutEndpoint()
            }
            R.id.nav_dashboard -> {
                activity.setTitle(R.string.action_dashboard)
                Countly.sharedInstance().views().recordView(activity.getString(R.string.countly_dashboard))
                // The runnable returned by `initDashboardView` runs on the main looper after the
                // platform's long animation duration, not at once; the endpoint list is returned
                // before it runs.
                Handler(mainLooper).postDelayed(PlaceholderDashboardFragment.initDashboardView(activity, this), resources.getInteger(android.R.integer.config_longAnimTime).toLong())
                endpointList = DashboardConfig(applicationContext).endpointDashboard
            }
            R.id.nav_planning -> {
                Countly.sharedInstance().views().recordView(activity.getString(R.string.countly_planning))
                activity.setTitle(R.string.action_planning)
                endpointList = PlanningConfig.getEndpointPlanning()
            }
            R.id.nav_press -> {
                activity.setTitle(R.string.action_press)
                endpointList = PressConfig.getEndpointPress()
            }
            R.id.nav_webviews -> {
                activity.setTitle(R.string.action_webviews)
                endpointList = WebviewsConfig.getWebviews()
            }
            R.id.nav_contact -> {
                // The user view name is recorded only when the user is logged in and Countly is
                // available; if either check fails, the public name is used. Map and transport
                // follow the same rule.
                Countly.sharedInstance().views().recordView(activity.getString(if (LoginTools.isLogged(applicationContext) && CountlyWrapper().isCountlyAvailable(applicationContext)) R.string.countly_contact_user else R.string.countly_contact_public))
                activity.setTitle(R.string.action_contact)
                endpointList = ContactConfig.getEndpointContact()
            }
            R.id.nav_plan -> {
                Countly.sharedInstance().views().recordView(activity.getString(if (LoginTools.isLogged(applicationContext) && CountlyWrapper().isCountlyAvailable(applicationContext)) R.string.countly_map_user else R.string.countly_map_public))
                activity.setTitle(R.string.action_plan)
                endpointList = PlanConfig.getEndpointPlan()
            }
            R.id.nav_messaging -> {
                activity.setTitle(R.string.action_messaging)
                endpointList = MessagingConfig.getEndpointMessaging()
            }
            R.id.nav_student_card -> {
                Countly.sharedInstance().views().recordView(activity.getString(R.string.countly_student_card))
                activity.setTitle(R.string.action_student_card)
                endpointList = StudentCardConfig.studentCardEndpoint
            }
            R.id.nav_social -> {
                activity.setTitle(R.string.action_social)
                endpointList = SocialConfig.getEndpointSocial()
            }
            R.id.nav_transport -> {
                Countly.sharedInstance().views().recordView(activity.getString(if (LoginTools.isLogged(applicationContext) && CountlyWrapper().isCountlyAvailable(applicationContext)) R.string.countly_transports_user else R.string.countly_transports_public))
                activity.setTitle(R.string.action_transport)
                endpointList = TransportConfig(applicationContext).endpointTransport
            }
            R.id.nav_form_problem_report -> {
                activity.setTitle(R.string.action_form_problem_report)
                endpointList = FormConfig.getEndpointForm()
                // The view name comes from the first endpoint; `getEndpointForm` returns a
                // one-element list, so `first()` finds an element.
                Countly.sharedInstance().views()
                    .recordView(endpointList.first().getCountlyName(activity))
            }
            else -> throw IllegalAccessException("ItemId not correct")
        }
        return endpointList
    }

    override fun applyTheme(activity: Context) {
        // The theme is chosen by runtime type, and any context that is neither of the two
        // activities gets the no-action-bar style. As with any `setTheme` call, it takes effect
        // only for views inflated afterwards.
        when (activity) {
            is SearchCategoriesActivity -> activity.setTheme(R.style.AppTheme_NoTitle)
            is LoginActivity -> activity.setTheme(R.style.AppTheme_LoginActivity)
            else -> activity.setTheme(R.style.AppTheme_NoActionBar)
        }
    }

    override fun applyThemePreference(activity: Context) {
        activity.setTheme(R.style.AppTheme_Preferences)
    }

    override fun applyThemeDialog(activity: Context) {
        activity.setTheme(R.style.AppThemeDialog)
    }

    /**
     * Each call builds a new UeveWorkerManager bound to the application, so callers do not share
     * one instance.
     */
    override fun getWorkerManager(): UeveWorkerManager {
        return UeveWorkerManager(this)
    }

    /**
     * Both overloads return the same drawable; the campus argument is not used.
     */
    override fun getCampusRes(): Int = R.drawable.campus_ueve
    override fun getCampusRes(campus: String): Int = R.drawable.campus_ueve
}

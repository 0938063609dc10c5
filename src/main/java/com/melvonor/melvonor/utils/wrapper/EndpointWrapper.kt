/*
 * Resolves base URLs for named endpoints, passes section endpoint lists into pager fragments, and
 * hands the header user lookup to the whoami endpoint. The two base addresses come from system
 * properties read once, when the companion object is initialized, so changing those properties
 * afterwards has no effect on the values used here.
 */
package com.melvonor.melvonor.utils.wrapper

import android.app.Activity
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.melvonor.melvonor.BuildConfig
import com.melvonor.melvonor.PlaceholderFragment
import com.melvonor.melvonor.R
import com.melvonor.melvonor.SectionsPagerAdapter
import com.melvonor.melvonor.endpoint.dashboard.PlaceholderDashboardFragment
import com.melvonor.melvonor.endpoint.form.problemreport.FormProblemReportEndpoint
import com.melvonor.melvonor.endpoint.header.HeaderWhoamiEndpoint
import com.melvonor.melvonor.endpoint.planning.PlanningFragment
import com.melvonor.melvonor.utils.EndpointWrapperInterface
import com.melvonor.melvonor.utils.config.Config
import com.google.android.material.navigation.NavigationView

import retrofit2.Call

class EndpointWrapper : EndpointWrapperInterface {

    companion object {
        private const val TAG = "EndpointWrapper"
        // settings (system properties) so that a run can point the app at another server
        private val URL = System.getProperty("melvonor.url", "https://my.campus.example/")
        private val URI = System.getProperty("melvonor.uri", "https://api.campus.example/")
    }

    /**
     * Example: knowledgebase with the v3 flag on yields URL + api/v3/tenant/, locations yields URL
     * + api/tenant/, and any unlisted name yields URI + tenant/.
     */
    override fun getUrlByEndpoint(endpointName: String): String {
        return if (endpointName == "knowledgebase") {
            URL + "api/${if (BuildConfig.USE_KNOWLEDGEBASE_V3) "v3/" else ""}tenant/"
        } else if (endpointName == FormProblemReportEndpoint.ENDPOINT_NAME || endpointName == "locations" || endpointName == "webviews") {
            URL + "api/tenant/"
        } else {
            URI + "tenant/"
        }
    }

    @Throws(IllegalAccessException::class)
    override fun setEndpointByInstance(spa: SectionsPagerAdapter, app: Config, state: String, pos: Int, bundle: Bundle, act: Activity): SectionsPagerAdapter {
        val fragment = spa.getItem(pos)
        // The section id is read from the bundle under the key passed as state and defaults to the
        // home item when absent; fragments of other types are left unchanged, and the same adapter
        // is returned.
        when (fragment) {
            is PlaceholderFragment -> fragment.setEndpoints(app.getEndpointArrayListBySection(bundle.getInt(state, R.id.nav_home), act))
            is PlanningFragment -> fragment.setEndpoints(app.getEndpointArrayListBySection(bundle.getInt(state, R.id.nav_home), act))
            is PlaceholderDashboardFragment -> fragment.setEndpoints(app.getEndpointArrayListBySection(bundle.getInt(state, R.id.nav_home), act))
        }
        return spa
    }

    /**
     * Hands the previous call, which may be null, to the whoami endpoint and returns whatever call
     * it produces.
     */
    override fun callToHeaders(call: Call<*>?, navigationView: NavigationView, app: Config, activity: AppCompatActivity): Call<*> {
        return HeaderWhoamiEndpoint().callData(navigationView, app, activity, call)
    }
}

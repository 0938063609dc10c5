/*
 * Exposes the student card as an Endpoint that only supplies display and analytics names from
 * string resources. Searching is reported as unsupported. Every data method does nothing: get,
 * objectCallback and callData return null, and callCachedData, setupAdapterFilter, notifyAdapter
 * and initFab have empty bodies. Callers therefore get no network call or adapter from it.
 */
package com.melvonor.melvonor.endpoint.studentcard

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.melvonor.melvonor.MelvonorActivity
import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.Endpoint
import com.melvonor.melvonor.endpoint.EndpointInterface
import com.melvonor.melvonor.utils.config.Config
import retrofit2.Call

class StudentCardEndpoint : Endpoint<Any> {

    override fun getName(context: Context): String {
        return context.getString(R.string.action_student_card)
    }

    /**
     * Ignores position and returns the same label as the single-argument overload.
     */
    override fun getName(context: Context, position: Int): String {
        return context.getString(R.string.action_student_card)
    }

    override fun canSearch(): Boolean? {
        return false
    }

    override fun getCountlyName(context: Context): String {
        return context.getString(R.string.countly_student_card)
    }

    override fun get(context: Context, service: EndpointInterface): Void? {
        return null
    }

    override fun callCachedData(rootView: View) {
    }

    override fun objectCallback(rootView: View): Void? {
        return null
    }

    /**
     * Every argument is ignored and the result is always null.
     */
    override fun callData(rootView: View, app: Config, fragment: Fragment, call: Call<*>?): Call<*>? {
        return null
    }

    override fun setupAdapterFilter(query: String) {
    }

    override fun notifyAdapter(obj: Any, context: Context) {
    }

    override fun initFab(activity: MelvonorActivity) {
    }

    companion object {
        const val TAG = "StudentCardEndpoint"
        /**
         * Makes NAME a plain static field, so Java code can read it without going through
         * Companion.
         */
        @JvmField
        val NAME = R.string.action_student_card
    }
}

/*
 * Presents one configured form through the Endpoint contract. Display and tracking names are read
 * from string resources held by the form's instance, and the endpoint reports that it cannot be
 * searched.
 */
package com.melvonor.melvonor.endpoint.form

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.melvonor.melvonor.MelvonorActivity
import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.Endpoint
import com.melvonor.melvonor.endpoint.EndpointInterface
import com.melvonor.melvonor.utils.config.Config
import com.melvonor.melvonor.utils.config.FormConfig
import retrofit2.Call
import retrofit2.Callback

class FormEndpoint(val form: FormConfig.Form) : Endpoint<Any> {

    // TODO : Use it to load form
    override fun get(context: Context, service: EndpointInterface): Call<*> {
        TODO("Not yet implemented")
    }

    override fun objectCallback(rootView: View): Callback<*> {
        TODO("Not yet implemented")
    }

    override fun initFab(activity: MelvonorActivity) {
    }

    override fun callData(
        rootView: View,
        app: Config,
        fragment: Fragment,
        call: Call<*>
    ): Call<*> {
        TODO("Not yet implemented")
    }

    override fun canSearch(): Boolean {
        return false
    }

    /**
     * The position is ignored, so this returns the same text as the one-argument overload.
     */
    override fun getName(context: Context, position: Int): String {
        return context.getString(form.instance.nameRes)
    }

    override fun getName(context: Context): String {
        return context.getString(form.instance.nameRes)
    }

    /**
     * Returns null when no context is given; otherwise it resolves the form's tracking-name
     * resource.
     */
    override fun getCountlyName(context: Context?): String? {
        return context?.getString(form.instance.countlyNameRes)
    }

    companion object {
        private const val TAG = "FormEndpoint"
        @JvmField
        val NAME = R.string.action_form_default
    }
}

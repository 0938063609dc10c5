/*
 * Fetches the current user's profile from the whoami endpoint in one blocking Retrofit call and
 * stores each returned field locally through LoginTools. The HTTP client, the base URL and the
 * token are all looked up by the same endpoint name, and the caller gets true unless the server
 * answers with a non-success status.
 */
package com.melvonor.melvonor.login.worker

import android.content.Context
import android.content.ContextWrapper

import com.melvonor.melvonor.login.endpoint.Login
import com.melvonor.melvonor.login.utils.LoginTools
import com.melvonor.melvonor.utils.NetworkUtils
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class WhoamiUpdate(base: Context) : ContextWrapper(base) {

    companion object {
        private val TAG: String = WhoamiUpdate::class.java.simpleName
        private const val ENDPOINT_NAME = "whoami"
    }

    /**
     * Call server for update WhoamiUpdate credentials
     */
    fun updateWhoAmI(): Boolean {
        // execute() runs the request synchronously on the calling thread, so callers must stay off
        // the main thread.
        val response = Retrofit.Builder()
            .client(NetworkUtils.clientJobs(applicationContext, ENDPOINT_NAME))
            .baseUrl(EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Login::class.java)
            .getWhoami(LoginTools.getId(applicationContext), LoginTools.getToken(applicationContext, ENDPOINT_NAME)).execute()

        if (response.isSuccessful) {
            val whoamiModel = response.body()
            // A successful reply with a null body skips all saving but still returns true.
            whoamiModel?.let {
                LoginTools.saveInfo(applicationContext,
                    it.response.firstname, it.response.lastname,
                    it.response.program, it.response.picture, it.response.promotion)
                LoginTools.setCampus(applicationContext, it.response.campus)
                LoginTools.setServerId(applicationContext, it.response.serverId)
                LoginTools.setSchool(applicationContext, it.response.school)
                LoginTools.setIdToken(applicationContext, it.response.idToken)
                // Groups are replaced, not merged: the old set is deleted, and the new set always
                // holds "all" plus any server groups, with duplicates collapsed by the set.
                LoginTools.deleteGroups(applicationContext)
                val groups = mutableSetOf<String>()
                groups.add("all")
                if (it.response.groups.isNotEmpty()) {
                    groups.addAll(it.response.groups)
                }
                LoginTools.saveGroups(applicationContext, groups)
                LoginTools.setUidUser(applicationContext, it.response.uid)
            }
        } else {
            return false
        }
        return true
    }
}

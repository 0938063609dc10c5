/*
 * Fetches the user's planning groups through a synchronous Retrofit call. It uses the HTTP client
 * built by NetworkUtils.clientJobs under the "PlanningGroups" cache name and the "planning"
 * endpoint's base URL. update returns true as soon as any response arrives, whatever its status,
 * and false on an IOException. Because execute blocks, update must run off the main thread, as in
 * a background job.
 */
package com.melvonor.melvonor.endpoint.planning.worker;

import android.content.Context;
import android.content.ContextWrapper;

import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.planning.groups.PlanningGroupsEndpoint;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PlanningGroupsUpdate extends ContextWrapper {
    private static final String TAG = "PlanningGroupsUpdate";
    private static  final String CACHE_NAME = "PlanningGroups";

    public PlanningGroupsUpdate(Context base) {
        super(base);
    }

    public boolean update() {
        EndpointWrapper endpointWrapper = new EndpointWrapper();
        Retrofit retrofit = new Retrofit.Builder()
            .client(NetworkUtils.clientJobs(getApplicationContext(), CACHE_NAME))
            .baseUrl(endpointWrapper.getUrlByEndpoint("planning"))
            .addConverterFactory(GsonConverterFactory.create())
            .build();

        EndpointInterface endpointListGroups = retrofit.create(EndpointInterface.class);
        // Sends the user id, the planning token, a timestamp and the full planning URL built from
        // the base URL.
        Call<PlanningGroupsEndpoint> callGroupsList = endpointListGroups.getPlanningGroups(
            LoginTools.getId(getApplicationContext()),
            LoginTools.getToken(getApplicationContext(), "planning"),
            LoginTools.getTimestampMethod(),
            endpointWrapper.getUrlByEndpoint("planning")+"planning");

        try {
            callGroupsList.execute();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}

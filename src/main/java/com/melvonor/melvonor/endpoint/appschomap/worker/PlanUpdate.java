/*
 * Fetches the location list from the "locations" endpoint in one blocking Retrofit call and
 * reports only whether the server answered with a successful HTTP status; the body is not read
 * here. Because the call blocks, updatePlan must run off the Android main thread, which rejects
 * network access.
 */
package com.melvonor.melvonor.endpoint.appschomap.worker;

import android.content.Context;
import android.content.ContextWrapper;

import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.appschomap.model.Plan;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PlanUpdate extends ContextWrapper {

    public PlanUpdate(Context context) {
        super(context);
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public Boolean updatePlan() {

        // Create Retrofit
        String url = new EndpointWrapper().getUrlByEndpoint("locations");
        OkHttpClient client = NetworkUtils.clientJobs(getApplicationContext(), "locations");

        // Retrofit throws if the base URL does not end in '/'.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        EndpointInterface endpointInterface = retrofit.create(EndpointInterface.class);

        // Get token
        String token = LoginTools.getToken(getApplicationContext(), "locations");
        // An empty endpoint token falls back to the login ID token.
        if (token.isEmpty()) {
            token = LoginTools.getIdToken(getApplicationContext());
        }

        Call<List<Plan>> call = endpointInterface.getLocation(token);

        try {
            // Network failures and ArrayIndexOutOfBoundsException yield false; any other runtime
            // exception from the call passes to the caller.
            return call.execute().isSuccessful();
        } catch (IOException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return false;
        }
    }
}

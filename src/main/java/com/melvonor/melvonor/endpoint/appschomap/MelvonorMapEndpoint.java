/*
 * Registers the plan screen as an Endpoint that supplies only a localized title. The network and
 * callback hooks return null, the lifecycle hooks do nothing, and search is turned off.
 */
package com.melvonor.melvonor.endpoint.appschomap;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.utils.config.Config;

import retrofit2.Call;
import retrofit2.Callback;

public class MelvonorMapEndpoint implements Endpoint {

    /**
     * NAME holds the string resource id, not the text itself.
     */
    public static final Integer NAME = R.string.action_plan;

    @Override
    public Call<MelvonorMapEndpoint> get(Context context, EndpointInterface endpoints) {
        return null;
    }

    @Override
    public Callback<MelvonorMapEndpoint> objectCallback(View rootView) {
        return null;
    }

    /**
     * Both overloads return the same title, and this one ignores its type argument.
     */
    @Override
    public String getName(Context context, int type) {
        return context.getString(R.string.action_plan);
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.action_plan);
    }

    @Override
    public String getCountlyName(Context context) {
        return null;
    }

    /**
     * Returning false keeps search out of this screen.
     */
    @Override
    public Boolean canSearch() {
        return false;
    }

    @Override
    public Call callData(View rootView, Config configApp, Fragment fragment, Call call) {
        return null;
    }

    @Override
    public void callCachedData(View rootView) {

    }

    @Override
    public void initFab(MelvonorActivity activity) {

    }

}

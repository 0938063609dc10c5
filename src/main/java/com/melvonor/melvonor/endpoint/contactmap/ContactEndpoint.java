package com.melvonor.melvonor.endpoint.contactmap;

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

/**
 * Section endpoint of the contact page. It loads nothing: its name routes the section to
 * ContactMapFragment, which shows the campuses of ContactConfig.
 */
public class ContactEndpoint implements Endpoint {

    @Override
    public Call<ContactEndpoint> get(Context context, EndpointInterface endpoints) {
        return null;
    }

    @Override
    public Callback<ContactEndpoint> objectCallback(View rootView) {
        return null;
    }

    @Override
    public String getName(Context context, int type) {
        return context.getString(R.string.action_contact);
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.action_contact);
    }

    @Override
    public String getCountlyName(Context context) {
        return null;
    }

    @Override
    public Boolean canSearch() {
        return false;
    }

    @Override
    public Call callData(View rootView, Config configApp, Fragment fragment, Call call) {
        return null;
    }

    @Override
    public void initFab(MelvonorActivity activity) {

    }
}

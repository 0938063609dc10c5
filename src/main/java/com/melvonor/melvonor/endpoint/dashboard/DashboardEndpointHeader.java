/*
 * Fills the dashboard header page with the signed-in user's name and picture, read from
 * LoginTools, without any network request. callData and callCachedData both go through applyData.
 * callData returns the call it received, so the call chain in DashboardAdapter stays as it was.
 */
package com.melvonor.melvonor.endpoint.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.header.HeaderWhoamiEndpoint;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.image.glide.GlideUtils;
import com.melvonor.melvonor.utils.wrapper.WhoAmIWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardEndpointHeader implements Endpoint<HeaderWhoamiEndpoint> {

    private static final String TAG = DashboardEndpointHeader.class.getSimpleName();

    @Override
    public String getName(Context context) {
        return null;
    }

    @Override
    public String getName(Context context, int position) {
        return null;
    }

    @Override
    public Boolean canSearch() {
        return false;
    }

    @Override
    public Call<HeaderWhoamiEndpoint> get(Context context, EndpointInterface endpointInterface) {
        return new WhoAmIWrapper().getHeaderWhoamiEndpoint(context, endpointInterface);
    }

    @Override
    public Callback<HeaderWhoamiEndpoint> objectCallback(final View rootView) {
        return new Callback<HeaderWhoamiEndpoint>() {
            @Override
            public void onResponse(Call<HeaderWhoamiEndpoint> call, Response<HeaderWhoamiEndpoint> response) {
            }

            @Override
            public void onFailure(Call<HeaderWhoamiEndpoint> call, Throwable t) {
            }
        };
    }

    @Override
    public Call callData(View rootView, Config app, Fragment currentFragment, Call previousCall) {
        applyData(rootView);

        return previousCall; // not doing a call, then just send back the one received
    }

    /**
     * Writes first and last name, joined by one space, into user_name. Loads the picture as a
     * circle into picture_header, passing profile_default, 2 dp converted to pixels and
     * Color.WHITE to GlideUtils. Both views must exist in rootView.
     */
    private void applyData(View rootView) {
        Context appContext = rootView.getContext().getApplicationContext();
        AppCompatImageView imageView = rootView.findViewById(R.id.picture_header);
        AppCompatTextView textView = rootView.findViewById(R.id.user_name);
        textView.setText(String.format("%s %s", LoginTools.getFirstname(appContext), LoginTools.getLastname(appContext)));
        new GlideUtils(appContext, LoginTools.getPicture(appContext)).loadCircleImage(imageView,
                R.drawable.profile_default,
                (int) Tools.dpToPx(appContext.getResources(), 2),
                Color.WHITE);
    }

    @Override
    public void initFab(MelvonorActivity melvonorActivity) {

    }

    @Override
    public String getCountlyName(Context context) {
        return null;
    }

    @Override
    public void callCachedData(View rootView) {
        applyData(rootView);

    }
}

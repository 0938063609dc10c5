/*
 * Fills the navigation drawer header with the signed-in user's name, program, promotion, profile
 * picture and a logo, and can also be read back from a cached JSON copy of the "whoami" response.
 * callData is the entry point: it runs applyData, which finds the header views and then sets them
 * on the UI thread. The header text and picture come from the values LoginTools holds for the
 * context, not from this object's parsed fields. The JSON fields are filled by Gson through
 * getCache, and the getters turn missing values into empty defaults.
 */
package com.melvonor.melvonor.endpoint.header;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.header.adapter.HeaderWhoamiResponse;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.image.glide.GlideUtils;
import com.melvonor.melvonor.utils.wrapper.ImageWrapper;
import com.melvonor.melvonor.utils.wrapper.UiWrapper;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import okhttp3.HttpUrl;

import retrofit2.Call;

public class HeaderWhoamiEndpoint {

    /**
     * Log tag and a secondary name; the cache is keyed on ENDPOINT_NAME instead.
     */
    private static final String TAG = "HeaderWhoamiEndpoint";
    private static final String NAME = "WhoamiEndpoint";
    public static final String ENDPOINT_NAME = "whoami";

    /**
     * The JSON key "title" is stored in the field state.
     */
    @Expose
    @SerializedName("title")
    public String state;

    /**
     * The JSON key "uuid" is stored in the field timestamp.
     */
    @Expose
    @SerializedName("uuid")
    public String timestamp;

    @Expose
    @SerializedName("response")
    public HeaderWhoamiResponse response;

    /**
     * Reads the cached JSON for urlCall under the "whoami" name and parses it. When nothing is
     * cached, or Gson throws JsonSyntaxException, it returns a new empty instance instead.
     */
    public static HeaderWhoamiEndpoint getCache(Context context, HttpUrl urlCall){
        String json = CacheManager.getFromCache(context, urlCall, ENDPOINT_NAME);
        try {
            return json != null ? new Gson().fromJson(json, HeaderWhoamiEndpoint.class) : new HeaderWhoamiEndpoint();
        } catch(JsonSyntaxException je) {
            return new HeaderWhoamiEndpoint();
        }
    }

    private void applyData(NavigationView navigationView) {
        // The header is taken to be the drawer's first header view (index 0). All five views are
        // looked up here, before the UI-thread block runs.
        View headerLayout = navigationView.getHeaderView(0);
        AppCompatImageView pictureIv = headerLayout.findViewById(R.id.picture_header);
        AppCompatTextView userNameTv = headerLayout.findViewById(R.id.user_name);
        AppCompatTextView programTv = headerLayout.findViewById(R.id.program);
        AppCompatTextView promotionTv = headerLayout.findViewById(R.id.promotion);
        AppCompatImageView logoIv = headerLayout.findViewById(R.id.logo_header);
        ((Activity) navigationView.getContext()).runOnUiThread(() -> {
            Context context = navigationView.getContext();
            userNameTv.setText(String.format("%s %s", LoginTools.getFirstname(context), LoginTools.getLastname(context)));

            String program = LoginTools.getProgram(context);
            new ImageWrapper().getLogo(context, logoIv);
            UiWrapper.Companion.addPaddingIfNeeded(logoIv);
            // An empty program hides its row (GONE) so it takes no space. Otherwise the row is
            // made visible again, which undoes an earlier hide when the header is refreshed.
            if (program.isEmpty()){
                programTv.setVisibility(View.GONE);
            } else {
                programTv.setVisibility(View.VISIBLE);
                programTv.setText(LoginTools.getProgram(context));
            }
            String promotion = LoginTools.getPromotion(context);
            // Same show-or-hide rule as for the program row, applied to the promotion value.
            if(promotion.isEmpty()){
                promotionTv.setVisibility(View.GONE);
            } else{
                promotionTv.setVisibility(View.VISIBLE);
                promotionTv.setText(promotion);
            }
            // Loads the stored picture into a circular image using the application context. It
            // passes the profile_default drawable, 2dp converted to pixels for these resources,
            // and white.
            new GlideUtils(navigationView.getContext().getApplicationContext(), LoginTools.getPicture(context)).loadCircleImage(pictureIv, R.drawable.profile_default, (int) Tools.dpToPx(navigationView.getResources(), 2.0F), Color.WHITE);
        });
    }

    public String getState() {
        // Returns "" rather than null, so callers can compare or display it without a null check.
        return state == null ? "" : state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTimestamp() {
        return timestamp == null ? "" : timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public HeaderWhoamiResponse getResponse() {
        // When response is null, a new HeaderWhoamiResponse is returned on each call and is not
        // stored. Changes made to it are therefore lost.
        return response == null ? new HeaderWhoamiResponse() : response;
    }

    public void setResponse(HeaderWhoamiResponse response) {
        this.response = response;
    }

    /**
     * Runs applyData on the drawer and hands back the call it was given, unchanged.
     */
    public Call callData(NavigationView navigationView, Config config, AppCompatActivity appCompatActivity, Call call) {
        applyData(navigationView);
        return call;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HeaderWhoamiEndpoint that = (HeaderWhoamiEndpoint) o;

        // Two null fields count as equal. A null field never equals a non-null one.
        if (state != null ? !state.equals(that.state) : that.state != null)
            return false;
        if (timestamp != null ? !timestamp.equals(that.timestamp) : that.timestamp != null)
            return false;
        return response != null ? response.equals(that.response) : that.response == null;
    }

    @Override
    public String toString() {
        // The labels use the JSON keys (title, uuid) rather than the field names state and
        // timestamp.
        return "HeaderWhoamiEndpoint{" +
                "title='" + state + '\'' +
                ", uuid='" + timestamp + '\'' +
                ", response=" + response +
                '}';
    }
}

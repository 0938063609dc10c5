package com.melvonor.melvonor.endpoint;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;

import java.io.Serializable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One section of the app: its names, the Retrofit call that loads it and the callback that shows
 * the answer in a root view. get and objectCallback return Object so that Java implementors can
 * return Call&lt;T&gt; / Callback&lt;T&gt; and Kotlin ones whatever they have.
 */
public interface Endpoint<T> extends Serializable {

    String getName(Context context);

    String getName(Context context, int position);

    Boolean canSearch();

    String getCountlyName(Context context);

    void initFab(MelvonorActivity activity);

    /** The Retrofit call of this section (a Call&lt;T&gt;), built on the given service. */
    Object get(Context context, EndpointInterface service);

    /** The callback (a Callback&lt;T&gt;) that shows the answer in rootView. */
    Object objectCallback(View rootView);

    /**
     * Builds the service for this section's name (base URL and client chosen by name), enqueues
     * get(..) with objectCallback(rootView) and returns the new call; the previous one is
     * returned when get gives no call.
     */
    @SuppressWarnings("unchecked")
    default Call callData(View rootView, Config app, Fragment fragment, Call previousCall) {
        Context context = rootView.getContext().getApplicationContext();
        String name = getName(context);
        EndpointInterface service = new Retrofit.Builder()
                .baseUrl(new EndpointWrapper().getUrlByEndpoint(context, name))
                .addConverterFactory(GsonConverterFactory.create())
                .client(NetworkUtils.client(context, name))
                .build()
                .create(EndpointInterface.class);
        Call call = (Call) get(context, service);
        if (call == null) {
            return previousCall;
        }
        call.enqueue((Callback) objectCallback(rootView));
        return call;
    }

    default void callCachedData(View rootView) {
    }

    default void notifyAdapter(Object object, Context context) {
    }

    default void setupAdapterFilter(String query) {
    }
}

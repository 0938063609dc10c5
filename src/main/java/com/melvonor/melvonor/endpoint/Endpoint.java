package com.melvonor.melvonor.endpoint;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.utils.config.Config;

import java.io.Serializable;

import retrofit2.Call;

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

    /** Enqueues this section's call with objectCallback(rootView) and returns it. */
    Call callData(View rootView, Config app, Fragment fragment, Call previousCall);

    default void callCachedData(View rootView) {
    }

    default void notifyAdapter(Object object, Context context) {
    }

    default void setupAdapterFilter(String query) {
    }
}

package com.melvonor.melvonor.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melvonor.melvonor.SectionsPagerAdapter;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.utils.config.Config;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Base URLs of the endpoints, and how endpoints reach the pager fragments and the drawer header.
 */
public interface EndpointWrapperInterface {

    /** Base URL (ending in "/") of the endpoint with this name. */
    String getUrlByEndpoint(String endpointName);

    SectionsPagerAdapter setEndpointByInstance(SectionsPagerAdapter spa, Config app, String state, int pos, Bundle bundle, Activity act) throws IllegalAccessException;

    Call<?> callToHeaders(Call<?> call, NavigationView navigationView, Config app, AppCompatActivity activity);

    /** Same base URL as getUrlByEndpoint(endpointName); the context is not needed for it. */
    default String getUrlByEndpoint(Context context, String endpointName) {
        return getUrlByEndpoint(endpointName);
    }

    /** The display names of the endpoints, in order, so two lists can be compared by names. */
    default List<String> getEndpointsName(List<Endpoint<?>> endpoints, Context context) {
        List<String> names = new ArrayList<>();
        for (Endpoint<?> endpoint : endpoints) {
            names.add(endpoint.getName(context));
        }
        return names;
    }
}

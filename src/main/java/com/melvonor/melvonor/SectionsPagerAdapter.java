package com.melvonor.melvonor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.utils.wrapper.UiWrapper;

import java.util.ArrayList;

/**
 * The tabs of a section: one page per endpoint, titled by the endpoint. The data (a date for the
 * planning) goes to the pages when it is set.
 */
public class SectionsPagerAdapter extends MelvonorFragmentStatePagerAdapter {

    private final Context context;
    private final ArrayList<Endpoint<?>> endpoints;
    private final Object data;

    public SectionsPagerAdapter(Context context, FragmentManager fm, ArrayList<Endpoint<?>> endpoints, Object data) {
        super(fm);
        this.context = context;
        this.endpoints = endpoints;
        this.data = data;
    }

    /**
     * A page already instantiated is returned as it is (so that EndpointWrapper.setEndpointByInstance
     * reaches it); otherwise a new one is made for the endpoint.
     */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = getFragment(position);
        if (fragment != null) {
            return fragment;
        }
        UiWrapper uiWrapper = new UiWrapper();
        return data == null
                ? uiWrapper.getFragmentAtPosition(position, endpoints, context)
                : uiWrapper.getFragmentAtPosition(position, endpoints, context, data);
    }

    @Override
    public int getCount() {
        return endpoints.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return endpoints.get(position).getName(context, position);
    }
}

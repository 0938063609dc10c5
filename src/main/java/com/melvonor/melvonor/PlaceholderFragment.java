package com.melvonor.melvonor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.utils.config.Config;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * A list section: the page's endpoint fills the pull-to-refresh list of fragment_main, from its
 * cache first and then from the network. The search view of the options menu filters it.
 */
public class PlaceholderFragment extends Fragment implements SearchView.OnQueryTextListener {

    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * The endpoint of the list shown last, the one a refresh of its data redraws.
     */
    private static Endpoint<?> endpointNotify;

    private ArrayList<Endpoint<?>> endpoints;
    private Call call;

    public static PlaceholderFragment newInstance(ArrayList<Endpoint<?>> endpoints, int sectionNumber) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        fragment.endpoints = endpoints;
        return fragment;
    }

    public static Endpoint<?> getEndpointNotify() {
        return endpointNotify;
    }

    /**
     * The endpoint of this page; null while the page has no endpoints (recreated by the pager).
     */
    public Endpoint<?> getEndpoint() {
        return endpoints == null ? null : endpoints.get(requireArguments().getInt(ARG_SECTION_NUMBER));
    }

    /**
     * A page that already has its view loads its data at once.
     */
    public void setEndpoints(ArrayList<Endpoint<?>> endpoints) {
        this.endpoints = endpoints;
        if (getView() != null) {
            loadData(getView());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh);
        swipeRefreshLayout.setOnRefreshListener(() -> call = getEndpoint().callData(rootView, (Config) requireContext().getApplicationContext(), this, call));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (endpoints != null) {
            loadData(view);
        }
    }

    private void loadData(View rootView) {
        getEndpoint().callCachedData(rootView);
        call = getEndpoint().callData(rootView, (Config) requireContext().getApplicationContext(), this, call);
    }

    @Override
    public void onResume() {
        super.onResume();
        endpointNotify = getEndpoint();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Already filtered while typing
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        getEndpoint().setupAdapterFilter(newText);
        return true;
    }
}

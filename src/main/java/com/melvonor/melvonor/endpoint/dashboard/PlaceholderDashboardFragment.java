package com.melvonor.melvonor.endpoint.dashboard;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvonor.melvonor.PrivateActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.utils.AutoScrollViewPager;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.config.DashboardConfig;
import com.melvonor.melvonor.utils.wrapper.PublicActivityWrapper;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * One tab of the dashboard section (coming-up, messages): its endpoint drawn in a refreshable list,
 * from the cache first and then from the network. Above the section's tabs, in the activity's app
 * bar, initDashboardView puts the dashboard pager: a DashboardAdapter (profile and next-event page,
 * then the cards) in an AutoScrollViewPager with its dots. The pager goes away with the last tab.
 */
public class PlaceholderDashboardFragment extends Fragment {

    private static final String ARG_POSITION = "position";

    /**
     * The endpoints of the dashboard tabs shown last, the ones a change in their data refreshes.
     */
    private static List<Endpoint> endpointNotify = new ArrayList<>();
    /**
     * Number of dashboard tabs whose view exists; the pager is only kept while there is one.
     */
    private static int liveViews = 0;

    private ArrayList<Endpoint<?>> endpoints;
    private Call call;

    public static PlaceholderDashboardFragment newInstance(ArrayList<Endpoint<?>> endpoints, int position) {
        PlaceholderDashboardFragment fragment = new PlaceholderDashboardFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        fragment.setEndpoints(endpoints);
        return fragment;
    }

    public static List<Endpoint> getEndpointNotify() {
        return endpointNotify;
    }

    /**
     * The endpoint of this tab; null while the tab has no endpoints (recreated by the pager).
     */
    public Endpoint getEndpoint() {
        return endpoints == null ? null : endpoints.get(requireArguments().getInt(ARG_POSITION));
    }

    /**
     * Builds the dashboard pager of the activity's app bar (inserted before its tabs) once the
     * section's tabs exist. Runs later, when the returned Runnable is run.
     */
    public static Runnable initDashboardView(Activity activity, Config app) {
        return () -> {
            if (!(activity instanceof PrivateActivity) || activity.isFinishing() || liveViews == 0) return;
            PrivateActivity privateActivity = (PrivateActivity) activity;
            View header = privateActivity.findViewById(R.id.dashboard_header);
            if (header == null) {
                AppBarLayout appBarLayout = privateActivity.getAppBarLayout();
                header = LayoutInflater.from(privateActivity).inflate(R.layout.dashboard_header, appBarLayout, false);
                int tabs = appBarLayout.indexOfChild(privateActivity.getTabLayout());
                appBarLayout.addView(header, tabs >= 0 ? tabs : appBarLayout.getChildCount());
            }
            AutoScrollViewPager viewPager = header.findViewById(R.id.dashboard_pager);
            LinearLayoutCompat indicators = header.findViewById(R.id.dashboard_indicator);
            // One real page for the header and one per card; positions repeat them a thousand times
            int pages = 1 + new DashboardConfig(privateActivity).getEndpointDashboardCard().size();
            DashboardAdapter adapter = new DashboardAdapter(privateActivity, app, pages * 1000, viewPager, indicators);
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(adapter);
            viewPager.setAdapter(adapter);
            // starts on a header page in the middle, so it pages both ways; draws the dots
            viewPager.setCurrentItem(pages * 500, false);
        };
    }

    /**
     * A tab that already has its view (brought back by the pager) loads its data at once.
     */
    public void setEndpoints(ArrayList<Endpoint<?>> endpoints) {
        this.endpoints = endpoints;
        endpointNotify = new ArrayList<>(endpoints);
        if (getView() != null) {
            loadData(getView());
        }
    }

    /**
     * Sets the tab icons again, with the messages badge and its count.
     */
    public void setupBadge() {
        if (getActivity() instanceof PrivateActivity) {
            new PublicActivityWrapper().tablayoutIcon(((PrivateActivity) getActivity()).getTabLayout(), getActivity());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        liveViews++;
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
    public void onDestroyView() {
        super.onDestroyView();
        liveViews--;
        if (liveViews == 0 && getActivity() != null) {
            View header = getActivity().findViewById(R.id.dashboard_header);
            if (header != null) ((ViewGroup) header.getParent()).removeView(header);
        }
    }
}

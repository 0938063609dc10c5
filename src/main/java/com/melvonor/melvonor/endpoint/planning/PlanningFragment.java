package com.melvonor.melvonor.endpoint.planning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.melvonor.melvonor.PrivateActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.databinding.FragmentPlanningBinding;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.config.PlanningConfig;
import com.melvonor.gouvinb.calendarview.CalendarPickerViewPager;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;

/**
 * The planning section's page: the day view of fragment_planning, drawn by its PlanningEndpoint
 * from the cache first and then from the network. With a date tag ("yyyy-MM-dd HH:mm:ss Z") it
 * opens on that day.
 */
public class PlanningFragment extends Fragment {

    private static final String ARG_POSITION = "position";
    private static final String ARG_TAG = "tag";

    /**
     * The endpoint of the planning page shown last, the one a planning change redraws.
     */
    private static Endpoint endpointNotify;

    public View rootView;
    private ArrayList<Endpoint<?>> endpoints;
    private Endpoint endpoint;
    private Call call;

    public static PlanningFragment newInstance(ArrayList<Endpoint<?>> endpoints, int position) {
        return newInstance(endpoints, position, null);
    }

    public static PlanningFragment newInstance(ArrayList<Endpoint<?>> endpoints, int position, String tag) {
        PlanningFragment fragment = new PlanningFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_TAG, tag);
        fragment.setArguments(args);
        fragment.setEndpoints(endpoints);
        return fragment;
    }

    public static Endpoint getEndpointNotify() {
        return endpointNotify;
    }

    public void setEndpoints(ArrayList<Endpoint<?>> endpoints) {
        this.endpoints = endpoints;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentPlanningBinding binding = FragmentPlanningBinding.inflate(inflater, container, false);
        rootView = binding.getRoot();

        int position = requireArguments().getInt(ARG_POSITION);
        String tag = requireArguments().getString(ARG_TAG);
        if (endpoints == null) endpoints = PlanningConfig.getEndpointPlanning();
        endpoint = tag != null ? new PlanningEndpoint(tag) : endpoints.get(position);
        endpointNotify = endpoint;

        // The calendar in the activity's app bar gets the planning cell style
        if (getActivity() instanceof PrivateActivity) {
            View calendar = ((ViewGroup) ((PrivateActivity) getActivity()).getAppBarLayout().findViewById(R.id.collapsing_toolbar_layout)).getChildAt(0);
            if (calendar instanceof CalendarPickerViewPager) {
                ((CalendarPickerViewPager) calendar).setDecorators(Collections.singletonList(new CalendarDecorator(getActivity())));
            }
        }

        Config app = (Config) requireContext().getApplicationContext();
        binding.swipeToRefreshPlanning.setOnRefreshListener(() -> call = endpoint.callData(rootView, app, this, call));
        // Drawn once the page is attached, so the snackbars find their parent
        rootView.post(() -> {
            endpoint.callCachedData(rootView);
            binding.swipeToRefreshPlanning.setRefreshing(true);
            call = endpoint.callData(rootView, app, this, call);
        });
        return rootView;
    }
}

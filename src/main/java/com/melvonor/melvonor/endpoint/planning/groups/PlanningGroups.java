/*
 * Fetches the list of planning groups from the server and lets the user pick which ones to follow
 * in a searchable dialog, storing the picks in SharedPreferences. run shows a blocking loader and
 * enqueues an asynchronous Retrofit call with this object as the callback; onResponse or onFailure
 * then hides the loader. On success the groups are ordered with previously checked ones first and
 * shown through an adapter. Pressing OK saves the new picks, clears the planning cache and asks
 * whichever of the two endpoints this instance was built with to reload the current fragment.
 */
package com.melvonor.melvonor.endpoint.planning.groups;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.PlaceholderFragment;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.coming.ComingUpEndpoint;
import com.melvonor.melvonor.endpoint.dashboard.PlaceholderDashboardFragment;
import com.melvonor.melvonor.endpoint.planning.PlanningEndpoint;
import com.melvonor.melvonor.endpoint.planning.PlanningFragment;
import com.melvonor.melvonor.endpoint.planning.groups.adapter.ListPlanningGroupsAdapter;
import com.melvonor.melvonor.endpoint.planning.groups.adapter.TitleGroupsViewHolder;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.LoaderBox;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PlanningGroups implements Runnable, Callback<PlanningGroupsEndpoint> {

    private static final String TAG = "PlanningGroups";
    private static final String CACHE_NAME = "PlanningGroups";
    private static final String PREF_PLANNING_GROUPS = "PREF_PLANNING_GROUPS";
    private static final String PREF_PLANNING_GROUPS_LIST = "PREF_PLANNING_GROUPS_LIST";

    private LoaderBox alert;
    private FragmentManager fragmentManager;
    private MelvonorActivity activity;
    private Config app;
    private ComingUpEndpoint comingUpEndpoint;
    private PlanningEndpoint planningEndpoint;
    /**
     * Read from preferences once, in the constructor, and not refreshed after the dialog saves new
     * picks.
     */
    private ArrayList<String> checkedList;

    /**
     * Only one of comingUpEndpoint and planningEndpoint is set, depending on the constructor, and
     * the OK handler reloads through whichever is non-null.
     */
    public PlanningGroups(MelvonorActivity activity, ComingUpEndpoint comingUpEndpoint) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
        this.app = activity.getApp();
        this.checkedList = getCheckedList(app);
        this.comingUpEndpoint = comingUpEndpoint;
        this.alert = new LoaderBox();
    }

    public PlanningGroups(MelvonorActivity activity, PlanningEndpoint planningEndpoint) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
        this.app = activity.getApp();
        this.checkedList = getCheckedList(app);
        this.planningEndpoint = planningEndpoint;
        this.alert = new LoaderBox();
    }

    /**
     * Returns a new mutable list copied from the stored string set, or an empty list when nothing
     * was saved. A set has no fixed order, so the order of this list carries no meaning.
     */
    public static ArrayList<String> getCheckedList(Config app) {
        SharedPreferences prefs = app.getSharedPreferences(PREF_PLANNING_GROUPS, Context.MODE_PRIVATE);
        return new ArrayList<>(prefs.getStringSet(PREF_PLANNING_GROUPS_LIST, Collections.emptySet()));
    }

    /**
     * Saving through a HashSet drops duplicate names; apply writes to disk asynchronously, while
     * the in-memory preferences show the new set at once.
     */
    public static void setCheckedList(Config app, ArrayList<String> checkedItems) {
        SharedPreferences prefs = app.getSharedPreferences(PREF_PLANNING_GROUPS, Context.MODE_PRIVATE);
        prefs.edit().putStringSet(PREF_PLANNING_GROUPS_LIST, new HashSet<>(checkedItems)).apply();
    }

    /**
     * Clears every key in the planning groups preferences file, not just the checked list.
     */
    public static void deleteList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_PLANNING_GROUPS, Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
    }

    @Override
    public void run() {
        // The loader is shown before the request starts and hidden in both onResponse and
        // onFailure.
        setUiInProgress(fragmentManager, true);
        EndpointWrapper wrapper = new EndpointWrapper();
        OkHttpClient client = NetworkUtils.client(app, CACHE_NAME);
        EndpointInterface service = new Retrofit.Builder()
                .client(client)
                .baseUrl(wrapper.getUrlByEndpoint("planning"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(EndpointInterface.class);
        // Sends the user id, the planning token, a timestamp and the planning URL. enqueue returns
        // at once, and Retrofit delivers the result to onResponse or onFailure on the main thread.
        service.getPlanningGroups(LoginTools.getId(activity.getApplicationContext()),
                LoginTools.getToken(activity.getApplicationContext(), "planning"),
                LoginTools.getTimestampMethod(),
                wrapper.getUrlByEndpoint("planning") + "planning")
                .enqueue(this);
    }

    /**
     * isAdded stops the loader being shown twice when run is called again while a request is
     * pending. dismiss runs even if the loader was never shown, and an IllegalStateException or
     * NullPointerException from either step is caught and printed instead of reaching the caller.
     */
    private void setUiInProgress(FragmentManager fm, boolean processing) {
        try {
            if (processing) {
                if (!alert.isAdded()) {
                    alert.show(fm, "tag");
                    alert.setCancelable(false);
                }
            } else {
                alert.dismiss();
            }
        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan with equalsIgnoreCase, so a group named Group1 matches a saved group1.
     */
    private boolean containsCaseInsensitive(String group, List<String> items) {
        for (String item : items) {
            if (item.equalsIgnoreCase(group)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResponse(Call<PlanningGroupsEndpoint> call,
                           Response<PlanningGroupsEndpoint> response) {
        setUiInProgress(fragmentManager, false);

        // A null body, as Retrofit gives for an error status, is replaced by an empty result, so
        // the dialog still opens with no groups.
        PlanningGroupsEndpoint planningGroupsEndpoint = response.body() != null ?
                response.body() : new PlanningGroupsEndpoint("", "", new ArrayList<>());


        // Checked groups come first
        ArrayList<String> planningGroupsList = planningGroupsEndpoint.response;
        // The comparator puts a before b when only a is checked: for a checked a and an unchecked
        // b, Boolean.compare(false, true) is -1. Collections.sort is stable, so the order within
        // each part is kept; groups [B, A, C] with A checked become [A, B, C].
        Collections.sort(planningGroupsList, (a, b) ->
                Boolean.compare(containsCaseInsensitive(b, checkedList), containsCaseInsensitive(a, checkedList)));

        // States are computed from the already sorted names with a case-sensitive contains, one
        // per group in the same order. Sorting them with true first keeps them aligned with the
        // names when both checks agree; the example above gives [true, false, false], which stays
        // unchanged.
        ArrayList<Boolean> planningGroupsStateList = planningGroupsEndpoint.collectCheckedItems(checkedList);
        Collections.sort(planningGroupsStateList, (a, b) -> -Boolean.compare(a, b));


        final ListPlanningGroupsAdapter adapter = new ListPlanningGroupsAdapter(planningGroupsList,
                planningGroupsStateList);

        // The dialog title holds a search view. Each change of the query text filters the adapter,
        // and returning false leaves submit to the default handling.
        View view = new TitleGroupsViewHolder(activity)
                .setTitle(R.string.title_planning_groups)
                .setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        adapter.setQuery(newText);
                        return false;
                    }
                })
                .bind();

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCustomTitle(view)
                .setAdapter(adapter, (dialog1, which) -> adapter.clickAt(which))
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                    // The new picks are stored first, then the cached planning data is cleared
                    // before any reload is requested.
                    setCheckedList(app, adapter.getCheckedList());
                    CacheManager.clearAll(app.getBaseContext(), "planning");
                    // Reloads only when the first fragment in the manager is a PlanningFragment,
                    // PlaceholderFragment or PlaceholderDashboardFragment; the groups request call
                    // is passed on to callData.
                    if (fragmentManager.getFragments().get(0) instanceof PlanningFragment ||
                            fragmentManager.getFragments().get(0) instanceof PlaceholderFragment ||
                            fragmentManager.getFragments().get(0) instanceof PlaceholderDashboardFragment) {

                            if (comingUpEndpoint != null) {
                                comingUpEndpoint.callData(app, fragmentManager.getFragments().get(0), call);
                            } else if (planningEndpoint != null){
                                // Exceptions from the planning reload are caught and printed, so
                                // they do not propagate out of the button click handler.
                                try {
                                    planningEndpoint.callData(app, fragmentManager.getFragments().get(0), call);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                )
                .setNegativeButton(android.R.string.cancel, (dialog12, which) -> Log.i(TAG, "onResponse: CANCEL"))
                .create();

        dialog.show();
        // Let the search field in the title receive the keyboard
        if(dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }


    @Override
    public void onFailure(Call<PlanningGroupsEndpoint> call, Throwable t) {
        // On a network or parsing failure no dialog is shown; the loader is hidden and a short
        // toast reports that no groups were loaded.
        setUiInProgress(fragmentManager, false);
        Toast.makeText(app, R.string.planning_groups_no_data,
                Toast.LENGTH_SHORT).show();
    }
}

/*
 * Shows search results as rows of a RecyclerView and passes the chosen result to the map fragment.
 * Four lists are read in parallel by adapter position: the plan title, the floor name shown under
 * it, and the floor levels and reference positions that go to MelvonorMapFragment.selectedSearch
 * when the row is tapped. Every list must be at least as long as planList, because getItemCount
 * counts only plans. update swaps all four lists together and triggers a full rebind.
 */
package com.melvonor.melvonor.endpoint.appschomap.adaptersearch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.appschomap.MelvonorMapFragment;
import com.melvonor.melvonor.endpoint.appschomap.model.Plan;
import com.melvonor.melvonor.utils.AnchorSheetBehavior;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import ly.count.android.sdk.Countly;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = SearchAdapter.class.getSimpleName();


    private List<Plan> planList = new ArrayList<>();
    /**
     * These two are applied to the bottom sheet again each time a row becomes visible.
     */
    private final AnchorSheetBehavior behavior;
    private final int height;
    private final MelvonorMapFragment fragment;
    private List<List<Integer>> listFloorLvl;
    private List<String> listFloorName;
    private List<List<LatLng>> listRefPos;


    public SearchAdapter(List<Plan> planList, AnchorSheetBehavior behavior, int height, MelvonorMapFragment fragment,
                         List<List<Integer>> listFloorLvl, List<String> listFloorName, List<List<LatLng>> listRefPos) {
        this.behavior = behavior;
        this.height = height;
        this.planList = planList;
        this.fragment = fragment;
        this.listFloorLvl = listFloorLvl;
        this.listFloorName = listFloorName;
        this.listRefPos = listRefPos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_map, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchViewHolder rowSearchViewHolder = (SearchViewHolder) holder;
        // The position is read at bind time and captured by the click listener, so a tap uses the
        // index the row had when it was last bound.
        int pos = rowSearchViewHolder.getAdapterPosition();

        rowSearchViewHolder.getTitlePlan().setText(planList.get(pos).getTitle());

        rowSearchViewHolder.getHierarchyPlan().setText(listFloorName.get(pos));

        rowSearchViewHolder.getLinearLocation().setOnClickListener(v -> {
            // Records a Countly event, whose name CountlyWrapper builds from the two search
            // strings, before the map is moved.
            Countly.sharedInstance().events().recordEvent(new CountlyWrapper().
                    getCountlyEndpoint(v.getContext(), v.getContext().getString(R.string.countly_map_public_search),
                            v.getContext().getString(R.string.countly_map_user_search)));
            // This is the list held in listFloorLvl, not a copy, so the -1 inserted below stays in
            // it: [2, 3] becomes [-1, 2, 3], and a second tap finds -1 at index 0 and adds
            // nothing. The list must be non-empty and must allow add.
            List<Integer> list = listFloorLvl.get(pos);
            if(list.get(0) != -1){
                list.add(0, -1);
            }
            fragment.selectedSearch(list, listRefPos.get(pos));
        });
    }

    @Override
    public int getItemCount() {
        return planList.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Runs for every row that attaches, resetting the sheet's peek height to the value given
        // at construction and its anchor offset to zero.
        behavior.setPeekHeight(height);

        behavior.setAnchorOffset(0);

    }

    /**
     * Replaces only the plan list and sends no change notice; the floor and position lists keep
     * their old contents.
     */
    public void setPlanList(List<Plan> planList) {
        this.planList = planList;
    }

    public void update(List<Plan> planList, List<List<Integer>> listFloorLvl, List<String> listFloorName,
                       List<List<LatLng>> listRefPos) {
        this.planList = planList;
        this.listFloorLvl = listFloorLvl;
        this.listFloorName = listFloorName;
        this.listRefPos = listRefPos;
        // A full-data notice makes every visible row rebind against the four new lists.
        notifyDataSetChanged();
    }
}

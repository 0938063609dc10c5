/*
 * Holds the three views of one search-result row, looked up once when the row is inflated, so the
 * adapter can set text and attach a click listener without searching the layout again.
 */
package com.melvonor.melvonor.endpoint.appschomap.adaptersearch;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;

public class SearchViewHolder extends RecyclerView.ViewHolder {

    private final LinearLayoutCompat linearLocation;
    private final AppCompatTextView titlePlan, hierarchyPlan;

    public SearchViewHolder(@NonNull View itemView) {
        super(itemView);
        // Each lookup gives null if the inflated layout lacks that id.
        linearLocation = itemView.findViewById(R.id.linear_location);
        titlePlan = itemView.findViewById(R.id.title_plan);
        hierarchyPlan = itemView.findViewById(R.id.hierarchy_plan);
    }

    public LinearLayoutCompat getLinearLocation() {
        return linearLocation;
    }

    public AppCompatTextView getTitlePlan() {
        return titlePlan;
    }

    public AppCompatTextView getHierarchyPlan() {
        return hierarchyPlan;
    }
}

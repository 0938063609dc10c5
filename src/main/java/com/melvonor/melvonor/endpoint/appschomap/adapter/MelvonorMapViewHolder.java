/*
 * Holds the three views of a plan row, which MelvonorMapAdapter fills and wires for clicks through
 * the getters.
 */
package com.melvonor.melvonor.endpoint.appschomap.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;

public class MelvonorMapViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "MelvonorMapViewHolder";
    private final LinearLayoutCompat linearLocation;
    private final AppCompatTextView titlePlan;
    private final AppCompatTextView descPlan;

    /**
     * Looks up each child view once at creation, so binding avoids repeated findViewById calls.
     */
    public MelvonorMapViewHolder(View itemView) {
        super(itemView);
        this.linearLocation = itemView.findViewById(R.id.linear_location);
        this.titlePlan = itemView.findViewById(R.id.title_plan);
        this.descPlan = itemView.findViewById(R.id.desc_plan);
    }

    public LinearLayoutCompat getLinearLocation() {
        return linearLocation;
    }

    public AppCompatTextView getTitlePlan() {
        return titlePlan;
    }

    public AppCompatTextView getDescPlan() {
        return descPlan;
    }
}

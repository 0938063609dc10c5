// Stand-in for StickyHeaderAdapter of the maker's sticky-header library (com.melvonor.kevinvivor.stickyheader),
// which cannot be had: makes and binds the header drawn above a run of rows; rows whose header ids are
// equal share one header (positions are those of the list's adapter).
package com.melvonor.kevinvivor.stickyheader;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderAdapter<VH extends RecyclerView.ViewHolder> {
    VH onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(VH holder, int position);

    long getHeaderId(int position);
}

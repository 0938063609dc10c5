/*
 * Always shows exactly one row holding a plan's detail text. The HTML is turned into clickable
 * links, and the coordinates are stored on the directions button as its tag.
 * MelvonorMapViewHolderDetail reads that tag when the button is clicked.
 */
package com.melvonor.melvonor.endpoint.appschomap.adapter.detail;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.Tools;

public class MelvonorMapAdapterDetail extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;

    private final String detail;
    private final String longitude;
    private final String latitude;

    public MelvonorMapAdapterDetail(String detail, Context context, String longitude, String latitude) {
        this.detail = detail;
        this.context = context;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_bottom_view_item_detail, parent, false);
        return new MelvonorMapViewHolderDetail(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MelvonorMapViewHolderDetail detailViewHolder = (MelvonorMapViewHolderDetail) holder;
        // The links returned by Tools.linkifyHtml only respond to taps after the next line sets
        // LinkMovementMethod.
        detailViewHolder.getDetail().setText(Tools.linkifyHtml(detail, 15));
        detailViewHolder.getDetail().setMovementMethod(LinkMovementMethod.getInstance());
        // Latitude goes first, so latitude "45.1" and longitude "5.7" give the tag "45.1,5.7".
        detailViewHolder.getDirection().setTag(latitude + "," + longitude);
    }

    @Override
    public int getItemCount() {
        // There is only ever one detail row.
        return 1;
    }

}

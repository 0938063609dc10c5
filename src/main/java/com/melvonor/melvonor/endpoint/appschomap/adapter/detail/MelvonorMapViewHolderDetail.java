/*
 * Holds the detail text and the directions button. A click opens a maps directions URL built from
 * the button's "latitude,longitude" tag, which the detail adapter sets.
 */
package com.melvonor.melvonor.endpoint.appschomap.adapter.detail;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;

public class MelvonorMapViewHolderDetail extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String TAG = "MelvonorMapViewHolderDetail";

    private final AppCompatTextView detail;
    private final AppCompatButton direction;

    public MelvonorMapViewHolderDetail(View itemView) {
        super(itemView);
        detail = itemView.findViewById(R.id.detail);
        direction = itemView.findViewById(R.id.direction);
        // The holder itself listens for clicks, so onClick below handles the button.
        direction.setOnClickListener(this);
    }

    public AppCompatTextView getDetail() {
        return detail;
    }

    public AppCompatButton getDirection() {
        return direction;
    }

    @Override
    public void onClick(View v) {
        // The tag is used as the daddr destination, for example "45.1,5.7". ACTION_VIEW leaves the
        // choice of app to the system.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?daddr=" + direction.getTag()));
        v.getContext().startActivity(intent);
    }

}

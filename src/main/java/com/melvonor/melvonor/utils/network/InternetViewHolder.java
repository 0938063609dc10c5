package com.melvonor.melvonor.utils.network;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;

/**
 * The message row of a list that has nothing to show (layout row_internet_failure).
 */
public class InternetViewHolder extends RecyclerView.ViewHolder {
    private final TextView internet;

    public InternetViewHolder(View itemView) {
        super(itemView);
        internet = itemView.findViewById(R.id.internet_message);
    }

    public TextView getInternet() {
        return internet;
    }
}

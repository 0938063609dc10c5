package com.melvonor.melvonor.utils.network;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;

/**
 * The status card on top of a list (offline, last update) (layout row_internet_card_failure).
 */
public class InternetCardViewHolder extends RecyclerView.ViewHolder {
    private final TextView internet;

    public InternetCardViewHolder(View itemView) {
        super(itemView);
        internet = itemView.findViewById(R.id.internet_message);
    }

    public TextView getInternet() {
        return internet;
    }
}

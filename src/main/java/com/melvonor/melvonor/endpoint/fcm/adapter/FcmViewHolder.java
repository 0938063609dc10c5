/*
 * Looks up the four views of a message row once, when the row is created, so each FcmAdapter bind
 * reaches them through the getters instead of searching the layout again.
 */
package com.melvonor.melvonor.endpoint.fcm.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;

/**
 * Holds one message row of row_fcm_item.
 */
public class FcmViewHolder extends RecyclerView.ViewHolder {

    private final AppCompatTextView title;
    private final AppCompatTextView date;
    private final AppCompatTextView body;
    /**
     * The unread dot. FcmAdapter makes it invisible, not gone, for read messages.
     */
    private final AppCompatImageView unread;

    public FcmViewHolder(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.fcm_title);
        date = itemView.findViewById(R.id.fcm_date);
        body = itemView.findViewById(R.id.fcm_body);
        unread = itemView.findViewById(R.id.fcm_unread);
    }

    public AppCompatTextView getTitle() {
        return title;
    }

    public AppCompatTextView getDate() {
        return date;
    }

    public AppCompatTextView getBody() {
        return body;
    }

    public AppCompatImageView getUnread() {
        return unread;
    }
}

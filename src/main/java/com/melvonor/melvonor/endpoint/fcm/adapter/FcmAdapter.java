/*
 * Feeds FcmObject messages into a RecyclerView. getItemCount and getItemViewType choose between
 * one row per message and a single TYPE_INTERNET row when the list is empty. onCreateViewHolder
 * inflates the layout for that type, and onBindViewHolder fills it, casting the holder to match.
 * The list, the empty-row text and fromDetail are set once at construction and are shared by every
 * bind.
 */
package com.melvonor.melvonor.endpoint.fcm.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.fcm.FcmDialog;
import com.melvonor.melvonor.endpoint.fcm.model.FcmObject;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.network.InternetViewHolder;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists push messages in the given order; unread ones get a dot and a bold title. A tap opens the
 * message in FcmDialog. An empty list shows one message row instead.
 */
public class FcmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Tag under which the dialog is shown in the fragment manager.
     */
    private static final String TAG = "FcmAdapter";

    private final List<FcmObject> messages;
    /**
     * Text of the single row shown when messages is empty.
     */
    private final String message;
    /**
     * True on the dashboard tab; passed to FcmDialog so the answer refreshes the dashboard.
     */
    private final boolean fromDetail;

    public FcmAdapter(List<FcmObject> messages, String message, boolean fromDetail) {
        this.messages = messages;
        this.message = message;
        this.fromDetail = fromDetail;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == Tools.TYPE_INTERNET) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_internet_failure, parent, false);
            return new InternetViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fcm_item, parent, false);
        return new FcmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This is position 0 of an empty list. The holder is an InternetViewHolder because
        // onCreateViewHolder used the same type test.
        if (getItemViewType(position) == Tools.TYPE_INTERNET) {
            ((InternetViewHolder) holder).getInternet().setText(message);
            return;
        }
        FcmViewHolder fcmViewHolder = (FcmViewHolder) holder;
        FcmObject fcmObject = messages.get(position);

        fcmViewHolder.getTitle().setText(fcmObject.getTitle());
        // Both branches set the typeface, since a recycled holder may still carry the bold of an
        // unread message.
        fcmViewHolder.getTitle().setTypeface(null, fcmObject.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        fcmViewHolder.getBody().setText(fcmObject.getBody());
        // date is epoch milliseconds, shown as a medium date and a short time in the device
        // locale.
        fcmViewHolder.getDate().setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault())
                .format(new Date(fcmObject.getDate())));
        // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line up.
        fcmViewHolder.getUnread().setVisibility(fcmObject.isRead() ? View.INVISIBLE : View.VISIBLE);

        // The listener is replaced on every bind, so a recycled row opens the message now at its
        // position; the lambda keeps that FcmObject.
        fcmViewHolder.itemView.setOnClickListener(v -> {
            AppCompatActivity activity = Tools.getActivity(v.getContext());
            if (activity != null) {
                FcmDialog.newInstance(fcmObject, fromDetail).show(activity.getSupportFragmentManager(), TAG);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return messages.isEmpty() ? Tools.TYPE_INTERNET : Tools.TYPE_DATA;
    }

    @Override
    public int getItemCount() {
        return messages.isEmpty() ? 1 : messages.size();
    }
}

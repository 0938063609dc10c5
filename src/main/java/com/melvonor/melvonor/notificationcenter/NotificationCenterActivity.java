/*
 * Shows the stored notification entries as a list, newest first, and lets the user open each one
 * again. onResume reloads the cached list into entries, sorts it and refreshes the inner adapter,
 * which reads entries by position, so the list is changed in place and never replaced. A tap marks
 * the loaded entry seen, redraws its row and opens the dialog for its type and tag. The static
 * updateSeenNotificationObject works on the cache alone: it reads the list, flags matching entries
 * and writes it back, and the next onResume shows the flag.
 */
package com.melvonor.melvonor.notificationcenter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.notificationcenter.adapter.NotificationCenterModel;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.DialogActivityWrapper;
import com.melvonor.melvonor.utils.wrapper.UiWrapper;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The notification centre: the entries stored under "notification_center", newest first, unseen
 * ones in bold. A tap opens the entry's dialog again.
 */
public class NotificationCenterActivity extends AppCompatActivity {

    /**
     * One name serves as both the cache name and the key inside it.
     */
    private static final String CACHE_NAME = "notification_center";
    /**
     * A TypeToken keeps the element type that erasure would drop, so Gson builds
     * NotificationCenterModel objects rather than maps.
     */
    private static final Type TYPE = new TypeToken<ArrayList<NotificationCenterModel>>() {
    }.getType();

    /**
     * Shared with the adapter, which indexes into it on every bind.
     */
    private final List<NotificationCenterModel> entries = new ArrayList<>();
    private final NotificationCenterAdapter adapter = new NotificationCenterAdapter();
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((Config) getApplication()).applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_center);
        setSupportActionBar(findViewById(R.id.toolbar));
        // Not null here because setSupportActionBar was called just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.notification_center);

        RecyclerView recyclerView = findViewById(R.id.notification_center_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        emptyView = findViewById(R.id.notification_center_empty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume, so seen flags written to the cache while away show up.
        entries.clear();
        entries.addAll(getEntries(this));
        // Compares b with a for descending order: dates 100 and 200 list the 200 entry first.
        // Long.compare cannot overflow the way a subtraction cast to int could.
        entries.sort((a, b) -> Long.compare(b.getDate(), a.getDate()));
        // The whole list may have changed, so everything is rebound.
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * A null result and an IOException both give an empty list, so callers never receive null.
     */
    private static ArrayList<NotificationCenterModel> getEntries(Context context) {
        ArrayList<NotificationCenterModel> list = null;
        try {
            list = new CacheManager(context, CACHE_NAME, true).get(CACHE_NAME, TYPE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Marks the entry whose id (hashCode) is id as seen, in the stored list.
     */
    public static void updateSeenNotificationObject(Context context, int id) {
        ArrayList<NotificationCenterModel> list = getEntries(context);
        // Every entry whose hash equals id is flagged, so duplicates are all marked; if none
        // matches, the list is written back unchanged.
        for (NotificationCenterModel model : list) {
            if (model.hashCode() == id) model.setSeen(true);
        }
        try {
            new CacheManager(context, CACHE_NAME, true).put(CACHE_NAME, list, TYPE, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class NotificationCenterAdapter extends RecyclerView.Adapter<NotificationCenterAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final AppCompatImageView icon;
            final AppCompatTextView type;
            final AppCompatTextView title;
            final AppCompatTextView description;
            final AppCompatTextView date;

            Holder(View view) {
                super(view);
                icon = view.findViewById(R.id.notification_center_icon);
                type = view.findViewById(R.id.notification_center_type);
                title = view.findViewById(R.id.notification_center_title);
                description = view.findViewById(R.id.notification_center_description);
                date = view.findViewById(R.id.notification_center_date);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The parent supplies layout params, and false leaves attaching the view to the
            // RecyclerView.
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification_center, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            NotificationCenterModel model = entries.get(position);
            UiWrapper uiWrapper = new UiWrapper();
            holder.icon.setImageResource(uiWrapper.getDrawableByType(NotificationCenterActivity.this, model.getType()));
            holder.type.setText(uiWrapper.getTypeByTypeKey(NotificationCenterActivity.this, model.getType()));
            holder.title.setText(model.getTitle());
            // Both styles are set on each bind because holders are recycled; without the NORMAL
            // branch a reused bold row would stay bold.
            holder.title.setTypeface(null, model.isSeen() ? Typeface.NORMAL : Typeface.BOLD);
            holder.description.setText(model.getDescription());
            // Turns the date in ms into a medium date with a short time, in the default locale.
            holder.date.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(model.getDate())));
            // Set again on each bind so the listener holds this row's model, not the one a
            // recycled holder showed before.
            holder.itemView.setOnClickListener(v -> {
                // Changes only the loaded copy; the stored list changes through
                // updateSeenNotificationObject.
                model.setSeen(true);
                // The position is read at click time because the bound position may have moved
                // since.
                notifyItemChanged(holder.getAdapterPosition());
                new DialogActivityWrapper().notificationCenterDialog(NotificationCenterActivity.this, model.getType(), model.getTag());
            });
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }
}

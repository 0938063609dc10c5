/*
 * Holds the views of one event row and handles its reminder button. A click records an analytics
 * event, copies the shown title, content and location text, and parses start and end from the
 * EventsResponse the adapter stored as the button's tag. It then calls eventToCalendar. The copied
 * values go into static fields that eventToCalendar reads, so they must be set before it is
 * called, and each click overwrites the values left by any other holder.
 */
package com.melvonor.melvonor.endpoint.events.adapter;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ly.count.android.sdk.Countly;

public class EventsViewHolder extends RecyclerView.ViewHolder {
    /**
     * Static and shared by every holder; they hold whatever the last reminder click stored.
     */
    public static long startEvent, endEvent;
    public static String titleEvent, descriptionEvent, locationEvent;
    /**
     * Must match the adapter's pattern, or times the adapter shows would fail to parse here.
     */
    private final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());

    private final LinearLayoutCompat data;
    private final LinearLayoutCompat linearStart;
    private final LinearLayoutCompat linearEnd;
    private final AppCompatImageView bigPicture;
    private final AppCompatButton reminder;
    private final AppCompatTextView title;
    private final AppCompatTextView start;
    private final AppCompatTextView end;
    private final AppCompatTextView location;
    private final AppCompatTextView content;
    private String url;

    public EventsViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.events_title);
        start = itemView.findViewById(R.id.events_start);
        end = itemView.findViewById(R.id.events_end);
        location = itemView.findViewById(R.id.events_location);
        content = itemView.findViewById(R.id.events_content);
        data = itemView.findViewById(R.id.data_events);
        bigPicture = itemView.findViewById(R.id.event_big_picture);
        linearStart = itemView.findViewById(R.id.linear_event_start);
        linearEnd = itemView.findViewById(R.id.linear_event_end);
        reminder = itemView.findViewById(R.id.event_reminder);

        // The listener is attached once per holder; the event it uses comes from the tag set on
        // each bind, not from the construction-time row.
        reminder.setOnClickListener(view -> {
            Countly.sharedInstance().events().recordEvent(new CountlyWrapper().getCountlyEndpoint(view.getContext(), view.getContext().getString(R.string.countly_event_add), view.getContext().getString(R.string.countly_event_user_add)));

            // Reads the text as currently displayed, so it carries the adapter's cleanup, and
            // String.valueOf drops any styling spans.
            titleEvent = String.valueOf(getTitle().getText());
            descriptionEvent = String.valueOf(getContent().getText());
            locationEvent = String.valueOf(getLocation().getText());
            EventsResponse event = (EventsResponse) view.getTag();

            // If either value fails to parse, both times are set to now, even when start had
            // already parsed. For example, an empty end string gives a zero-length event at the
            // current time.
            try {
                startEvent = parser.parse(event.getStart()).getTime();
                endEvent = parser.parse(event.getEnd()).getTime();
            } catch (ParseException e) {
                startEvent = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
                endEvent = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();

                e.printStackTrace();
            }
            eventToCalendar(view.getContext());
        });
    }

    /**
     * Builds a calendar insert intent from the static fields: not all-day, calendar id 1, alarm
     * flag set, with begin and end in epoch milliseconds.
     */
    public static void eventToCalendar(Context context) {
        Intent intent =
                new Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, 0)
                        .putExtra(CalendarContract.Events.CALENDAR_ID, 1)
                        .putExtra(CalendarContract.Events.TITLE, titleEvent)
                        .putExtra(CalendarContract.Events.DESCRIPTION, descriptionEvent)
                        .putExtra(CalendarContract.Events.EVENT_LOCATION, locationEvent)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startEvent)
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endEvent)
                        .putExtra(CalendarContract.Events.HAS_ALARM, 1);
        // Starts the activity from the given context, which on a click is the view's own context.
        context.startActivity(intent);
    }

    public AppCompatTextView getTitle() {
        return title;
    }

    public AppCompatTextView getContent() {
        return content;
    }

    public AppCompatTextView getLocation() {
        return location;
    }

    public AppCompatTextView getStart() {
        return start;
    }

    public AppCompatTextView getEnd() {
        return end;
    }

    public LinearLayoutCompat getData() {
        return data;
    }

    public LinearLayoutCompat getLinearStart() {
        return linearStart;
    }

    public LinearLayoutCompat getLinearEnd() {
        return linearEnd;
    }

    public AppCompatButton getReminder() {
        return reminder;
    }

    public AppCompatImageView getBigPicture() {
        return bigPicture;
    }
}

/*
 * Fills a RecyclerView with event rows and, when a status code is set, one extra status row. The
 * constructor filters the list through FiltersUtils and turns a timestamp message into a short
 * day-and-month label. getItemCount and getItemViewType read code to decide whether the status row
 * exists and which layout it uses, and onBindViewHolder shifts positions by one to skip past it.
 * setFilter swaps in a new list and a search query; while the query is non-empty, rows are filled
 * through Tools.underlineText instead of plain setText.
 */
package com.melvonor.melvonor.endpoint.events.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.FiltersUtils;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.image.glide.GlideUtils;
import com.melvonor.melvonor.utils.network.InternetCardViewHolder;
import com.melvonor.melvonor.utils.network.InternetViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("Convert2Lambda")
public class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "EventsAdapter";

    /**
     * Display format for start and end times; after formatting, the colon is replaced, so 18:30
     * shows as 18h30.
     */
    private final SimpleDateFormat dateInst = new SimpleDateFormat("d MMM yyyy HH:mm", Locale.getDefault());
    /**
     * Same pattern as the reminder parser in EventsViewHolder, so any time shown here can also be
     * turned into calendar millis there.
     */
    private final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());

    private final Context context;
    private List<EventsResponse> events;
    /**
     * Zero means no status row; any other value adds one row to getItemCount.
     */
    private Integer code = 0;
    /**
     * query starts empty so rows bind in plain mode until setFilter supplies one.
     */
    private String message, query = "";

    /**
     * A message that parses with parser is shortened to day and month; any other text, such as an
     * error string, is kept as given.
     */
    public EventsAdapter(List<EventsResponse> events, Context context, Integer code, String message) {
        this.events = FiltersUtils.filterEvent(events);
        this.context = context;
        this.code = code;
        try {
            Date date = parser.parse(message);
            this.message = new SimpleDateFormat("d MMM", Locale.getDefault()).format(date);
        } catch (ParseException e) {
            this.message = message;
        }
    }

    /**
     * Leaves code at 0, so this adapter shows only data rows.
     */
    public EventsAdapter(List<EventsResponse> events, Context context) {
        this.events = FiltersUtils.filterEvent(events);
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == Tools.TYPE_INTERNET) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_internet_failure, parent, false);
            return new InternetViewHolder(view);
        } else if (viewType == Tools.TYPE_INTERNET_CARD) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_internet_card_failure, parent, false);
            return new InternetCardViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_events_item, parent, false);
            return new EventsViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == Tools.TYPE_DATA) {
            // A non-zero code means a status row sits before the data rows
            int index = position;
            // With a status row, position 1 maps to events index 0, and the last position maps to
            // the last event.
            if (code != 0)
                index--;

            EventsViewHolder mHolder = ((EventsViewHolder) holder);

            // Visibility is set both ways because recycled holders keep whatever state the
            // previous row left.
            if (events.get(index).getContent().isEmpty()) {
                mHolder.getContent().setVisibility(View.GONE);
            } else {
                mHolder.getContent().setVisibility(View.VISIBLE);
            }

            // With a query, title, content and location are all turned into plain strings first,
            // so underlineText can mark the matches in each.
            if(query.isEmpty()) {
                mHolder.getTitle().setText(Tools.convertFromHtml(context, events.get(index).getTitle()));
                mHolder.getContent().setText(events.get(index).getContent()
                        .replace("\\u0026", " &")
                        .replace("#65279;", " ")
                        .replace("\\r", "")
                        .replace("\\", "")
                        .replaceAll("^\\s+", "")
                        .replaceAll("\\s+$", ""));
                mHolder.getLocation().setText(events.get(index).getLocation());
            } else {
                String title = Tools.convertFromHtml(context, events.get(index).getTitle()).toString();
                String content = Tools.convertFromHtml(context, events.get(index).getContent()).toString()
                        .replace("\\u0026", " &")
                        .replace("#65279;", " ")
                        .replace("\\r", "")
                        .replace("\\", "")
                        .replaceAll("^\\s+", "")
                        .replaceAll("\\s+$", "");
                String location = Tools.convertFromHtml(context, events.get(index).getLocation()).toString();
                Tools.underlineText(context, mHolder.getTitle(), mHolder.getContent(), mHolder.getLocation(), query, title, content, location);
            }

            // A start or end that fails to parse hides the whole start or end line instead of
            // showing raw text; one that parses shows it again.
            try {
                Date start = parser.parse(events.get(index).getStart());
                mHolder.getStart().setText(dateInst.format(start).replace(":", "h"));
                mHolder.getLinearStart().setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                mHolder.getLinearStart().setVisibility(View.GONE);
                e.printStackTrace();
            }

            try {
                Date end = parser.parse(events.get(index).getEnd());
                mHolder.getEnd().setText(dateInst.format(end).replace(":", "h"));
                mHolder.getLinearEnd().setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                mHolder.getLinearEnd().setVisibility(View.GONE);
                e.printStackTrace();
            }

            // Empty picture and non-empty invalid URL both hide the image; only a valid URL shows
            // it, with a placeholder while Glide loads and a listener that hides it on failure or
            // bad size.
            if(events.get(index).getPicture().equals("")) {
                mHolder.getBigPicture().setVisibility(View.GONE);
            } else if(!events.get(index).getPicture().isEmpty() && URLUtil.isValidUrl(events.get(index).getPicture())) {
                mHolder.getBigPicture().setVisibility(View.VISIBLE);
                new GlideUtils(context, events.get(index).getPicture(), false, GlideUtils.Listener.hideOnFailOrBadSize(mHolder.getBigPicture())).loadImage(mHolder.getBigPicture(), R.drawable.placeholder);
            } else {
                mHolder.getBigPicture().setVisibility(View.GONE);
            }

            // The reminder click handler in EventsViewHolder reads this tag to get the event's raw
            // start and end strings.
            mHolder.getReminder().setTag(events.get(index));

            if (!events.get(index).getUrl().isEmpty()) {
                // index is decremented above, so it is not effectively final; this copy lets the
                // lambda capture it.
                int urlIndex = index;
                // Opens the event URL in a Custom Tab styled with the app theme colours and slide
                // animations.
                holder.itemView.setOnClickListener(view -> new CustomTabsIntent.Builder()
                        .setToolbarColor(ContextCompat.getColor(view.getContext(), R.color.colorAppThemePrimary))
                        .setSecondaryToolbarColor(ContextCompat.getColor(view.getContext(), R.color.colorAppThemeAccent))
                        .setExitAnimations(view.getContext(), android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                        .setStartAnimations(view.getContext(), R.anim.slide_in_right, R.anim.slide_out_left)
                        .addDefaultShareMenuItem()
                        .setShowTitle(true)
                        .enableUrlBarHiding()
                        .build()
                        .launchUrl(view.getContext(), Uri.parse(events.get(urlIndex).getUrl())));
            } else {
                // Clears the listener so a recycled holder does not open the URL of the row it
                // showed before.
                holder.itemView.setOnClickListener(null);
            }

        } else if (getItemViewType(position) == Tools.TYPE_INTERNET) {
            InternetViewHolder internetViewHolder = ((InternetViewHolder) holder);

            // Shows message as stored by the constructor: either the short date or the raw text.
            internetViewHolder.getInternet().setText(message);

        } else {
            // Builds the card text: "last update" plus message when message is non-empty. When
            // offline, that text is placed on a new line inside no_internet_text. With an empty
            // message, the format argument is just a newline.
            String updateText = "";

            if (message.length() > 0) {
                updateText = context.getText(R.string.last_update) + " " + message;
            }

            if(!NetworkUtils.isOnline(context)) {
                updateText = context.getString(R.string.no_internet_text, "\n" + updateText);
            }

            InternetCardViewHolder internetCardViewHolder = ((InternetCardViewHolder) holder);

            internetCardViewHolder.getInternet().setText(updateText);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // RESPONSE_NULL and ON_FAILURE make every position a failure row. NO_INTERNET makes only
        // position 0 a card, and the rest stay data rows.
        if (code.equals(Tools.RESPONSE_NULL) || code.equals(Tools.ON_FAILURE)) {
            return Tools.TYPE_INTERNET;
        } else if (code.equals(Tools.NO_INTERNET) && position == 0) {
            return Tools.TYPE_INTERNET_CARD;
        }
        return Tools.TYPE_DATA;
    }

    @Override
    public int getItemCount() {
        // The extra row is counted even when every position renders as a failure row.
        if (code == 0)
            return events.size();
        else
            return events.size() + 1;
    }

    /**
     * The list is used as given, without FiltersUtils.filterEvent, and code is unchanged, so any
     * status row remains.
     */
    public void setFilter(List<EventsResponse> events, String query) {
        this.events = events;
        this.query = query;
        this.notifyDataSetChanged();
    }
}

/*
 * Feeds a RecyclerView with transport departure rows and, when the stored code is non-zero, with
 * one status row about a failure or missing connectivity. The code picks each row's type:
 * RESPONSE_NULL or ON_FAILURE make every position a failure row, NO_INTERNET makes only position 0
 * a card row, and any other case shows data. When the code is non-zero the count is the list size
 * plus one, so data rows shift their index down by one. The timestamped constructor and setData
 * both turn the timestamp into a short day-month message for the status rows, and setData redraws
 * the whole list.
 */
package com.melvonor.melvonor.endpoint.transport.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.network.InternetCardViewHolder;
import com.melvonor.melvonor.utils.network.InternetViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * This class receive and bind the transport result
 */
public class TransportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = "TransportAdapter";
    private final static String BUS = "bus";
    private final static String RER = "rer";
    private final static String METRO = "metro";
    private final static String TRAM = "tram";
    private final static String MINUTE = " min";
    private List<TransportResponse> transportResponses;
    private Context context;
    /**
     * Status code. 0 means plain data with no extra row. Any other value adds one row to the count
     * and steers getItemViewType.
     */
    private Integer code = 0;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault());
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private String query = "";
    /**
     * Short day and month of the last update, or the raw timestamp when it does not parse. Shown
     * in the status rows.
     */
    private String message;

    /**
     * Constructor
     *
     * @param transportResponses List of {@link TransportResponse}
     * @param context            {@link Context} of the application
     */
    public TransportAdapter(List<TransportResponse> transportResponses, Context context) {
        this.transportResponses = transportResponses;
        this.context = context;
    }

    /**
     * Constructor
     *
     * @param transportResponses List of {@link TransportResponse}
     * @param context            {@link Context} of the application
     * @param code               the error code
     * @param timestamp          the timestamp of the last update
     */
    public TransportAdapter(List<TransportResponse> transportResponses, Context context, Integer code, String timestamp) {
        this.transportResponses = transportResponses;
        this.code = code;
        try {
            // If parsing fails, the raw timestamp is kept as the message, so an unexpected format
            // still shows something.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault()).parse(timestamp);
            this.message = new SimpleDateFormat("d MMM", Locale.getDefault()).format(date);
        } catch (ParseException e) {
            this.message = timestamp;
        }
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Status rows use their own layouts. Any other view type falls through to a transport row.
        if (viewType == Tools.TYPE_INTERNET) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_internet_failure, parent, false);
            return new InternetViewHolder(view);
        } else if (viewType == Tools.TYPE_INTERNET_CARD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_internet_card_failure, parent, false);
            return new InternetCardViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_transport, parent, false);
        return new TransportViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's adapter position rather than the position argument, then shifts it
        // when a status row takes up an index.
        int mPos = holder.getAdapterPosition();
        if (getItemViewType(mPos) == Tools.TYPE_DATA) {
            // With a non-zero code the list has one extra row, so adapter position 1 maps to list
            // index 0.
            if (code != 0) mPos--;
            TransportViewHolder viewHolder = (TransportViewHolder) holder;
            viewHolder.getStop().setText(transportResponses.get(mPos).getStop());
            // The tag holds "latitude,longitude" as text, which the view holder's click handler
            // reads to build a map query. Missing coordinates give ",".
            String tag = transportResponses.get(mPos).getCoordinates().getLatitude() + "," + transportResponses.get(mPos).getCoordinates().getLongitude();
            viewHolder.getStop().setTag(tag);
            viewHolder.getDirection().setText(transportResponses.get(mPos).getDirection());
            viewHolder.getLine().setText(transportResponses.get(mPos).getIcon().getLabel());
            // Black background and white text are the fallback when an icon color is not valid
            // hex.
            int backgroundColor = Color.BLACK, textColor = Color.WHITE;
            try {
                // Colors arrive without '#', so it is prepended before parsing. A
                // NumberFormatException keeps whichever fallback had not yet been replaced.
                backgroundColor = Color.parseColor("#" + transportResponses.get(mPos).getIcon().getBackgroundColor());
                textColor = Color.parseColor("#" + transportResponses.get(mPos).getIcon().getTextColor());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The icon type picks which shape is visible. rer shows the circle and background,
            // metro the background only, bus the rectangle, and any other type the square. Each
            // branch sets every shape's visibility because holders are recycled.
            if (transportResponses.get(mPos).getIcon().getType().equals(RER)) {
                viewHolder.getCircleRer().setVisibility(View.VISIBLE);
                viewHolder.getBackground().setVisibility(View.VISIBLE);
                viewHolder.getRectBus().setVisibility(View.GONE);
                viewHolder.getSquareTram().setVisibility(View.GONE);
                viewHolder.getLine().setTextColor(backgroundColor);
                // MULTIPLY tints the shape drawable with the line's color.
                viewHolder.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
            } else if (transportResponses.get(mPos).getIcon().getType().equals(METRO)) {
                viewHolder.getCircleRer().setVisibility(View.GONE);
                viewHolder.getBackground().setVisibility(View.VISIBLE);
                viewHolder.getRectBus().setVisibility(View.GONE);
                viewHolder.getSquareTram().setVisibility(View.GONE);
                viewHolder.getLine().setTextColor(backgroundColor);
                viewHolder.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
                viewHolder.getLine().setTextColor(textColor);
            } else if (transportResponses.get(mPos).getIcon().getType().equals(BUS)) {
                viewHolder.getCircleRer().setVisibility(View.GONE);
                viewHolder.getBackground().setVisibility(View.GONE);
                viewHolder.getRectBus().setVisibility(View.VISIBLE);
                viewHolder.getSquareTram().setVisibility(View.GONE);
                viewHolder.getRectBus().setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
                // The label copies the rectangle's layout params so it sits over the shape. The
                // tram branch does the same with the square.
                viewHolder.getLine().setLayoutParams(viewHolder.getRectBus().getLayoutParams());
                viewHolder.getLine().setTextColor(textColor);
            } else {
                viewHolder.getCircleRer().setVisibility(View.GONE);
                viewHolder.getBackground().setVisibility(View.GONE);
                viewHolder.getRectBus().setVisibility(View.GONE);
                viewHolder.getSquareTram().setVisibility(View.VISIBLE);
                viewHolder.getSquareTram().setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
                viewHolder.getLine().setLayoutParams(viewHolder.getSquareTram().getLayoutParams());
                viewHolder.getLine().setTextColor(textColor);
            }

            // A delay takes precedence over the message. Seconds are floored to whole minutes,
            // e.g. 150 s gives "2 min" and 30 s gives "0 min".
            if (transportResponses.get(mPos).getDelayedSeconds() > 0) {
                int delay = transportResponses.get(mPos).getDelayedSeconds();
                String delayText = delay / 60 + MINUTE;
                viewHolder.getDelay().setText(context.getString(R.string.delay, delayText));
                viewHolder.getDelay().setVisibility(View.VISIBLE);
            } else if (!transportResponses.get(mPos).getMessage().isEmpty()) {
                viewHolder.getDelay().setText(transportResponses.get(mPos).getMessage());
                viewHolder.getDelay().setTextColor(Color.BLACK);
                viewHolder.getDelay().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getDelay().setVisibility(View.GONE);
            }

            try {
                Date expectedDate;
                // The expected time is preferred, with the scheduled time as the fallback. An
                // empty or malformed value ends in ParseException and leaves the time view
                // unchanged.
                if (!transportResponses.get(mPos).getExpectedTime().isEmpty()) {
                    expectedDate = simpleDateFormat.parse(transportResponses.get(mPos).getExpectedTime());
                } else {
                    expectedDate = simpleDateFormat.parse(transportResponses.get(mPos).getTime());
                }
                Date currentDate = Calendar.getInstance().getTime();
                long diff = expectedDate.getTime() - currentDate.getTime();
                String time;
                // The remaining milliseconds pick the format. Under 1 minute, including departures
                // already past, shows "< 1min". Under 30 minutes shows whole minutes, e.g. 754000
                // ms gives "12 min". Anything later shows the clock time.
                if (diff < 60 * 1000) {
                    viewHolder.getTime().setText("< 1min");
                } else if (diff < 30 * 60 * 1000) {
                    time = TimeUnit.MILLISECONDS.toMinutes(diff) + MINUTE;
                    viewHolder.getTime().setText(time);
                } else {
                    time = timeFormat.format(expectedDate);
                    viewHolder.getTime().setText(time);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (getItemViewType(mPos) == Tools.TYPE_INTERNET) {
            InternetViewHolder viewHolder = (InternetViewHolder) holder;
            // Failure rows show only the last-update message.
            viewHolder.getInternet().setText(message);
        } else {
            InternetCardViewHolder viewHolder = (InternetCardViewHolder) holder;
            // Builds "last update" plus the date when there is a message. If the device is
            // offline, this is wrapped in the no-internet text on a new line. Online with an empty
            // message leaves the card blank.
            String text = "";
            if (message.length() > 0) {
                text = context.getText(R.string.last_update) + " " + message;
            }
            if (!NetworkUtils.isOnline(context)) {
                text = context.getString(R.string.no_internet_text, "\n" + text);
            }
            viewHolder.getInternet().setText(text);
        }
    }

    @Override
    public int getItemCount() {
        // E.g. 3 responses with code NO_INTERNET give 4 rows.
        if (code == 0) {
            return transportResponses.size();
        }
        return transportResponses.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Failure codes apply to every position, not only the first.
        if (code.equals(Tools.RESPONSE_NULL) || code.equals(Tools.ON_FAILURE)) return Tools.TYPE_INTERNET;
        else {
            if (code.equals(Tools.NO_INTERNET)) {
                if (position == 0) {
                    return Tools.TYPE_INTERNET_CARD;
                }
            }
        }
        return Tools.TYPE_DATA;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Function to set the response to the adapter
     *
     * @param transportResponses List of {@link TransportResponse}
     * @param code               the error code
     * @param timestamp          the timestamp of the last update
     */
    public void setData(List<TransportResponse> transportResponses, Integer code, String timestamp) {
        // Replaces the list and code together and derives the message the same way as the
        // constructor. notifyDataSetChanged rebinds all rows because the count and row types may
        // both change.
        this.transportResponses = transportResponses;
        this.code = code;
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault()).parse(timestamp);

            this.message = new SimpleDateFormat("d MMM", Locale.getDefault()).format(date);
        } catch (ParseException e) {
            this.message = timestamp;
        }
        notifyDataSetChanged();
    }

}

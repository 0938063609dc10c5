/*
 * Feeds a RecyclerView of upcoming planning events, preceded by one status row whenever code is
 * nonzero. getItemCount and getItemViewType choose each row's kind from code and position.
 * onCreateViewHolder inflates either an event card or a status card, and onBindViewHolder fills
 * it, shifting event indices down by one when the status row exists. A tap on an event card is
 * debounced through lastClickTime, packed into an Intent by prepareIntent, and launched by
 * transitionView after a crossfade. The two SimpleDateFormat fields are shared by every bind, so
 * the display zone is set again on each row.
 */
package com.melvonor.melvonor.endpoint.coming.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.planning.PlanningDetailActivity;
import com.melvonor.melvonor.endpoint.planning.adapter.PlanningResponse;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.network.InternetCardViewHolder;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import ly.count.android.sdk.Countly;

public class ComingUpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final String     TAG                   = "ComingUpAdapter";

    /**
     * Minimum gap in milliseconds between two accepted taps; a tap arriving 300 ms after the last
     * accepted one is dropped.
     */
    private final static long       CLICK_TIME_INTERVAL   = 500;

    /**
     * The Z field reads the offset written in the string, so each parsed Date is an absolute
     * instant whatever the device zone is.
     */
    private final SimpleDateFormat      simpleDateFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());

    /**
     * Formats the times shown on a row; its zone is set per row before formatting, so one instance
     * serves all rows.
     */
    private final SimpleDateFormat dateInst               = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private List<PlanningResponse>      events;

    private Context                     context;

    /**
     * Nonzero means one status row precedes the events; the value also selects which kind of
     * status row getItemViewType reports.
     */
    private Integer                     code              = 0;

    /**
     * Text for the status card; only the four-argument constructor assigns it.
     */
    private String                      message;

    /**
     * Starts at construction time, so taps within CLICK_TIME_INTERVAL of creating the adapter are
     * ignored; it is updated only when a tap is accepted.
     */
    private long                        lastClickTime     = System.currentTimeMillis();


    public ComingUpAdapter(List<PlanningResponse> events, Context context)
    {
        this.events           = events;
        this.context          = context;
        // Ids come from getItemId, which returns the position itself.
        setHasStableIds(true);
    }


    public ComingUpAdapter(List<PlanningResponse> events, Integer code, String message, Context context)
    {
        this.events           = events;
        this.code             = code;
        SimpleDateFormat format      = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
        SimpleDateFormat shortFormat = new SimpleDateFormat("d MMM", Locale.getDefault());
        // A message in the full timestamp pattern is shortened to the day number and abbreviated
        // month name; any other text is kept unchanged.
        try
        {
            Date date = format.parse(message);
            this.message = shortFormat.format(date);
        }
        catch (ParseException e)
        {
            this.message = message;
        }
        this.context = context;
        setHasStableIds(true);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType)
    {
        View itemView;
        // Both status view types share the failure layout; onBindViewHolder sets different text on
        // it.
        if (viewType == Tools.TYPE_INTERNET)
        {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_internet_card_failure, parent, false);
            return new InternetCardViewHolder(itemView);
        }
        else if (viewType == Tools.TYPE_INTERNET_CARD)
        {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_internet_card_failure, parent, false);
            return new InternetCardViewHolder(itemView);
        }
        // Every other view type, that is TYPE_DATA, gets an event card.
        itemView  = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comingup_item, parent, false);
        return new ComingUpViewHolder(itemView);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i)
    {
        if (this.getItemViewType(i) == Tools.TYPE_DATA)
        {
            final int position;

            // With a status row at index 0, adapter position i shows event i - 1; for example row
            // 3 binds events.get(2).
            if (code != 0)
            {
                position = i - 1;
            }
            else
            {
                position = i;
            }

            ComingUpViewHolder comingUpViewHolder = (ComingUpViewHolder) holder;
            comingUpViewHolder.getPlace().setText(events.get(position).getLocation());
            comingUpViewHolder.getTitle().setText(events.get(position).getSummary());

            if (! events.get(position).getLinks().getVideoconferences().isEmpty())
            {
                comingUpViewHolder.getVisio().setVisibility(View.VISIBLE);

                // calculateContrast yields a ratio from 1 to 21; if black on the theme primary
                // reaches at most 7 the icon is tinted white, otherwise black. The LMS icon below
                // uses the same test.
                if (ColorUtils.calculateContrast(Color.BLACK, ContextCompat.getColor(context, R.color.colorAppThemePrimary)) <= 7)
                {
                    comingUpViewHolder.getVisio().getDrawable().setTint(ContextCompat.getColor(context, android.R.color.white));
                }
                else
                {
                    comingUpViewHolder.getVisio().getDrawable().setTint(ContextCompat.getColor(context, android.R.color.black));
                }
            }
            else
            {
                comingUpViewHolder.getVisio().setVisibility(View.GONE);
            }

            if (! events.get(position).getLinks().getLms().isEmpty())
            {
                comingUpViewHolder.getLms().setVisibility(View.VISIBLE);

                if (ColorUtils.calculateContrast(Color.BLACK, ContextCompat.getColor(context, R.color.colorAppThemePrimary)) <= 7)
                {
                    comingUpViewHolder.getLms().getDrawable().setTint(ContextCompat.getColor(context, android.R.color.white));
                }
                else
                {
                    comingUpViewHolder.getLms().getDrawable().setTint(ContextCompat.getColor(context, android.R.color.black));
                }
            }
            else
            {
                comingUpViewHolder.getLms().setVisibility(View.GONE);
            }

            try
            {
                String startString;
                String endString;
                // Start and end are both formatted in the event's own zone when one is given, else
                // in the device zone.
                Date date_start = simpleDateFormat.parse(events.get(position).getDtstart());

                if (! events.get(position).getTimezone().isEmpty())
                {
                    dateInst.setTimeZone(TimeZone.getTimeZone(events.get(position).getTimezone()));
                }
                else
                {
                    // The formatter is shared between rows, so reset any zone left by a previous row
                    dateInst.setTimeZone(TimeZone.getDefault());
                }

                startString = dateInst.format(date_start);

                Date date_end = simpleDateFormat.parse(events.get(position).getDtend());
                endString     = dateInst.format(date_end);

                comingUpViewHolder.getStart().setText(startString);
                comingUpViewHolder.getEnd().setText(endString);

            }
            catch (ParseException e)
            {
                // Blanking both times keeps a recycled card from showing another event's times
                // when a timestamp cannot be parsed.
                comingUpViewHolder.getStart().setText("");
                comingUpViewHolder.getEnd().setText("");
                e.printStackTrace();
            }

            // The listener captures the position bound here, so it opens the event that occupied
            // this row at bind time.
            comingUpViewHolder.getView().setOnClickListener(view ->
            {
                long currentClickTime = System.currentTimeMillis();
                long elapsedTime      = currentClickTime - lastClickTime;

                // Dropped taps do not move lastClickTime, so a burst of rapid taps opens the
                // detail screen once, and another tap is accepted only 500 ms after the last
                // accepted one.
                if (elapsedTime < CLICK_TIME_INTERVAL)
                {
                    return;
                }

                CountlyWrapper countlyWrapper = new CountlyWrapper();
                if (countlyWrapper.isCountlyAvailable(context))
                {
                    Countly.sharedInstance().events().recordEvent(view.getContext().getString(R.string.countly_dashboard_planning_details));
                }

                lastClickTime = currentClickTime;

                // Only portrait and landscape are passed on; any other configuration value is sent
                // as ORIENTATION_UNDEFINED.
                int orientation = Configuration.ORIENTATION_UNDEFINED;
                if (view.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    orientation = Configuration.ORIENTATION_PORTRAIT;
                }
                else if (view.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    orientation = Configuration.ORIENTATION_LANDSCAPE;
                }

                Intent intent = new Intent(view.getContext(), PlanningDetailActivity.class);
                this.prepareIntent(intent, events.get(position));
                intent.putExtra("orientation", orientation);
                intent.putExtra("title_window", view.getContext().getString(R.string.details));
                intent.putExtra("holder", false);

                // The application context must be the Config application class, since it is cast
                // to Config for the default campus image.
                Context appContext = view.getContext().getApplicationContext();

                String campus = events.get(position).getPicture();
                // Known campus codes from getPicture map to their own drawables; any other code,
                // including null, falls back to the Config default.
                intent.putExtra("DRAWABLE_ID", "1CY".equals(campus) ? R.drawable.campus_1cy : "AUT".equals(campus) ? R.drawable.campus_aut :
                                                                      "IBG".equals(campus) ? R.drawable.campus_ibg : "IDF".equals(campus) ? R.drawable.campus_idf :
                                                                      "IUT".equals(campus) ? R.drawable.campus_iut : "MAU".equals(campus) ? R.drawable.campus_mau :
                                                                      "PEL".equals(campus) ? R.drawable.campus_pel : "RFC".equals(campus) ? R.drawable.campus_rfc :
                                                                      ((Config) appContext).getCampusRes());

                // The crossfade always uses the Config default campus image, while DRAWABLE_ID
                // carries the per-event one to the launched activity.
                this.transitionView(comingUpViewHolder.getView(), intent, ContextCompat.getDrawable(appContext, ((Config) appContext).getCampusRes()));
            });
        }
        else if (this.getItemViewType(i) == Tools.TYPE_INTERNET)
        {
            // The status row for a null or failed response shows the fixed no_coming_up string.
            InternetCardViewHolder viewHolder = (InternetCardViewHolder) holder;
            viewHolder.getInternet().setText(context.getString(R.string.no_coming_up));
        }
        else
        {
            // Remaining case is the status card that NO_INTERNET puts at position 0.
            String text;
            // A message that already carries the last_update label is shown as is; otherwise the
            // label is prefixed, and when offline that line is placed on a new line inside
            // no_internet_text.
            if (message.contains(context.getString(R.string.last_update)))
            {
                text = message;
            }
            else
            {
                text = context.getText(R.string.last_update) + " " + message;

                if (! NetworkUtils.isOnline(context))
                {
                    text = context.getString(R.string.no_internet_text, "\n" + text);
                }
            }

            InternetCardViewHolder holderInternet = (InternetCardViewHolder) holder;
            holderInternet.getInternet().setText(text);
        }
    }


    @Override
    public long getItemId(int position)
    {
        // Because the id is the position, inserting or removing an event shifts the id of every
        // later row.
        return position;
    }


    @Override
    public int getItemViewType(int position)
    {
        // A null or failed response turns every row, status and event slots alike, into
        // TYPE_INTERNET.
        if (code.equals(Tools.RESPONSE_NULL) || code.equals(Tools.ON_FAILURE))
        {
            return Tools.TYPE_INTERNET;
        }
        // NO_INTERNET keeps the event rows and only turns position 0 into the status card.
        if (code.equals(Tools.NO_INTERNET) && position == 0)
        {
            return Tools.TYPE_INTERNET_CARD;
        }
        return Tools.TYPE_DATA;
    }


    @Override
    public int getItemCount()
    {
        // A nonzero code adds the status row, so 4 events give 5 rows.
        if (code != 0)
        {
            return events.size() + 1;
        }
        return events.size();
    }


    /**
     * Copies the event's fields into extras for the detail screen, with TIME falling back to the
     * raw timestamp strings when parsing fails.
     */
    private void prepareIntent(Intent in, PlanningResponse response)
    {
        final String just_windows_date = "EEEE, d MMMM yyyy";

        in.putExtra("title", response.getSummary());
        in.putExtra("DESCRIPTION", response.getDescription());
        in.putExtra("TEACHER", response.getTeacher());
        in.putExtra("TEACHER_UID", response.getTeacherUid());
        SimpleDateFormat s            = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
        SimpleDateFormat just_windows = new SimpleDateFormat(just_windows_date, Locale.getDefault());
        SimpleDateFormat just_time    = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String           start        = "";
        try
        {
            // Start time in the device's zone, before switching to the event's zone
            start = just_time.format(s.parse(response.getDtstart()));

            if (! response.getTimezone().isEmpty())
            {
                just_time.setTimeZone(TimeZone.getTimeZone(response.getTimezone()));
            }

            // The date line comes from just_windows, which stays in the device zone, while both
            // times come from just_time after the switch to the event zone.
            in.putExtra("TIME", just_windows.format(s.parse(response.getDtstart())) + "\n" + just_time.format(s.parse(response.getDtstart())) + " - " + just_time.format(s.parse(response.getDtend())));
        }
        catch (ParseException e)
        {
            in.putExtra("TIME", response.getDtstart() + "\n" + response.getDtstart() + " - " + response.getDtend());
        }
        // TIMEZONE is added only when the event has a zone and its start differs from the
        // device-zone start; an event at 10:00 in its own zone that is 09:00 on the device yields
        // a caution naming 09:00. If the first parse failed, start is empty and the parse here
        // fails too, giving the raw-string fallback.
        if (! response.getTimezone().isEmpty())
        {
            try
            {
                if (! start.equals(just_time.format(s.parse(response.getDtstart()))))
                {
                    in.putExtra("TIMEZONE", context.getString(R.string.caution_msg, start));
                }
            }
            catch (ParseException e)
            {
                in.putExtra("TIMEZONE", response.getDtstart() + "\t" + response.getDtstart() + " - " + response.getDtend());
            }
        }

        // Only the first videoconference and the first LMS link are forwarded; an empty list adds
        // no extra.
        List<PlanningResponse.LinksResponse.Videconference> visio = response.getLinks().getVideoconferences();
        if (! visio.isEmpty())
        {
            in.putExtra("LINKS", visio.get(0).getUrl());
        }
        List<PlanningResponse.LinksResponse.Misc> lms = response.getLinks().getLms();
        if (! lms.isEmpty())
        {
            in.putExtra("LMS", lms.get(0).getUrl());
        }
        in.putExtra("LOCATIONS", response.getLocation());
    }


    /**
     * Crossfades the card's image from the card background to the given drawable over the medium
     * animation time, starts the activity after the short animation time, and clears the image
     * after a further long animation time. The view's context must be an AppCompatActivity, since
     * it is cast for the scene transition.
     */
    private void transitionView(View view, Intent in, Drawable drawable)
    {
        AppCompatImageView campus = view.findViewById(R.id.image_planning);

        Drawable[] arr = new Drawable[] {view.getBackground(), drawable};
        TransitionDrawable transition = new TransitionDrawable(arr);
        campus.setImageDrawable(transition);
        transition.startTransition(view.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime));

        view.postDelayed(() ->
        {
            // The card is the shared element, matched in the launched activity by the
            // animation_scrolling_activity_img transition name.
            view.getContext().startActivity(in, ActivityOptionsCompat.makeSceneTransitionAnimation((AppCompatActivity) view.getContext(),
                                                                                                   Pair.create(view, view.getContext().getString(R.string.animation_scrolling_activity_img))).toBundle());

            view.postDelayed(() -> campus.setImageDrawable(null), view.getContext().getResources().getInteger(android.R.integer.config_longAnimTime));
        }, view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
    }
}

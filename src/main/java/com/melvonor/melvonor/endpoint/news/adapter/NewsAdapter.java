/*
 * Feeds a RecyclerView of news items, which may be preceded or replaced by status rows chosen from
 * a response code. The constructor reformats the status message. getItemViewType and getItemCount
 * decide the row layout from code, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it, shifting data positions by one whenever code is nonzero. setFilter
 * swaps in a filtered list and a search query, and a non-empty query switches binding to the query
 * path. The shared parser reads both the message and each item's start date.
 */
package com.melvonor.melvonor.endpoint.news.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.image.glide.GlideUtils;
import com.melvonor.melvonor.utils.network.InternetCardViewHolder;
import com.melvonor.melvonor.utils.network.InternetViewHolder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "NewsAdapter";
    /**
     * Pattern shared by the constructor and onBindViewHolder for parsing server timestamps that
     * end in a numeric zone offset such as +0100.
     */
    private final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());

    private List<NewsResponse> newsList;
    private final Context context;
    /**
     * Zero means no status row. Any other value adds one row in getItemCount and makes
     * onBindViewHolder shift data positions down by one.
     */
    private Integer code = 0;
    private String message;
    /**
     * Empty means plain display. A non-empty value, set only through setFilter, switches binding
     * to the query path.
     */
    private String query = "";

    public NewsAdapter(List<NewsResponse> newsList, Context context){
        this.newsList = newsList;
        this.context = context;
    }

    public NewsAdapter(List<NewsResponse> newsList, Context context, Integer code, String message){
        this.newsList = newsList;
        this.context = context;
        this.code = code;
        // A message in the parser's pattern is shortened to the day and abbreviated month in the
        // device locale. Anything that fails to parse is kept as given.
        try {
            Date dt = parser.parse(message);
            SimpleDateFormat fmt = new SimpleDateFormat("d MMM", Locale.getDefault());
            this.message = fmt.format(dt);
        } catch (ParseException e) {
            this.message = message;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Tools.TYPE_INTERNET) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_internet_failure, parent, false);
            return new InternetViewHolder(v);
        } else if(viewType == Tools.TYPE_INTERNET_CARD) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_internet_card_failure, parent, false);
            return new InternetCardViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news_item, parent, false);
            return new NewsViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder");
        // For data rows the adapter position counts the status row, so it is adjusted before
        // indexing newsList.
        if(getItemViewType(position) == Tools.TYPE_DATA) {
            // The first row is the status card when a code is set
            if (code != 0) {
                position--;
            }

            NewsViewHolder newsViewHolder = (NewsViewHolder) holder;

            if (this.query.isEmpty()) {
                newsViewHolder.getTitle().setText(Tools.convertFromHtml(context, newsList.get(position).getTitle()));
                // The replacements run in this order so the two-character sequence backslash-r is
                // removed before lone backslashes are stripped; reversing them would leave a stray
                // r. Leading and trailing whitespace is trimmed last.
                newsViewHolder.getContent().setText(newsList.get(position).getContent()
                        .replace("\\u0026", " &")
                        .replace("#65279;", " ")
                        .replace("\\r", "")
                        .replace("\\", "")
                        .replaceAll("^\\s+", "")
                        .replaceAll("\\s+$", ""));
            } else {
                // Unlike the plain path, content here also goes through HTML conversion before the
                // same cleanup. Both strings are then handed with the query to
                // Tools.underlineText, which receives the title and content views to fill.
                String title = Tools.convertFromHtml(context, newsList.get(position).getTitle()).toString();
                String content = Tools.convertFromHtml(context, newsList.get(position).getContent()).toString()
                        .replace("\\u0026", " &")
                        .replace("#65279;", " ")
                        .replace("\\r", "")
                        .replace("\\", "")
                        .replaceAll("^\\s+", "")
                        .replaceAll("\\s+$", "");
                Tools.underlineText(context, newsViewHolder.getTitle(), newsViewHolder.getContent(), null, query, title, content, null);
            }
            // This check runs after either path has filled the view. Visibility is set both ways
            // because a recycled holder may still be hidden from an earlier row.
            if (newsViewHolder.getContent().getText().toString().isEmpty()) {
                newsViewHolder.getContent().setVisibility(View.GONE);
            } else {
                newsViewHolder.getContent().setVisibility(View.VISIBLE);
            }
            try {
                // A start date that fails to parse hides the date view rather than leaving text
                // from a recycled holder on screen.
                Date dt = parser.parse(newsList.get(position).getStart());
                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
                newsViewHolder.getStart().setText(Tools.convertFromHtml(context, dateFormat.format(dt)));
                newsViewHolder.getStart().setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                newsViewHolder.getStart().setVisibility(View.GONE);
                e.printStackTrace();
            }

            new GlideUtils(context, newsList.get(position).getPicture())
                    .loadTarget(GlideUtils.TargetCallback.ofTwoImageViewWithDiffSize(context, newsList.get(position).getPicture(), newsViewHolder.getBigPicture(), newsViewHolder.getPicture(), 0));
            // The holder's click and share listeners read this field when tapped, so it must be
            // updated on every bind to match the current row.
            newsViewHolder.setUrl(newsList.get(position).getUrl());
        } else if(getItemViewType(position) == Tools.TYPE_INTERNET) {
            ((InternetViewHolder)holder).getInternet().setText(message);
        } else {
            // Status card text is the last-update label plus the message when one exists. When the
            // device is offline, it is then wrapped in the no-internet text with a leading line
            // break.
            String msg = "";
            if(message.length() > 0) {
                msg = context.getText(R.string.last_update) + " " + message;
            }
            if(! NetworkUtils.isOnline(context)) {
                msg = context.getString(R.string.no_internet_text, "\n" + msg);
            }
            ((InternetCardViewHolder)holder).getInternet().setText(msg);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // When code equals RESPONSE_NULL or ON_FAILURE, every position, including the extra one,
        // is a TYPE_INTERNET row showing the message. Otherwise position 0 is the card only for
        // NO_INTERNET, and all other rows are data.
        if (!code.equals(Tools.RESPONSE_NULL) && !code.equals(Tools.ON_FAILURE))
            if(code.equals(Tools.NO_INTERNET) && position == 0)
                return Tools.TYPE_INTERNET_CARD;
            else
                return Tools.TYPE_DATA;
        else
            return Tools.TYPE_INTERNET;
    }

    @Override
    public int getItemCount() {
        if (code == 0)
           return newsList.size();
        else
           return newsList.size() + 1;
    }

    /**
     * Replaces the list and query together and redraws every row. Passing an empty query returns
     * binding to the plain path.
     */
    public void setFilter(List<NewsResponse> filteredNews, String query) {
        newsList = filteredNews;
        this.query = query;
        notifyDataSetChanged();
    }
}

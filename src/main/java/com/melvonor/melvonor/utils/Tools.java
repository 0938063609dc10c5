package com.melvonor.melvonor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.melvonor.melvonor.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shared helpers: list status codes and row types, text, sizes, colours, snackbars, the host
 * activity and its visible fragment, files, and the OkHttp interceptors every client carries.
 */
public class Tools {
    private static final String TAG = "Tools";

    /** Status codes of the lists (0 = plain data): no data, offline (cached data), request failed. */
    public static final int RESPONSE_NULL = 1;
    public static final int NO_INTERNET = 2;
    public static final int ON_FAILURE = 3;

    /** Row types of the lists: a data row, the message row, the status card. */
    public static final int TYPE_DATA = 0;
    public static final int TYPE_INTERNET = 1;
    public static final int TYPE_INTERNET_CARD = 2;

    /** HTML to styled text; null gives empty text. */
    public static Spanned convertFromHtml(Context context, String html) {
        return fromHtml(html);
    }

    private static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * HTML to styled text whose links stay clickable, with the plain addresses of the kinds in
     * linkifyMask (Linkify.WEB_URLS, EMAIL_ADDRESSES, ...; 15 = all) turned into links too.
     */
    public static Spanned linkifyHtml(String html, int linkifyMask) {
        Spannable text = new SpannableString(fromHtml(html));
        URLSpan[] htmlLinks = text.getSpans(0, text.length(), URLSpan.class);
        int[][] bounds = new int[htmlLinks.length][];
        for (int i = 0; i < htmlLinks.length; i++) {
            bounds[i] = new int[]{text.getSpanStart(htmlLinks[i]), text.getSpanEnd(htmlLinks[i])};
        }
        // addLinks drops the spans already there: the HTML links are put back afterwards.
        Linkify.addLinks(text, linkifyMask);
        for (int i = 0; i < htmlLinks.length; i++) {
            text.setSpan(htmlLinks[i], bounds[i][0], bounds[i][1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * Sets the title, content and location texts, underlining (in the accent colour) every
     * case-insensitive occurrence of query. A null view or text is skipped.
     */
    public static void underlineText(Context context, TextView titleView, TextView contentView, TextView locationView,
                                     String query, String title, String content, String location) {
        underline(context, titleView, query, title);
        underline(context, contentView, query, content);
        underline(context, locationView, query, location);
    }

    private static void underline(Context context, TextView view, String query, String text) {
        if (view == null || text == null) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        if (query != null && !query.isEmpty()) {
            int accent = colorAttribute(context, R.attr.colorAccent);
            Matcher matcher = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher(text);
            while (matcher.find()) {
                spannable.setSpan(new UnderlineSpan(), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(accent), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(spannable);
    }

    /** Upper-cases the first letter of each word: "lundi 4 mars" gives "Lundi 4 Mars". */
    public static String toTitleCase(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            builder.append(wordStart ? Character.toTitleCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /** ["a", "b"] with "," gives "a,b". */
    public static String join(String separator, List<String> list) {
        return TextUtils.join(separator, list);
    }

    public static float dpToPx(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /** The colour the context's theme gives to a colour attribute. */
    @ColorInt
    public static int colorAttribute(Context context, @AttrRes int attribute) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attribute, value, true);
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    public static Snackbar displaySnackBar(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.show();
        return snackbar;
    }

    public static Snackbar displaySnackBar(View view, @StringRes int message) {
        return displaySnackBar(view, view.getContext().getString(message));
    }

    /**
     * Hides the tab bar of the fragment's activity: the section shows one screen of its own
     * (map, form, a single transport tab).
     */
    public static void removeToolbar(Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            TabLayout tabLayout = findTabLayout(activity.getWindow().getDecorView());
            if (tabLayout != null) {
                tabLayout.setVisibility(View.GONE);
            }
        }
    }

    private static TabLayout findTabLayout(View view) {
        if (view instanceof TabLayout) {
            return (TabLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TabLayout found = findTabLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity behind a context (unwrapping ContextWrappers), or null. */
    public static AppCompatActivity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The fragment the user sees: shown and the menu owner (a pager marks only its current page
     * so), or null.
     */
    public static Fragment getVisibleFragment(AppCompatActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible() && fragment.isMenuVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /** Deletes a file or a folder with all it holds; true when it is gone. */
    public static boolean deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /** Logs each request and its answer code and duration. */
    public static Interceptor loggingCall() {
        return chain -> {
            Request request = chain.request();
            long start = System.nanoTime();
            Log.d(TAG, "--> " + request.method() + " " + request.url());
            Response response = chain.proceed(request);
            Log.d(TAG, String.format(Locale.ROOT, "<-- %d %s (%d ms)", response.code(), request.url(),
                    (System.nanoTime() - start) / 1_000_000));
            return response;
        };
    }

    /** Sends the installation's uuid as X-Correlation-ID. */
    public static Interceptor correlation(Context context) {
        String uuid = new ContextUtils(context).getUuid();
        return chain -> chain.proceed(chain.request().newBuilder()
                .header("X-Correlation-ID", uuid)
                .build());
    }

    /** Drops the headers whose value is empty (for example an empty X-Melvonor-Timestamp). */
    public static Interceptor removeEmptyHeaders() {
        return chain -> {
            Request request = chain.request();
            Headers.Builder headers = new Headers.Builder();
            for (int i = 0; i < request.headers().size(); i++) {
                if (!request.headers().value(i).isEmpty()) {
                    headers.add(request.headers().name(i), request.headers().value(i));
                }
            }
            return chain.proceed(request.newBuilder().headers(headers.build()).build());
        };
    }
}

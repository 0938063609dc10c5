/*
 * Fills a planning-entry detail screen from the extras of the launching Intent. setUpContent fills
 * the text rows and makes the teacher row open a directory detail screen when a teacher UID is
 * given. It also shows optional link rows, each opening its URL in a Custom Tab on tap and copying
 * it on long press. The header image comes either from a drawable resource or from two Glide loads
 * in a row. The teacher and link tap handlers share lastClickTime, so one debounce covers all of
 * them.
 */
package com.melvonor.melvonor.endpoint.planning;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.ScrollingActivity;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.image.glide.GlideUtils;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;
import com.melvonor.melvonor.utils.wrapper.DirectoryWrapper;
import com.bumptech.glide.request.target.Target;

import ly.count.android.sdk.Countly;

public class PlanningDetailActivity extends ScrollingActivity {

    private static final String TAG = PlanningDetailActivity.class.getSimpleName();

    /**
     * Intent extra keys; TEACHER_UID, LINKS, LMS and DRAWABLE_ID are read directly in
     * setUpContent, the others are handed to setDataSafely with their row.
     */
    public static final String TEACHER = "TEACHER";
    public static final String TEACHER_UID = "TEACHER_UID";
    public static final String TIME = "TIME";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String TIMEZONE = "TIMEZONE";
    public static final String LOCATIONS = "LOCATIONS";
    public static final String DRAWABLE_ID = "DRAWABLE_ID";
    public static final String LMS = "LMS";
    public static final String LINKS = "LINKS";

    private AppCompatImageView collapsingImageView;
    /**
     * Stays 0 unless the non-placeholder branch reads DRAWABLE_ID.
     */
    private int drawableId = 0;
    private boolean isPlaceholder = false;
    private CustomTabsIntent customTabsIntent;
    /**
     * Starts at creation time, so any tap within CLICK_TIME_INTERVAL of the activity being created
     * is ignored; shared by the teacher row and both link rows, so a tap on one also blocks taps
     * on the others for the interval.
     */
    private long lastClickTime = System.currentTimeMillis();
    /**
     * Debounce window in milliseconds, compared against System.currentTimeMillis differences.
     */
    private static final long CLICK_TIME_INTERVAL = 500;

    @Override
    public void setUpContent() {

        collapsingImageView = getCollapsingImageView();

        // Cached once here; chooses between the direct drawable and the delayed Glide load below.
        isPlaceholder = isPlaceholder();

        final LinearLayoutCompat timeLinearLayoutCompat = findViewById(R.id.time_row);
        final AppCompatTextView timeTextView = findViewById(R.id.time_text);
        setDataSafely(TIME, timeTextView, timeLinearLayoutCompat);

        final LinearLayoutCompat teacherLinearLayoutCompat = findViewById(R.id.teachers_row);
        final AppCompatTextView teacherTextView = findViewById(R.id.teachers_text);
        setDataSafely(TEACHER, teacherTextView, teacherLinearLayoutCompat);

        final LinearLayoutCompat locationLinearLayoutCompat = findViewById(R.id.locations_row);
        final AppCompatTextView locationsTextView = findViewById(R.id.locations_text);
        setDataSafely(LOCATIONS, locationsTextView, locationLinearLayoutCompat);

        final CardView timeZoneCardView = findViewById(R.id.timezone_row);
        final AppCompatTextView timeZoneTextView = findViewById(R.id.timezone_text);
        setDataSafely(TIMEZONE, timeZoneTextView, timeZoneCardView);

        final LinearLayoutCompat descriptionLinearLayoutCompat = findViewById(R.id.description_row);
        final AppCompatTextView descriptionTextView = findViewById(R.id.description_text);
        setDataSafely(DESCRIPTION, descriptionTextView, descriptionLinearLayoutCompat);

        // Solid theme-primary color passed to both Glide loads in the placeholder branch.
        ColorDrawable cd = new ColorDrawable(Tools.colorAttribute(getApplicationContext(), R.attr.colorPrimary));

        if (getIntent().hasExtra(TEACHER_UID)) {

            String teacherUuidExtra = getIntent().getStringExtra(TEACHER_UID);

            // An empty UID leaves the teacher row in its default color with no click listener.
            if (!teacherUuidExtra.isEmpty()) {

                teacherTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAppThemeAccent));

                teacherLinearLayoutCompat.setOnClickListener(v -> {

                    final long clickTime = System.currentTimeMillis();
                    // Example: lastClickTime 1000 and a tap at 1300 gives 300 < 500, so it is
                    // dropped; a tap at 1500 gives 500 and goes through.
                    if (clickTime - lastClickTime >= CLICK_TIME_INTERVAL) {

                        // The analytics event is recorded only when the wrapper reports Countly
                        // available; navigation happens either way.
                        if (new CountlyWrapper().isCountlyAvailable(getApplicationContext())) Countly.sharedInstance().events().recordEvent(getString(R.string.countly_planning_details_contact));

                        // Updated before navigating so a rapid second tap inside the window is
                        // dropped.
                        lastClickTime = clickTime;
                        DirectoryWrapper.goToDetailDirectory(PlanningDetailActivity.this, teacherUuidExtra);
                    }
                });
            }
        }

        // Built once and reused by clickListener; it is created before the link rows get their
        // listeners, so it exists by the time any link can be tapped.
        customTabsIntent = new CustomTabsIntent.Builder()
                .setToolbarColor(ContextCompat.getColor(this, R.color.colorAppThemePrimary))
                .setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.colorAppThemeAccent))
                .setExitAnimations(this, android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right)
                .setStartAnimations(this, R.anim.slide_in_right, R.anim.slide_out_left)
                .addDefaultShareMenuItem()
                .setShowTitle(true)
                .enableUrlBarHiding()
                .build();


        // Visio
        final LinearLayoutCompat linkLinearLayoutCompat = findViewById(R.id.link_row);
        // The row is hidden both when the extra is missing and when it is empty; only a non-empty
        // value makes it visible and clickable.
        if (getIntent().hasExtra(LINKS)) {
            String linkExtra = getIntent().getStringExtra(LINKS);
            if (!linkExtra.isEmpty()) {

                final AppCompatTextView linkTextView = findViewById(R.id.link_title);
                // "Visio" is only the ClipData label; the copied text is the link itself.
                addRowLinkable(linkExtra, linkLinearLayoutCompat, linkTextView, ClipData.newPlainText("Visio", linkExtra));
            } else {
                linkLinearLayoutCompat.setVisibility(View.GONE);
            }
        } else {
            linkLinearLayoutCompat.setVisibility(View.GONE);
        }

        final LinearLayoutCompat lmsLinearLayoutCompat = findViewById(R.id.lms_row);
        if (getIntent().hasExtra(LMS)) {
            String lmsExtra = getIntent().getStringExtra(LMS);
            if (!lmsExtra.isEmpty()) {

                final AppCompatTextView lmsTextView = findViewById(R.id.lms_title);
                addRowLinkable(lmsExtra, lmsLinearLayoutCompat, lmsTextView, ClipData.newPlainText("Link", lmsExtra));
            } else {
                lmsLinearLayoutCompat.setVisibility(View.GONE);
            }
        } else {
            lmsLinearLayoutCompat.setVisibility(View.GONE);
        }

        if (!isPlaceholder) {

            // Falls back to the app's campus resource when no DRAWABLE_ID extra was passed.
            drawableId = getIntent().getIntExtra(DRAWABLE_ID, getApp().getCampusRes());

            getCollapsingImageView().setImageDrawable(ContextCompat.getDrawable(this, drawableId));

            // The image is already set synchronously, so the enter transition can run right away.
            startPostponedEnterTransition();

        } else {

            final String url = getUrl();
            // The first load uses an empty URL, so the header shows the cd color while the real
            // image is pending.
            new GlideUtils(PlanningDetailActivity.this, "").loadTarget(GlideUtils.TargetCallback.ofScrollingActivity(PlanningDetailActivity.this, collapsingImageView, isPlaceholder(), Target.SIZE_ORIGINAL), cd);

            // After 500 ms the real URL from getUrl is loaded into the same view, and the
            // transition name is applied again.
            new Handler().postDelayed(() -> {

                new GlideUtils(PlanningDetailActivity.this, url).loadTarget(GlideUtils.TargetCallback.ofScrollingActivity(PlanningDetailActivity.this, collapsingImageView, isPlaceholder(), Target.SIZE_ORIGINAL), cd);

                ViewCompat.setTransitionName(getCollapsingImageView(), getString(R.string.animation_scrolling_activity_img));
            }, 500);
        }
        ViewCompat.setTransitionName(getCollapsingImageView(), getString(R.string.animation_scrolling_activity_img));

    }

    /**
     * Shows the row and underlines the label's current text over its full length. A tap opens
     * extra through clickListener, and a long press copies clipData. The long-press lambda returns
     * true to consume the event, so the tap listener does not also fire.
     */
    private void addRowLinkable(String extra, LinearLayoutCompat linkLinearLayoutCompat, AppCompatTextView linkTextView, ClipData clipData) {
        linkLinearLayoutCompat.setVisibility(View.VISIBLE);

        Spannable linkSpannable = new SpannableString(linkTextView.getText());
        linkSpannable.setSpan(new UnderlineSpan(), 0, linkSpannable.length(), 0);
        linkTextView.setText(linkSpannable);

        linkLinearLayoutCompat.setOnClickListener(v -> clickListener(extra));

        linkLinearLayoutCompat.setOnLongClickListener(v -> {
            copyToClip(v.getContext(), clipData);
            return true;
        });
    }

    @Override
    public int setView() {
        return R.layout.activity_detail_planning;
    }

    /**
     * Shares lastClickTime with the teacher row, so all these taps go through one debounce.
     */
    private void clickListener(String link) {
        final long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < CLICK_TIME_INTERVAL) return;
        lastClickTime = clickTime;

        // String.valueOf turns a null link into the text "null" rather than throwing.
        String linkPresent = String.valueOf(link);

        if (!linkPresent.startsWith("http://") && !linkPresent.startsWith("https://"))
            linkPresent = "http://" + linkPresent;

        // Flags are OR-ed into the shared intent, so repeating this on every tap changes nothing
        // after the first.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            customTabsIntent.launchUrl(PlanningDetailActivity.this, Uri.parse(linkPresent));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(PlanningDetailActivity.this, R.string.error_visio, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Sets clipData as the primary clip, then shows the copy_link confirmation toast.
     */
    private void copyToClip(Context context, ClipData clipData) {
        Toast toast = Toast.makeText(context, R.string.copy_link, Toast.LENGTH_SHORT);

        final ClipboardManager clipMan = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        clipMan.setPrimaryClip(clipData);
        toast.show();
    }
}

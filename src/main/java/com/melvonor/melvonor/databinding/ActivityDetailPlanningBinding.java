/*
 * Holds direct references to the views of a planning detail layout: the coordinator root, an app
 * bar with collapsing toolbar, image and toolbar, a floating action button, a title, and pairs of
 * row containers and texts for time, timezone, locations, teachers, description, link and lms.
 * Both inflate overloads end in bind. bind looks each id up under the root in a fixed order,
 * throws on the first one that is absent, and only then builds the holder through the private
 * constructor. Once an instance exists, every public field is final and non-null, so callers can
 * fill, show or hide a row without further lookups or null checks.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * View binding for the activity_detail_planning.xml layout.
 */
public final class ActivityDetailPlanningBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot, which returns it typed as CoordinatorLayout.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final AppCompatImageView collapsingImage;

    @NonNull
    public final CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * Each ...Row field and the ...Text or ...Title field of the same prefix are kept as separate,
     * unrelated references. Hiding a row and setting its text are therefore two independent steps
     * for the caller.
     */
    @NonNull
    public final LinearLayoutCompat descriptionRow;

    @NonNull
    public final AppCompatTextView descriptionText;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final LinearLayoutCompat linkRow;

    @NonNull
    public final AppCompatTextView linkTitle;

    @NonNull
    public final LinearLayoutCompat lmsRow;

    @NonNull
    public final AppCompatTextView lmsTitle;

    @NonNull
    public final LinearLayoutCompat locationsRow;

    @NonNull
    public final AppCompatTextView locationsText;

    @NonNull
    public final LinearLayoutCompat teachersRow;

    @NonNull
    public final AppCompatTextView teachersText;

    @NonNull
    public final LinearLayoutCompat timeRow;

    @NonNull
    public final AppCompatTextView timeText;

    /**
     * Unlike the other rows, this one is typed as CardView. If the layout puts a different element
     * class under this id, bind fails with ClassCastException at the lookup instead of returning.
     */
    @NonNull
    public final CardView timezoneRow;

    @NonNull
    public final AppCompatTextView timezoneText;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private so that instances come only from bind, which has already checked every argument for
     * null.
     */
    private ActivityDetailPlanningBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appBarLayout,
            @NonNull AppCompatImageView collapsingImage,
            @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
            @NonNull LinearLayoutCompat descriptionRow,
            @NonNull AppCompatTextView descriptionText,
            @NonNull FloatingActionButton fab,
            @NonNull LinearLayoutCompat linkRow,
            @NonNull AppCompatTextView linkTitle,
            @NonNull LinearLayoutCompat lmsRow,
            @NonNull AppCompatTextView lmsTitle,
            @NonNull LinearLayoutCompat locationsRow,
            @NonNull AppCompatTextView locationsText,
            @NonNull LinearLayoutCompat teachersRow,
            @NonNull AppCompatTextView teachersText,
            @NonNull LinearLayoutCompat timeRow,
            @NonNull AppCompatTextView timeText,
            @NonNull CardView timezoneRow,
            @NonNull AppCompatTextView timezoneText,
            @NonNull AppCompatTextView titleText,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.collapsingImage = collapsingImage;
        this.collapsingToolbarLayout = collapsingToolbarLayout;
        this.descriptionRow = descriptionRow;
        this.descriptionText = descriptionText;
        this.fab = fab;
        this.linkRow = linkRow;
        this.linkTitle = linkTitle;
        this.lmsRow = lmsRow;
        this.lmsTitle = lmsTitle;
        this.locationsRow = locationsRow;
        this.locationsText = locationsText;
        this.teachersRow = teachersRow;
        this.teachersText = teachersText;
        this.timeRow = timeRow;
        this.timeText = timeText;
        this.timezoneRow = timezoneRow;
        this.timezoneText = timezoneText;
        this.titleText = titleText;
        this.toolbar = toolbar;
    }

    /**
     * The covariant return type lets callers use CoordinatorLayout methods on the root directly.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDetailPlanningBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no parent-derived layout parameters and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDetailPlanningBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is deliberately passed as false to the inflater, because inflating with
        // true would return the parent and bind would then cast the wrong view. Attaching happens
        // separately below.
        View root = inflater.inflate(R.layout.activity_detail_planning, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Creates no views. It only finds existing ones under rootView, so it can wrap a hierarchy
     * inflated anywhere as long as the root is a CoordinatorLayout.
     */
    @NonNull
    public static ActivityDetailPlanningBinding bind(@NonNull View rootView) {
        // One id variable is reused so each failure branch reports the id whose lookup just
        // failed. Lookups follow the constructor's parameter order, so when several views are
        // missing, only the first in this order is named. For example, a layout lacking both fab
        // and toolbar reports fab.
        int id = R.id.app_bar_layout;
        // The generic result takes its type from the variable. A view of another class under this
        // id therefore fails here with ClassCastException rather than at the null check.
        AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
        if (appBarLayout == null) {
            // The thrown message reads "Missing required view with ID: " followed by a
            // package:id/entry name.
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.collapsing_image;
        AppCompatImageView collapsingImage = ViewBindings.findChildViewById(rootView, id);
        if (collapsingImage == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.collapsing_toolbar_layout;
        CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
        if (collapsingToolbarLayout == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.description_row;
        LinearLayoutCompat descriptionRow = ViewBindings.findChildViewById(rootView, id);
        if (descriptionRow == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.description_text;
        AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
        if (descriptionText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.fab;
        FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
        if (fab == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.link_row;
        LinearLayoutCompat linkRow = ViewBindings.findChildViewById(rootView, id);
        if (linkRow == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.link_title;
        AppCompatTextView linkTitle = ViewBindings.findChildViewById(rootView, id);
        if (linkTitle == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.lms_row;
        LinearLayoutCompat lmsRow = ViewBindings.findChildViewById(rootView, id);
        if (lmsRow == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.lms_title;
        AppCompatTextView lmsTitle = ViewBindings.findChildViewById(rootView, id);
        if (lmsTitle == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.locations_row;
        LinearLayoutCompat locationsRow = ViewBindings.findChildViewById(rootView, id);
        if (locationsRow == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.locations_text;
        AppCompatTextView locationsText = ViewBindings.findChildViewById(rootView, id);
        if (locationsText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.teachers_row;
        LinearLayoutCompat teachersRow = ViewBindings.findChildViewById(rootView, id);
        if (teachersRow == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.teachers_text;
        AppCompatTextView teachersText = ViewBindings.findChildViewById(rootView, id);
        if (teachersText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.time_row;
        LinearLayoutCompat timeRow = ViewBindings.findChildViewById(rootView, id);
        if (timeRow == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.time_text;
        AppCompatTextView timeText = ViewBindings.findChildViewById(rootView, id);
        if (timeText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.timezone_row;
        // The CardView type must match the layout's element for the timezone row, as with every
        // other typed lookup here.
        CardView timezoneRow = ViewBindings.findChildViewById(rootView, id);
        if (timezoneRow == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.timezone_text;
        AppCompatTextView timezoneText = ViewBindings.findChildViewById(rootView, id);
        if (timezoneText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.title_text;
        AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The root itself is never looked up, only cast. A root that is not a CoordinatorLayout
        // throws ClassCastException, and only after all twenty lookups have succeeded.
        return new ActivityDetailPlanningBinding((CoordinatorLayout) rootView, appBarLayout, collapsingImage, collapsingToolbarLayout, descriptionRow, descriptionText, fab, linkRow, linkTitle, lmsRow, lmsTitle, locationsRow, locationsText, teachersRow, teachersText, timeRow, timeText, timezoneRow, timezoneText, titleText, toolbar);
    }
}

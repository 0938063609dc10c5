package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;

/**
 * A view binding class for the layout file {@code planning_groups_title.xml}.
 */
public final class PlanningGroupsTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A non-null view of type {@link android.widget.SearchView}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final SearchView planningGroupsSearchview;

  /**
   * A non-null view of type {@link android.widget.TextView}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final TextView planningGroupsTitle;

  /**
   * Only bind calls this, after both lookups succeeded, so neither view field is null.
   */
  private PlanningGroupsTitleBinding(@NonNull LinearLayout rootView,
      @NonNull SearchView planningGroupsSearchview, @NonNull TextView planningGroupsTitle) {
    this.rootView = rootView;
    this.planningGroupsSearchview = planningGroupsSearchview;
    this.planningGroupsTitle = planningGroupsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlanningGroupsTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlanningGroupsTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies LayoutParams for the root's layout_ attributes. False keeps the return value
    // as the inflated root, which bind needs.
    View root = inflater.inflate(R.layout.planning_groups_title, parent, false);
    // Needs a non-null parent when true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlanningGroupsTitleBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      // The search view is looked up first, so if both views are absent the error names
      // planning_groups_searchview.
      id = R.id.planning_groups_searchview;
      SearchView planningGroupsSearchview = ViewBindings.findChildViewById(rootView, id);
      if (planningGroupsSearchview == null) {
        break missingId;
      }

      id = R.id.planning_groups_title;
      TextView planningGroupsTitle = ViewBindings.findChildViewById(rootView, id);
      if (planningGroupsTitle == null) {
        break missingId;
      }

      return new PlanningGroupsTitleBinding((LinearLayout) rootView, planningGroupsSearchview,
          planningGroupsTitle);
    }
    // The name has the form "package:type/entry", for example
    // "com.melvonor.melvonor:id/planning_groups_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

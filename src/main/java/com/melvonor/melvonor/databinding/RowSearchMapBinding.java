package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;

/**
 * A view binding class for the layout file {@code row_search_map.xml}.
 */
public final class RowSearchMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * A non-null view of type {@link androidx.appcompat.widget.AppCompatTextView}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final AppCompatTextView hierarchyPlan;

  /**
   * A non-null view of type
   * {@link androidx.appcompat.widget.LinearLayoutCompat}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final LinearLayoutCompat linearLocation;

  /**
   * A non-null view of type {@link androidx.appcompat.widget.AppCompatTextView}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final AppCompatTextView titlePlan;

  private RowSearchMapBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView hierarchyPlan, @NonNull LinearLayoutCompat linearLocation,
      @NonNull AppCompatTextView titlePlan) {
    this.rootView = rootView;
    this.hierarchyPlan = hierarchyPlan;
    this.linearLocation = linearLocation;
    this.titlePlan = titlePlan;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSearchMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSearchMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies LayoutParams for the root. Attaching is done below, so bind gets the
    // layout root, not parent.
    View root = inflater.inflate(R.layout.row_search_map, parent, false);
    // Needs a non-null parent when true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSearchMapBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      // A view with this ID that is not an AppCompatTextView fails with ClassCastException, not
      // the missing-view exception.
      id = R.id.hierarchy_plan;
      AppCompatTextView hierarchyPlan = ViewBindings.findChildViewById(rootView, id);
      if (hierarchyPlan == null) {
        break missingId;
      }

      // The root layout itself is the linear_location view.
      LinearLayoutCompat linearLocation = (LinearLayoutCompat) rootView;

      // linear_location is the root, so it gets no lookup or null check, and id moves straight
      // from hierarchy_plan to title_plan.
      id = R.id.title_plan;
      AppCompatTextView titlePlan = ViewBindings.findChildViewById(rootView, id);
      if (titlePlan == null) {
        break missingId;
      }

      // rootView and linearLocation are the same object here, so both fields refer to one view.
      return new RowSearchMapBinding((LinearLayoutCompat) rootView, hierarchyPlan, linearLocation,
          titlePlan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

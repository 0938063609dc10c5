/*
 * Binds the fragment_planning layout, a FrameLayout root holding a DayView and a
 * SwipeRefreshLayout. The inflate overloads produce the view and call bind. bind requires both
 * children by id and throws a NullPointerException with the resource name of the first one that is
 * absent.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;
import com.melvonor.gouvinb.dayview.DayView;

public final class FragmentPlanningBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DayView dayView;

  @NonNull
  public final SwipeRefreshLayout swipeToRefreshPlanning;

  private FragmentPlanningBinding(@NonNull FrameLayout rootView, @NonNull DayView dayView,
      @NonNull SwipeRefreshLayout swipeToRefreshPlanning) {
    this.rootView = rootView;
    this.dayView = dayView;
    this.swipeToRefreshPlanning = swipeToRefreshPlanning;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlanningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlanningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation reads layout params from parent without attaching; the explicit addView then
    // attaches only when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_planning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlanningBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; id holds the one reported when missing.
    int id;
    missingId: {
      id = R.id.day_view;
      DayView dayView = ViewBindings.findChildViewById(rootView, id);
      if (dayView == null) {
        break missingId;
      }

      // The lookup searches below the root, so the refresh layout may be nested inside other
      // children rather than sitting directly under the root.
      id = R.id.swipe_to_refresh_planning;
      SwipeRefreshLayout swipeToRefreshPlanning = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefreshPlanning == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw ClassCastException after both
      // lookups succeed.
      return new FragmentPlanningBinding((FrameLayout) rootView, dayView, swipeToRefreshPlanning);
    }
    // For example, a layout lacking day_view reports com.melvonor.melvonor:id/day_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

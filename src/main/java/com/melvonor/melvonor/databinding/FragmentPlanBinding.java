/*
 * Binds the fragment_plan layout, whose CoordinatorLayout root contains a card, a floating action
 * button and a FragmentContainerView. bind collects these children by id and also exposes the root
 * a second time as coordinatorMap, so that field and getRoot refer to the same view. A failed
 * lookup ends in a NullPointerException naming the first missing id.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentPlanBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialCardView bottomSheet;

  @NonNull
  public final CoordinatorLayout coordinatorMap;

  @NonNull
  public final FloatingActionButton innerPlan;

  @NonNull
  public final FragmentContainerView mapView;

  private FragmentPlanBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialCardView bottomSheet, @NonNull CoordinatorLayout coordinatorMap,
      @NonNull FloatingActionButton innerPlan, @NonNull FragmentContainerView mapView) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.coordinatorMap = coordinatorMap;
    this.innerPlan = innerPlan;
    this.mapView = mapView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The view is attached with addView when requested, so
    // the returned root is the inflated layout, and a null parent with attach set to true fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlanBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; id holds the one reported when missing.
    int id;
    missingId: {
      id = R.id.bottom_sheet;
      MaterialCardView bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      // coordinatorMap is a cast of the root, not a lookup, so it needs no id and cannot fail the
      // missing-view check; a root that is not a CoordinatorLayout throws ClassCastException here
      // instead.
      CoordinatorLayout coordinatorMap = (CoordinatorLayout) rootView;

      id = R.id.inner_plan;
      FloatingActionButton innerPlan = ViewBindings.findChildViewById(rootView, id);
      if (innerPlan == null) {
        break missingId;
      }

      // If both the button and this container are missing, only inner_plan is reported because it
      // is checked first.
      id = R.id.mapView;
      FragmentContainerView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      return new FragmentPlanBinding((CoordinatorLayout) rootView, bottomSheet, coordinatorMap,
          innerPlan, mapView);
    }
    // For example, a missing floating button gives com.melvonor.melvonor:id/inner_plan in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

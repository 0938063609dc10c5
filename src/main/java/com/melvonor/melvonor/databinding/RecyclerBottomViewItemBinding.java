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
 * A view binding class for the layout file {@code recycler_bottom_view_item.xml}.
 */
public final class RecyclerBottomViewItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * A non-null view of type {@link androidx.appcompat.widget.AppCompatTextView}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final AppCompatTextView descPlan;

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

  private RecyclerBottomViewItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView descPlan, @NonNull LinearLayoutCompat linearLocation,
      @NonNull AppCompatTextView titlePlan) {
    this.rootView = rootView;
    this.descPlan = descPlan;
    this.linearLocation = linearLocation;
    this.titlePlan = titlePlan;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerBottomViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerBottomViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only provides LayoutParams for the root here. Attachment happens below, so bind gets
    // the layout root.
    View root = inflater.inflate(R.layout.recycler_bottom_view_item, parent, false);
    // Needs a non-null parent when true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a LinearLayoutCompat throws ClassCastException, but only after desc_plan
   * was found.
   */
  @NonNull
  public static RecyclerBottomViewItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.desc_plan;
      AppCompatTextView descPlan = ViewBindings.findChildViewById(rootView, id);
      if (descPlan == null) {
        break missingId;
      }

      // The root layout itself is the linear_location view.
      LinearLayoutCompat linearLocation = (LinearLayoutCompat) rootView;

      // Since linear_location is the root, it needs no lookup or null check, and id goes straight
      // from desc_plan to title_plan.
      id = R.id.title_plan;
      AppCompatTextView titlePlan = ViewBindings.findChildViewById(rootView, id);
      if (titlePlan == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as linearLocation, so both fields hold the same
      // view.
      return new RecyclerBottomViewItemBinding((LinearLayoutCompat) rootView, descPlan,
          linearLocation, titlePlan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

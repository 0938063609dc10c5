package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;

/**
 * A view binding class for the layout file {@code planning_groups_entry_check.xml}.
 */
public final class PlanningGroupsEntryCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A non-null view of type {@link android.widget.CheckBox}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final CheckBox entryCompound;

  /**
   * Reached only from bind once entry_compound was found, so entryCompound is never null.
   */
  private PlanningGroupsEntryCheckBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox entryCompound) {
    this.rootView = rootView;
    this.entryCompound = entryCompound;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlanningGroupsEntryCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlanningGroupsEntryCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only to resolve the root's layout_ attributes. Attaching is left to the
    // check below, so the inflated root is what gets bound.
    View root = inflater.inflate(R.layout.planning_groups_entry_check, parent, false);
    // Needs a non-null parent when true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlanningGroupsEntryCheckBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.entry_compound;
      CheckBox entryCompound = ViewBindings.findChildViewById(rootView, id);
      if (entryCompound == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new PlanningGroupsEntryCheckBinding((LinearLayout) rootView, entryCompound);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;

/**
 * A view binding class for the layout file {@code planning_groups_entry_radio.xml}.
 */
public final class PlanningGroupsEntryRadioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A non-null view of type {@link android.widget.RadioButton}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final RadioButton entryCompound;

  /**
   * Only bind calls this, after entry_compound was found, so entryCompound is never null.
   */
  private PlanningGroupsEntryRadioBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton entryCompound) {
    this.rootView = rootView;
    this.entryCompound = entryCompound;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlanningGroupsEntryRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlanningGroupsEntryRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false applies its LayoutParams to the root without attaching, so bind
    // receives the layout root rather than parent.
    View root = inflater.inflate(R.layout.planning_groups_entry_radio, parent, false);
    // With attachToParent true, parent must not be null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlanningGroupsEntryRadioBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.entry_compound;
      // A view with this ID that is not a RadioButton fails with ClassCastException, not the
      // missing-view exception.
      RadioButton entryCompound = ViewBindings.findChildViewById(rootView, id);
      if (entryCompound == null) {
        break missingId;
      }

      return new PlanningGroupsEntryRadioBinding((LinearLayout) rootView, entryCompound);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

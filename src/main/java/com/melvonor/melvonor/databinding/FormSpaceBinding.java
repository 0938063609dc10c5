/*
 * Wraps the form_space layout, whose root is itself a Space, so the root and the formSpace field
 * are the same view. Either inflate overload creates the view and hands it to bind, which only
 * checks for null and casts it.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvonor.melvonor.R;

public final class FormSpaceBinding implements ViewBinding {
  @NonNull
  private final Space rootView;

  @NonNull
  public final Space formSpace;

  private FormSpaceBinding(@NonNull Space rootView, @NonNull Space formSpace) {
    this.rootView = rootView;
    this.formSpace = formSpace;
  }

  @Override
  @NonNull
  public Space getRoot() {
    return rootView;
  }

  @NonNull
  public static FormSpaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from parent
    // while still returning the inflated view itself; attachToParent true then needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.form_space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormSpaceBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    Space formSpace = (Space) rootView;

    return new FormSpaceBinding((Space) rootView, formSpace);
  }
}

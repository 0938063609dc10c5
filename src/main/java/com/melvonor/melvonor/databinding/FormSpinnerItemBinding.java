/*
 * Wraps the form_spinner_item layout, whose root is a single MaterialTextView. The binding has no
 * child fields, so that view is exposed only through getRoot. Both inflate overloads end in bind,
 * which checks for null and casts.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvonor.melvonor.R;
import com.google.android.material.textview.MaterialTextView;

public final class FormSpinnerItemBinding implements ViewBinding {
  @NonNull
  private final MaterialTextView rootView;

  private FormSpinnerItemBinding(@NonNull MaterialTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params. Attaching happens afterwards, so the
    // returned root is the text view itself, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.form_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormSpinnerItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FormSpinnerItemBinding((MaterialTextView) rootView);
  }
}

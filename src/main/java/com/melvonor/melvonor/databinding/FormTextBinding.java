/*
 * Wraps the form_text layout, a lone MaterialTextView that serves as both the root and the
 * formTextview field. Inflation goes through bind, which rejects null with a NullPointerException
 * and then casts the view.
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

public final class FormTextBinding implements ViewBinding {
  @NonNull
  private final MaterialTextView rootView;

  @NonNull
  public final MaterialTextView formTextview;

  private FormTextBinding(@NonNull MaterialTextView rootView,
      @NonNull MaterialTextView formTextview) {
    this.rootView = rootView;
    this.formTextview = formTextview;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still uses parent for layout params; attaching with
    // addView afterwards keeps the return value the inflated text view.
    View root = inflater.inflate(R.layout.form_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormTextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException when the view is not a MaterialTextView.
    MaterialTextView formTextview = (MaterialTextView) rootView;

    return new FormTextBinding((MaterialTextView) rootView, formTextview);
  }
}

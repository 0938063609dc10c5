/*
 * Binds the form_text_field_area layout, whose root is a TextInputLayout containing a
 * TextInputEditText. bind finds the edit text by id and reuses the root as the formTextInputLayout
 * field, so that field and getRoot return the same view. If the edit text is absent, bind throws a
 * NullPointerException carrying its resource name.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FormTextFieldAreaBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputEditText formTextInputEditText;

  @NonNull
  public final TextInputLayout formTextInputLayout;

  private FormTextFieldAreaBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputEditText formTextInputEditText,
      @NonNull TextInputLayout formTextInputLayout) {
    this.rootView = rootView;
    this.formTextInputEditText = formTextInputEditText;
    this.formTextInputLayout = formTextInputLayout;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormTextFieldAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormTextFieldAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent provides layout params without being attached to; addView then attaches when asked,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.form_text_field_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormTextFieldAreaBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress so the failure path can name it.
    int id;
    missingId: {
      id = R.id.form_text_input_edit_text;
      TextInputEditText formTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (formTextInputEditText == null) {
        break missingId;
      }

      // The layout field is the root itself, taken by cast rather than by lookup; a root of
      // another type throws ClassCastException.
      TextInputLayout formTextInputLayout = (TextInputLayout) rootView;

      return new FormTextFieldAreaBinding((TextInputLayout) rootView, formTextInputEditText,
          formTextInputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

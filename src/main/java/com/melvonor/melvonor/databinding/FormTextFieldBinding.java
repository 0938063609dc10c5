/*
 * Binds the form_text_field layout: a TextInputLayout root with a TextInputEditText inside it. The
 * inflate overloads hand the new view to bind, which requires the edit text child and otherwise
 * throws a NullPointerException naming its id. The root doubles as the formTextInputLayout field.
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

public final class FormTextFieldBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputEditText formTextInputEditText;

  @NonNull
  public final TextInputLayout formTextInputLayout;

  private FormTextFieldBinding(@NonNull TextInputLayout rootView,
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
  public static FormTextFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormTextFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflater returns the layout root, not parent, while
    // still reading layout params from parent; the later addView needs a non-null parent.
    View root = inflater.inflate(R.layout.form_text_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormTextFieldBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.form_text_input_edit_text;
      TextInputEditText formTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (formTextInputEditText == null) {
        break missingId;
      }

      // Cast, not looked up: the root is the layout field, and a root of any other type fails with
      // ClassCastException.
      TextInputLayout formTextInputLayout = (TextInputLayout) rootView;

      return new FormTextFieldBinding((TextInputLayout) rootView, formTextInputEditText,
          formTextInputLayout);
    }
    // Only the single edit text id can reach here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

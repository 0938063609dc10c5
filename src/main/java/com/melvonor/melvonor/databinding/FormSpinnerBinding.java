/*
 * Binds the form_spinner layout, a ConstraintLayout root holding a spinner, a card and an error
 * text view, to typed fields. The inflate overloads create the view tree and pass it to bind. bind
 * looks up the three children by id and builds the binding only when all of them are found;
 * otherwise it throws and names the first absent id. The root itself is reachable only through
 * getRoot.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class FormSpinnerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatSpinner formAppCompatSpinner;

  @NonNull
  public final MaterialCardView formCardview;

  @NonNull
  public final MaterialTextView formTextviewError;

  private FormSpinnerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatSpinner formAppCompatSpinner, @NonNull MaterialCardView formCardview,
      @NonNull MaterialTextView formTextviewError) {
    this.rootView = rootView;
    this.formAppCompatSpinner = formAppCompatSpinner;
    this.formCardview = formCardview;
    this.formTextviewError = formTextviewError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent, and the
    // call returns the layout root rather than parent; attaching is then done explicitly.
    View root = inflater.inflate(R.layout.form_spinner, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormSpinnerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; id holds the one reported when missing.
    int id;
    missingId: {
      id = R.id.form_app_compat_spinner;
      AppCompatSpinner formAppCompatSpinner = ViewBindings.findChildViewById(rootView, id);
      if (formAppCompatSpinner == null) {
        break missingId;
      }

      id = R.id.form_cardview;
      MaterialCardView formCardview = ViewBindings.findChildViewById(rootView, id);
      if (formCardview == null) {
        break missingId;
      }

      id = R.id.form_textview_error;
      MaterialTextView formTextviewError = ViewBindings.findChildViewById(rootView, id);
      if (formTextviewError == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed to bind is not a
      // ConstraintLayout, even after all three lookups succeed.
      return new FormSpinnerBinding((ConstraintLayout) rootView, formAppCompatSpinner, formCardview,
          formTextviewError);
    }
    // Control gets here only after a break, with id still holding the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_student_card layout to typed fields: a ConstraintLayout root, an error text,
 * two progress bars, an image, a button and a nested row included from another layout. bind casts
 * the root, then finds each child by id in a fixed order, and binds the included row through
 * RowStudentCardBinding.bind. Any absent child stops the process with a NullPointerException
 * naming its id. The inflate overloads create the view tree and delegate to bind.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentStudentCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout containerCard;

  @NonNull
  public final AppCompatTextView errorMsg;

  /**
   * Binding for the included row, built from the view with id include rather than held as a raw
   * view.
   */
  @NonNull
  public final RowStudentCardBinding include;

  @NonNull
  public final ProgressBar loaderStudentcard;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final AppCompatImageView qrcode;

  @NonNull
  public final MaterialButton refresh;

  private FragmentStudentCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerCard, @NonNull AppCompatTextView errorMsg,
      @NonNull RowStudentCardBinding include, @NonNull ProgressBar loaderStudentcard,
      @NonNull ProgressBar progressbar, @NonNull AppCompatImageView qrcode,
      @NonNull MaterialButton refresh) {
    this.rootView = rootView;
    this.containerCard = containerCard;
    this.errorMsg = errorMsg;
    this.include = include;
    this.loaderStudentcard = loaderStudentcard;
    this.progressbar = progressbar;
    this.qrcode = qrcode;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStudentCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStudentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent lends its layout params without being attached to; addView attaches afterwards when
    // asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_student_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStudentCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; id holds the one reported when missing.
    int id;
    missingId: {
      // containerCard is the root itself, taken before any lookup; a root that is not a
      // ConstraintLayout throws ClassCastException here before any id is checked.
      ConstraintLayout containerCard = (ConstraintLayout) rootView;

      id = R.id.error_msg;
      AppCompatTextView errorMsg = ViewBindings.findChildViewById(rootView, id);
      if (errorMsg == null) {
        break missingId;
      }

      id = R.id.include;
      // Looked up as a plain View because its type comes from the included layout; only its
      // presence is checked here.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Whatever RowStudentCardBinding.bind throws propagates out of this method, and the later
      // lookups, starting with loader_studentcard, are not reached.
      RowStudentCardBinding binding_include = RowStudentCardBinding.bind(include);

      id = R.id.loader_studentcard;
      ProgressBar loaderStudentcard = ViewBindings.findChildViewById(rootView, id);
      if (loaderStudentcard == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.qrcode;
      AppCompatImageView qrcode = ViewBindings.findChildViewById(rootView, id);
      if (qrcode == null) {
        break missingId;
      }

      id = R.id.refresh;
      MaterialButton refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      // Every field passed here is non-null, because each lookup that returned null broke out
      // before this point.
      return new FragmentStudentCardBinding((ConstraintLayout) rootView, containerCard, errorMsg,
          binding_include, loaderStudentcard, progressbar, qrcode, refresh);
    }
    // Only the first missing child in lookup order is named, for example
    // com.melvonor.melvonor:id/qrcode.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

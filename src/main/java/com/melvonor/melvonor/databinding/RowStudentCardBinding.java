/*
 * Binds the student card row: a CardView root holding a barcode image, two GridViews, a logo, a
 * header picture and a user name text. inflate builds the tree from the row layout and passes it
 * to bind. bind resolves each child by id in a fixed order and stops at the first absent one with
 * a NullPointerException that names it. The holder keeps final references, so a row's views are
 * found once instead of on every access.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;

public final class RowStudentCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatImageView barcode;

  /**
   * Not a child: bind sets this to the root itself, so cardStudent and getRoot() return the same
   * CardView.
   */
  @NonNull
  public final CardView cardStudent;

  @NonNull
  public final GridView gridInfo;

  @NonNull
  public final GridView gridMor;

  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final AppCompatImageView pictureHeader;

  @NonNull
  public final AppCompatTextView userName;

  /**
   * Private, so instances come only from bind, after every required view has been found.
   */
  private RowStudentCardBinding(@NonNull CardView rootView, @NonNull AppCompatImageView barcode,
      @NonNull CardView cardStudent, @NonNull GridView gridInfo, @NonNull GridView gridMor,
      @NonNull AppCompatImageView logo, @NonNull AppCompatImageView pictureHeader,
      @NonNull AppCompatTextView userName) {
    this.rootView = rootView;
    this.barcode = barcode;
    this.cardStudent = cardStudent;
    this.gridInfo = gridInfo;
    this.gridMor = gridMor;
    this.logo = logo;
    this.pictureHeader = pictureHeader;
    this.userName = userName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowStudentCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, root gets no layout params derived from a parent, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowStudentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; the explicit addView attaches the view. A null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.row_student_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowStudentCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run barcode, grid_info, grid_mor, logo, picture_header, user_name. If logo and
    // user_name are both absent, the message names only logo, because the first break ends the
    // search.
    missingId: {
      AppCompatImageView barcode = ViewBindings.findChildViewById(rootView, R.id.barcode);
      if (barcode == null) {
        id = R.id.barcode;
        break missingId;
      }

      // No lookup is done here: the root is taken as the card. The cast throws ClassCastException
      // when the layout's root is not a CardView.
      CardView cardStudent = (CardView) rootView;

      GridView gridInfo = ViewBindings.findChildViewById(rootView, R.id.grid_info);
      if (gridInfo == null) {
        id = R.id.grid_info;
        break missingId;
      }

      GridView gridMor = ViewBindings.findChildViewById(rootView, R.id.grid_mor);
      if (gridMor == null) {
        id = R.id.grid_mor;
        break missingId;
      }

      AppCompatImageView logo = ViewBindings.findChildViewById(rootView, R.id.logo);
      if (logo == null) {
        id = R.id.logo;
        break missingId;
      }

      AppCompatImageView pictureHeader = ViewBindings.findChildViewById(rootView, R.id.picture_header);
      if (pictureHeader == null) {
        id = R.id.picture_header;
        break missingId;
      }

      AppCompatTextView userName = ViewBindings.findChildViewById(rootView, R.id.user_name);
      if (userName == null) {
        id = R.id.user_name;
        break missingId;
      }

      return new RowStudentCardBinding((CardView) rootView, barcode, cardStudent, gridInfo, gridMor,
          logo, pictureHeader, userName);
    }
    // For a missing grid_info this yields com.melvonor.melvonor:id/grid_info, which is appended to
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

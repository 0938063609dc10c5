/*
 * Binds the grid_student_card layout, a ConstraintLayout root with two text views, to the fields
 * contentGrid and titleGrid. The inflate overloads create the view and pass it to bind. bind finds
 * both text views by id and, if either is absent, throws a NullPointerException with the resource
 * name of the first missing id.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;

public final class GridStudentCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView contentGrid;

  @NonNull
  public final AppCompatTextView titleGrid;

  private GridStudentCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView contentGrid, @NonNull AppCompatTextView titleGrid) {
    this.rootView = rootView;
    this.contentGrid = contentGrid;
    this.titleGrid = titleGrid;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridStudentCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridStudentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Setting attach to false keeps the return value the layout root while parent still supplies
    // layout params; addView then requires a non-null parent.
    View root = inflater.inflate(R.layout.grid_student_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridStudentCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; id holds the one reported when missing.
    int id;
    missingId: {
      // content_grid is checked first, so when both ids are missing the error names content_grid.
      id = R.id.content_grid;
      AppCompatTextView contentGrid = ViewBindings.findChildViewById(rootView, id);
      if (contentGrid == null) {
        break missingId;
      }

      id = R.id.title_grid;
      AppCompatTextView titleGrid = ViewBindings.findChildViewById(rootView, id);
      if (titleGrid == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new GridStudentCardBinding((ConstraintLayout) rootView, contentGrid, titleGrid);
    }
    // id is always set here, since it is assigned before the first possible break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

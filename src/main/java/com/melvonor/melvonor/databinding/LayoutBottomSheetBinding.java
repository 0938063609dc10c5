package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;

/**
 * A view binding class for the layout file {@code layout_bottom_sheet.xml}.
 */
public final class LayoutBottomSheetBinding implements ViewBinding {
  /**
   * Every field is assigned once by the private constructor, which bind calls only after all nine
   * lookups found their views.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A non-null view of type
   * {@link androidx.appcompat.widget.LinearLayoutCompat}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final LinearLayoutCompat bottomSheetHeader;

  /**
   * A non-null view of type {@link androidx.appcompat.widget.LinearLayoutCompat}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final LinearLayoutCompat containerTitle;

  /**
   * A non-null view of type {@link androidx.appcompat.widget.AppCompatTextView}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final AppCompatTextView detail;

  /**
   * A non-null view of type {@link androidx.appcompat.widget.AppCompatButton}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final AppCompatButton directionBottomSheet;

  /**
   * A non-null view of type {@link androidx.appcompat.widget.AppCompatTextView}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final AppCompatTextView distanceBottomSheet;

  /**
   * A non-null view of type {@link androidx.appcompat.widget.AppCompatImageView}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final AppCompatImageView imageBottomSheet;

  /**
   * A non-null view of type {@link androidx.recyclerview.widget.RecyclerView}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final RecyclerView recyclerBottomSheet;

  /**
   * A non-null view of type {@link androidx.recyclerview.widget.RecyclerView}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final RecyclerView recyclerSearch;

  /**
   * A non-null view of type {@link androidx.appcompat.widget.AppCompatTextView}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final AppCompatTextView titleBottomSheet;

  private LayoutBottomSheetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayoutCompat bottomSheetHeader, @NonNull LinearLayoutCompat containerTitle,
      @NonNull AppCompatTextView detail, @NonNull AppCompatButton directionBottomSheet,
      @NonNull AppCompatTextView distanceBottomSheet,
      @NonNull AppCompatImageView imageBottomSheet,
      @NonNull RecyclerView recyclerBottomSheet, @NonNull RecyclerView recyclerSearch,
      @NonNull AppCompatTextView titleBottomSheet) {
    this.rootView = rootView;
    this.bottomSheetHeader = bottomSheetHeader;
    this.containerTitle = containerTitle;
    this.detail = detail;
    this.directionBottomSheet = directionBottomSheet;
    this.distanceBottomSheet = distanceBottomSheet;
    this.imageBottomSheet = imageBottomSheet;
    this.recyclerBottomSheet = recyclerBottomSheet;
    this.recyclerSearch = recyclerSearch;
    this.titleBottomSheet = titleBottomSheet;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes produce no LayoutParams, so whoever adds the
    // root supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent resolves the root's layout_ attributes against it, while false makes inflate
    // return the layout root itself. Attaching is done below instead.
    View root = inflater.inflate(R.layout.layout_bottom_sheet, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A view found under the right ID but of another class fails with ClassCastException rather than
   * the missing-view exception.
   */
  @NonNull
  public static LayoutBottomSheetBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // A break from any check below skips the constructor and lands on the throw, with id still
    // naming the absent view.
    missingId: {
      // Lookups run in field order, so when several views are missing only the first in this order
      // is reported.
      id = R.id.bottom_sheet_header;
      LinearLayoutCompat bottomSheetHeader = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetHeader == null) {
        break missingId;
      }

      id = R.id.container_title;
      LinearLayoutCompat containerTitle = ViewBindings.findChildViewById(rootView, id);
      if (containerTitle == null) {
        break missingId;
      }

      id = R.id.detail;
      AppCompatTextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.direction_bottom_sheet;
      AppCompatButton directionBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (directionBottomSheet == null) {
        break missingId;
      }

      id = R.id.distance_bottom_sheet;
      AppCompatTextView distanceBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (distanceBottomSheet == null) {
        break missingId;
      }

      id = R.id.image_bottom_sheet;
      AppCompatImageView imageBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (imageBottomSheet == null) {
        break missingId;
      }

      id = R.id.recycler_bottom_sheet;
      RecyclerView recyclerBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (recyclerBottomSheet == null) {
        break missingId;
      }

      id = R.id.recycler_search;
      RecyclerView recyclerSearch = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSearch == null) {
        break missingId;
      }

      id = R.id.title_bottom_sheet;
      AppCompatTextView titleBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (titleBottomSheet == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a CoordinatorLayout.
      return new LayoutBottomSheetBinding((CoordinatorLayout) rootView, bottomSheetHeader,
          containerTitle, detail, directionBottomSheet, distanceBottomSheet, imageBottomSheet,
          recyclerBottomSheet, recyclerSearch, titleBottomSheet);
    }
    // getResourceName yields "package:type/entry", for example "com.melvonor.melvonor:id/detail".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

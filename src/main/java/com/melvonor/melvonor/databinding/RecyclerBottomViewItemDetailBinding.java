package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;

/**
 * A view binding class for the layout file {@code recycler_bottom_view_item_detail.xml}.
 */
public final class RecyclerBottomViewItemDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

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
  public final AppCompatButton direction;

  /**
   * Only bind calls this, after detail and direction were both found, so neither is null.
   */
  private RecyclerBottomViewItemDetailBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView detail, @NonNull AppCompatButton direction) {
    this.rootView = rootView;
    this.detail = detail;
    this.direction = direction;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerBottomViewItemDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerBottomViewItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root LayoutParams from its layout_ attributes without
    // attaching, so bind receives the layout root.
    View root = inflater.inflate(R.layout.recycler_bottom_view_item_detail, parent, false);
    // Needs a non-null parent when true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerBottomViewItemDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      // detail is checked first, so if both views are absent the error names detail.
      id = R.id.detail;
      AppCompatTextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.direction;
      AppCompatButton direction = ViewBindings.findChildViewById(rootView, id);
      if (direction == null) {
        break missingId;
      }

      return new RecyclerBottomViewItemDetailBinding((LinearLayoutCompat) rootView, detail,
          direction);
    }
    // Gives a name such as "com.melvonor.melvonor:id/direction" for the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.appschomap.PinView;

/**
 * A view binding class for the layout file {@code image_activity.xml}.
 */
public final class ImageActivityBinding implements ViewBinding {
  /**
   * Only the private constructor sets these fields, and bind calls it only after every lookup
   * succeeded, so none is ever null.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A non-null view of type {@link com.melvonor.melvonor.endpoint.appschomap.PinView}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final PinView imgTest;

  @NonNull
  public final ProgressBar progressImg;

  private ImageActivityBinding(@NonNull CoordinatorLayout rootView, @NonNull PinView imgTest,
      @NonNull ProgressBar progressImg) {
    this.rootView = rootView;
    this.imgTest = imgTest;
    this.progressImg = progressImg;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout_ attributes resolve against it. False keeps the return
    // value as the inflated root rather than parent.
    View root = inflater.inflate(R.layout.image_activity, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.img_test;
      PinView imgTest = ViewBindings.findChildViewById(rootView, id);
      if (imgTest == null) {
        break missingId;
      }

      id = R.id.progress_img;
      ProgressBar progressImg = ViewBindings.findChildViewById(rootView, id);
      if (progressImg == null) {
        break missingId;
      }

      return new ImageActivityBinding((CoordinatorLayout) rootView, imgTest, progressImg);
    }
    // id still holds the first lookup that failed, turned into a name such as
    // "com.melvonor.melvonor:id/progress_img".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_form layout, a CoordinatorLayout root holding a bottom app bar, an extended
 * submit button and a LinearLayout container, to typed fields. The inflate overloads build the
 * view tree and pass it to bind. bind resolves the three children by id in a fixed order and
 * constructs the binding only when every lookup succeeds. The root is reachable only through
 * getRoot.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public final class FragmentFormBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BottomAppBar formBottomAppBar;

  @NonNull
  public final ExtendedFloatingActionButton formFabSubmit;

  @NonNull
  public final LinearLayout formRootContainer;

  private FragmentFormBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomAppBar formBottomAppBar,
      @NonNull ExtendedFloatingActionButton formFabSubmit,
      @NonNull LinearLayout formRootContainer) {
    this.rootView = rootView;
    this.formBottomAppBar = formBottomAppBar;
    this.formFabSubmit = formFabSubmit;
    this.formRootContainer = formRootContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using parent only for layout params and attaching afterwards keeps the returned view the
    // layout root; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFormBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; id holds the one reported when missing.
    int id;
    missingId: {
      // Lookup order decides which id the error names: if both the app bar and the button are
      // missing, the app bar's id is reported.
      id = R.id.form_bottom_app_bar;
      BottomAppBar formBottomAppBar = ViewBindings.findChildViewById(rootView, id);
      if (formBottomAppBar == null) {
        break missingId;
      }

      id = R.id.form_fab_submit;
      ExtendedFloatingActionButton formFabSubmit = ViewBindings.findChildViewById(rootView, id);
      if (formFabSubmit == null) {
        break missingId;
      }

      id = R.id.form_root_container;
      LinearLayout formRootContainer = ViewBindings.findChildViewById(rootView, id);
      if (formRootContainer == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind receives a view other than a
      // CoordinatorLayout, even when all three children were found.
      return new FragmentFormBinding((CoordinatorLayout) rootView, formBottomAppBar, formFabSubmit,
          formRootContainer);
    }
    // Reached only through a break. The resource name makes the message readable, for example
    // com.melvonor.melvonor:id/form_fab_submit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

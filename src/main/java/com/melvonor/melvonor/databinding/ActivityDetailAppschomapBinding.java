/*
 * Holds the CoordinatorLayout root of a map detail layout together with its one
 * FragmentContainerView, so callers reach the container through a field instead of searching for
 * it again.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;

/**
 * View binding for the activity_detail_appschomap.xml layout.
 */
public final class ActivityDetailAppschomapBinding implements ViewBinding {
    /**
     * Private and reached only through getRoot, whose return type is narrowed to CoordinatorLayout
     * so callers need no cast.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final FragmentContainerView mapView;

    private ActivityDetailAppschomapBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull FragmentContainerView mapView) {
        this.rootView = rootView;
        this.mapView = mapView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDetailAppschomapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDetailAppschomapBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToParent false makes the call return the layout's own root rather
        // than the parent, which is what bind must cast. A non-null parent still supplies the
        // root's layout parameters, and attaching is then done by hand below.
        View root = inflater.inflate(R.layout.activity_detail_appschomap, parent, false);
        if (attachToParent) {
            // A true attachToParent requires a non-null parent, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDetailAppschomapBinding bind(@NonNull View rootView) {
        FragmentContainerView mapView = ViewBindings.findChildViewById(rootView, R.id.mapView);
        if (mapView == null) {
            String resourceName = rootView.getResources().getResourceName(R.id.mapView);
            // The resource name is only resolved on failure and has the form package:id/entry.
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // Throws ClassCastException if the given root is not a CoordinatorLayout.
        return new ActivityDetailAppschomapBinding((CoordinatorLayout) rootView, mapView);
    }
}

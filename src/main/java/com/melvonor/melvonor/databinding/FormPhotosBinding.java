/*
 * Binds a photo section: a ConstraintLayout root with a HorizontalScrollView, a LinearLayout and
 * two MaterialTextViews. bind looks all four up under the root in a fixed order, throws
 * NullPointerException for the first absent id, then casts the root and builds the holder. The
 * fields are stored as independent references, and the binding records nothing about how these
 * views nest or what they show.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;
import com.google.android.material.textview.MaterialTextView;

/**
 * View binding for the form_photos.xml layout.
 */
public final class FormPhotosBinding implements ViewBinding {
    /**
     * Private, reached through getRoot typed as ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final HorizontalScrollView formHorizontalScrollviewPhotos;

    /**
     * This is a plain LinearLayout. Other views, such as a FormPhotoItemBinding root, can be added
     * to it by passing it as parent with attachToParent true, which appends each one at the end.
     */
    @NonNull
    public final LinearLayout formLinearLayoutPhotos;

    /**
     * The counter and error texts are separate views. Nothing in this class keeps them in step
     * with the number of children in formLinearLayoutPhotos, so callers must update them
     * themselves.
     */
    @NonNull
    public final MaterialTextView formPhotosCounter;

    @NonNull
    public final MaterialTextView formPhotosError;

    /**
     * Private so instances come only from bind after all four lookups have passed.
     */
    private FormPhotosBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull HorizontalScrollView formHorizontalScrollviewPhotos,
            @NonNull LinearLayout formLinearLayoutPhotos,
            @NonNull MaterialTextView formPhotosCounter,
            @NonNull MaterialTextView formPhotosError) {
        this.rootView = rootView;
        this.formHorizontalScrollviewPhotos = formHorizontalScrollviewPhotos;
        this.formLinearLayoutPhotos = formLinearLayoutPhotos;
        this.formPhotosCounter = formPhotosCounter;
        this.formPhotosError = formPhotosError;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FormPhotosBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FormPhotosBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the returned view the layout's ConstraintLayout root, which bind
        // casts. A non-null parent still supplies layout parameters.
        View root = inflater.inflate(R.layout.form_photos, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FormPhotosBinding bind(@NonNull View rootView) {
        // The reused id lets each failure branch name its own lookup. For example, a layout
        // lacking only the error text fails at the fourth check, after the other three were found.
        int id = R.id.form_horizontal_scrollview_photos;
        // The variable's type drives the generic lookup, so a mismatched view class throws
        // ClassCastException rather than NullPointerException.
        HorizontalScrollView formHorizontalScrollviewPhotos = ViewBindings.findChildViewById(rootView, id);
        if (formHorizontalScrollviewPhotos == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.form_linear_layout_photos;
        LinearLayout formLinearLayoutPhotos = ViewBindings.findChildViewById(rootView, id);
        if (formLinearLayoutPhotos == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.form_photos_counter;
        MaterialTextView formPhotosCounter = ViewBindings.findChildViewById(rootView, id);
        if (formPhotosCounter == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.form_photos_error;
        MaterialTextView formPhotosError = ViewBindings.findChildViewById(rootView, id);
        if (formPhotosError == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The root is cast last, so a non-ConstraintLayout root fails only after all four children
        // are found.
        return new FormPhotosBinding((ConstraintLayout) rootView, formHorizontalScrollviewPhotos, formLinearLayoutPhotos, formPhotosCounter, formPhotosError);
    }
}

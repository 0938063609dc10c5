/*
 * Binds one photo entry: a ConstraintLayout root holding a ShapeableImageView and two
 * MaterialButtons. Every call to inflate creates a new, independent set of these views, so several
 * entries need one binding each. bind checks the three children in a fixed order and throws
 * NullPointerException naming the first missing id before any holder is built.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * View binding for the form_photo_item.xml layout.
 */
public final class FormPhotoItemBinding implements ViewBinding {
    /**
     * Private and reached through getRoot, typed as ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton formButtonRemovePhotos;

    @NonNull
    public final MaterialButton formButtonRotatePhotos;

    @NonNull
    public final ShapeableImageView formShapeableImageviewPhotos;

    /**
     * Private so that instances exist only after bind has found all three children.
     */
    private FormPhotoItemBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MaterialButton formButtonRemovePhotos,
            @NonNull MaterialButton formButtonRotatePhotos,
            @NonNull ShapeableImageView formShapeableImageviewPhotos) {
        this.rootView = rootView;
        this.formButtonRemovePhotos = formButtonRemovePhotos;
        this.formButtonRotatePhotos = formButtonRotatePhotos;
        this.formShapeableImageviewPhotos = formShapeableImageviewPhotos;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FormPhotoItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FormPhotoItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // When the entry is inflated into a container, passing that container as parent gives the
        // root the container's layout parameters. With attachToParent true, addView then appends
        // the root after the container's existing children.
        View root = inflater.inflate(R.layout.form_photo_item, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FormPhotoItemBinding bind(@NonNull View rootView) {
        // One id variable is reused so each error names the lookup that failed. Order is remove
        // button, rotate button, then image, and only the first missing one is reported.
        int id = R.id.form_button_remove_photos;
        // The result is typed by the variable, so another view class under this id throws
        // ClassCastException here.
        MaterialButton formButtonRemovePhotos = ViewBindings.findChildViewById(rootView, id);
        if (formButtonRemovePhotos == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.form_button_rotate_photos;
        MaterialButton formButtonRotatePhotos = ViewBindings.findChildViewById(rootView, id);
        if (formButtonRotatePhotos == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.form_shapeable_imageview_photos;
        ShapeableImageView formShapeableImageviewPhotos = ViewBindings.findChildViewById(rootView, id);
        if (formShapeableImageviewPhotos == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The root is only cast, never looked up, and must be a ConstraintLayout.
        return new FormPhotoItemBinding((ConstraintLayout) rootView, formButtonRemovePhotos, formButtonRotatePhotos, formShapeableImageviewPhotos);
    }
}

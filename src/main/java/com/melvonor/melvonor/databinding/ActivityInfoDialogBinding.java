/*
 * Wraps a layout whose root is a LinearLayoutCompat and exposes no child views, so the binding
 * holds nothing but that root.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.melvonor.melvonor.R;

/**
 * View binding for the activity_info_dialog.xml layout.
 */
public final class ActivityInfoDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    /**
     * Only bind calls this, after the null check.
     */
    private ActivityInfoDialogBinding(@NonNull LinearLayoutCompat rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityInfoDialogBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false makes the inflater return the layout's own root, which bind casts to
        // LinearLayoutCompat. Inflating with true would return the parent instead.
        View root = inflater.inflate(R.layout.activity_info_dialog, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityInfoDialogBinding bind(@NonNull View rootView) {
        // The explicit check is needed because bind performs no child lookups that would touch
        // rootView first. Casting null succeeds, so without this check a null root would be
        // stored.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException for any root that is not a LinearLayoutCompat.
        return new ActivityInfoDialogBinding((LinearLayoutCompat) rootView);
    }
}

/*
 * Binds a layout whose only referenced element is its LinearLayout root, exposed both through
 * getRoot and as formSectionContainer.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvonor.melvonor.R;

/**
 * View binding for the form_section.xml layout.
 */
public final class FormSectionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout formSectionContainer;

    /**
     * bind passes the same object twice, so rootView and formSectionContainer always refer to one
     * LinearLayout.
     */
    private FormSectionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout formSectionContainer) {
        this.rootView = rootView;
        this.formSectionContainer = formSectionContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FormSectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FormSectionBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false makes the inflater return the section's own root, which bind casts to
        // LinearLayout. Attaching is done separately and needs a non-null parent.
        View root = inflater.inflate(R.layout.form_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FormSectionBinding bind(@NonNull View rootView) {
        // Null must be rejected explicitly, since bind does no lookup that would fail first and
        // casting null would succeed.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The single root fills both fields, and any root that is not a LinearLayout throws
        // ClassCastException.
        return new FormSectionBinding((LinearLayout) rootView, (LinearLayout) rootView);
    }
}

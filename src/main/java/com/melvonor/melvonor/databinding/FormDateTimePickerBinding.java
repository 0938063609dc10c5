/*
 * Binds a layout consisting of one MaterialButton, which is exposed both as the root and as
 * formDateTimePicker.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvonor.melvonor.R;
import com.google.android.material.button.MaterialButton;

/**
 * View binding for the form_date_time_picker.xml layout.
 */
public final class FormDateTimePickerBinding implements ViewBinding {
    @NonNull
    private final MaterialButton rootView;

    @NonNull
    public final MaterialButton formDateTimePicker;

    /**
     * bind passes the same object for both parameters, so rootView and formDateTimePicker are one
     * button and changes through either field affect the same view.
     */
    private FormDateTimePickerBinding(@NonNull MaterialButton rootView, @NonNull MaterialButton formDateTimePicker) {
        this.rootView = rootView;
        this.formDateTimePicker = formDateTimePicker;
    }

    @Override
    @NonNull
    public MaterialButton getRoot() {
        return rootView;
    }

    @NonNull
    public static FormDateTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FormDateTimePickerBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The returned view is the layout's own button, not the parent, because attachToParent is
        // passed as false here.
        View root = inflater.inflate(R.layout.form_date_time_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FormDateTimePickerBinding bind(@NonNull View rootView) {
        // An explicit null check is needed since bind does no lookup that would fail first, and
        // casting null would succeed.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The single root fills both fields without any lookup. A root that is not a
        // MaterialButton throws ClassCastException.
        return new FormDateTimePickerBinding((MaterialButton) rootView, (MaterialButton) rootView);
    }
}

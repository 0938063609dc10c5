/*
 * Binds a login layout whose root is a ScrollView to its logo image, two TextInputLayouts with
 * their edit texts, an image button and a button. Inflation always ends in bind, which resolves
 * the seven children in declaration order and throws NullPointerException naming the first missing
 * id before any holder exists. All resulting fields are final and non-null, so callers can read
 * input text or attach listeners as soon as inflate or bind returns.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for the activity_login.xml layout.
 */
public final class ActivityLoginBinding implements ViewBinding {
    /**
     * Private and reached through getRoot, which returns it typed as ScrollView.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final AppCompatButton button;

    @NonNull
    public final AppCompatImageButton idInfo;

    /**
     * idLayout and loginIdInput are held as separate references, as are pwLayout and loginPwInput.
     * This class pairs each layout with its edit text only by name.
     */
    @NonNull
    public final TextInputLayout idLayout;

    @NonNull
    public final AppCompatEditText loginIdInput;

    @NonNull
    public final AppCompatEditText loginPwInput;

    @NonNull
    public final AppCompatImageView logoLogin;

    @NonNull
    public final TextInputLayout pwLayout;

    /**
     * Private so the only way to get an instance is through bind's checked lookups.
     */
    private ActivityLoginBinding(
            @NonNull ScrollView rootView,
            @NonNull AppCompatButton button,
            @NonNull AppCompatImageButton idInfo,
            @NonNull TextInputLayout idLayout,
            @NonNull AppCompatEditText loginIdInput,
            @NonNull AppCompatEditText loginPwInput,
            @NonNull AppCompatImageView logoLogin,
            @NonNull TextInputLayout pwLayout) {
        this.rootView = rootView;
        this.button = button;
        this.idInfo = idInfo;
        this.idLayout = idLayout;
        this.loginIdInput = loginIdInput;
        this.loginPwInput = loginPwInput;
        this.logoLogin = logoLogin;
        this.pwLayout = pwLayout;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the returned view the layout's own ScrollView root, which bind needs
        // for its cast. A non-null parent still provides layout parameters.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // The reused id lets each failure branch report exactly the id being looked up. For
        // example, a layout without the password field fails at the login_pw_input check after
        // button, id_info, id_layout and login_id_input have been found.
        int id = R.id.button;
        // The result is typed by the variable, so a view of a different class under this id throws
        // ClassCastException instead of reaching the null check.
        AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
        if (button == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.id_info;
        AppCompatImageButton idInfo = ViewBindings.findChildViewById(rootView, id);
        if (idInfo == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.id_layout;
        TextInputLayout idLayout = ViewBindings.findChildViewById(rootView, id);
        if (idLayout == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.login_id_input;
        AppCompatEditText loginIdInput = ViewBindings.findChildViewById(rootView, id);
        if (loginIdInput == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.login_pw_input;
        AppCompatEditText loginPwInput = ViewBindings.findChildViewById(rootView, id);
        if (loginPwInput == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.logo_login;
        AppCompatImageView logoLogin = ViewBindings.findChildViewById(rootView, id);
        if (logoLogin == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        id = R.id.pw_layout;
        TextInputLayout pwLayout = ViewBindings.findChildViewById(rootView, id);
        if (pwLayout == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // Casting the root comes last, so a non-ScrollView root throws ClassCastException only
        // after all seven lookups succeed.
        return new ActivityLoginBinding((ScrollView) rootView, button, idInfo, idLayout, loginIdInput, loginPwInput, logoLogin, pwLayout);
    }
}

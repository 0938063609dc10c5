package com.melvonor.melvonor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.DialogActivityWrapper;

/**
 * Transparent host that a notification opens: it shows the dialog its intent asks for (extra
 * "fcm" or "planning") and closes with it. After a rotation the retained dialog is shown again by
 * the fragment manager, so it is only created on the first start.
 */
public class DialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((Config) getApplication()).applyThemeDialog(this);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            new DialogActivityWrapper().newInstanceDialog(this);
        }
    }
}

package com.melvonor.melvonor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melvonor.melvonor.utils.wrapper.PublicActivityWrapper;

/**
 * Launcher, and where a logout comes back to: it opens the start screen the wrapper chooses
 * (private screen, onboarding or public screen) and closes itself.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new PublicActivityWrapper().intentLauncher(this));
        finish();
    }
}

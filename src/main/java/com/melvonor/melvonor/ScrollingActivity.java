package com.melvonor.melvonor;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.melvonor.melvonor.utils.config.Config;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * A detail screen with a collapsing header image above scrolling content. The subclass gives the
 * layout (setView), which holds collapsing_toolbar_layout, collapsing_image, toolbar and
 * title_text, and fills the content (setUpContent). Extras read here: "title" (title_text),
 * "title_window" (the bar title), "orientation" (a Configuration.ORIENTATION_* value the screen
 * keeps, so it opens and closes in the caller's orientation), "holder" (placeholder mode) and
 * "url" (the header image loaded in placeholder mode). The enter transition waits until the
 * subclass has set the header image.
 */
public abstract class ScrollingActivity extends AppCompatActivity {

    public static final String TITLE = "title";
    public static final String TITLE_WINDOW = "title_window";
    public static final String ORIENTATION = "orientation";
    public static final String HOLDER = "holder";
    public static final String URL = "url";

    public abstract int setView();

    public abstract void setUpContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().applyTheme(this);
        super.onCreate(savedInstanceState);
        postponeEnterTransition();

        int orientation = getIntent().getIntExtra(ORIENTATION, Configuration.ORIENTATION_UNDEFINED);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(setView());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbarLayout.setTitle(getIntent().getStringExtra(TITLE_WINDOW));
        AppCompatTextView titleText = findViewById(R.id.title_text);
        titleText.setText(getIntent().getStringExtra(TITLE));

        setUpContent();
    }

    @Override
    public boolean onSupportNavigateUp() {
        supportFinishAfterTransition();
        return true;
    }

    public AppCompatImageView getCollapsingImageView() {
        return findViewById(R.id.collapsing_image);
    }

    public boolean isPlaceholder() {
        return getIntent().getBooleanExtra(HOLDER, false);
    }

    public String getUrl() {
        return getIntent().getStringExtra(URL);
    }

    public Config getApp() {
        return (Config) getApplication();
    }

    /**
     * Shows the String extra key in text, or hides row when the extra is absent or empty.
     */
    public void setDataSafely(String key, AppCompatTextView text, View row) {
        String value = getIntent().getStringExtra(key);
        if (value == null || value.isEmpty()) {
            row.setVisibility(View.GONE);
        } else {
            text.setText(value);
            row.setVisibility(View.VISIBLE);
        }
    }
}

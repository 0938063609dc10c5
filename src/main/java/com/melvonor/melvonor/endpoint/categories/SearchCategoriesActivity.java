/*
 * Opens a search screen over the categories. The theme is applied before the layout is inflated,
 * and the SearchView reports its text to this activity. One CategoriesEndpoint first draws its
 * cached list into the root view, then asks for fresh data. Every query event is handed to that
 * same endpoint's filter, so the filter always works on the instance that loaded the list.
 */
package com.melvonor.melvonor.endpoint.categories;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.config.Config;

/**
 * Search over the knowledge-base categories (menu item action_search_categories of the home
 * section): the categories are loaded as in the home section, and each change of the search text
 * filters them.
 */
public class SearchCategoriesActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Created with the activity and used both for loading and filtering, so the query callbacks
     * need no lookup of their own.
     */
    private final CategoriesEndpoint categoriesEndpoint = new CategoriesEndpoint();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((Config) getApplication()).applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_categories);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        SearchView searchView = findViewById(R.id.search_categories);
        searchView.setOnQueryTextListener(this);

        View rootView = findViewById(R.id.search_categories_root);
        categoriesEndpoint.callCachedData(rootView);
        // There is no fragment and no earlier call to cancel, hence the two nulls; the returned
        // Call is not kept.
        categoriesEndpoint.callData(rootView, (Config) getApplication(), null, null);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen and returns to the one below it in the back stack.
        finish();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true marks the submit as handled, so the SearchView does not run its default
        // search action.
        categoriesEndpoint.setupAdapterFilter(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering runs on every keystroke, including when the text is cleared to "".
        categoriesEndpoint.setupAdapterFilter(newText);
        return true;
    }
}

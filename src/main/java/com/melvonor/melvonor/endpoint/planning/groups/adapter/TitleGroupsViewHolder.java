/*
 * Inflates a header that holds a title and an always-expanded search field. Chained setters store
 * the title and query listener, and bind applies them. Call the setters before bind, since bind
 * reads the stored values. By default the title is R.string.app_name and the listener returns
 * false for both events.
 */
package com.melvonor.melvonor.endpoint.planning.groups.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.melvonor.melvonor.R;

public class TitleGroupsViewHolder {
    public SearchView searchView;
    public TextView textView;
    public View itemView;

    private int title = R.string.app_name;
    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };

    @SuppressLint("InflateParams")
    public TitleGroupsViewHolder(Activity activity){
        // Inflated with no parent, which the lint suppression covers. As a result, the root's
        // layout attributes are not turned into layout params.
        itemView = activity.getLayoutInflater().inflate(R.layout.planning_groups_title, null);
        this.textView = itemView.findViewById(R.id.planning_groups_title);
        this.searchView = itemView.findViewById(R.id.planning_groups_searchview);
    }

    public View bind() {
        // setIconified(false) opens the field now, and setIconifiedByDefault(false) keeps it open
        // instead of collapsing it to an icon.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search groups");
        searchView.setOnQueryTextListener(onQueryTextListener);
        textView.setText(title);
        return itemView;
    }

    public TitleGroupsViewHolder setOnQueryTextListener(SearchView.OnQueryTextListener onQueryTextListener) {
        this.onQueryTextListener = onQueryTextListener;
        return this;
    }

    public TitleGroupsViewHolder setTitle(int res) {
        this.title = res;
        return this;
    }
}

/*
 * Builds or reuses one list row for a checkable group entry and binds the entry's name and checked
 * state to its compound button. Clicks on the row go back to the adapter with the row's position.
 * The row is enabled only while more selections are allowed or the entry is already checked, so a
 * checked entry can always be unchecked.
 */
package com.melvonor.melvonor.endpoint.planning.groups.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.melvonor.melvonor.R;

import java.util.Map;

class EntryGroupViewHolder {
    public LinearLayout itemView;
    public CompoundButton compoundButton;

    private final int position;
    private final ListPlanningGroupsAdapter adapter;

    EntryGroupViewHolder(ListPlanningGroupsAdapter adapter, int position, View convertView, ViewGroup parent){
        this.adapter = adapter;
        this.position = position;
        // A convertView is reused only if it is a LinearLayout. The adapter's placeholder rows for
        // filtered-out entries are plain Views, so they fail this check and a fresh row is
        // inflated instead.
        if (convertView instanceof LinearLayout) {
            itemView = (LinearLayout) convertView;
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            itemView = (LinearLayout) inflater.inflate(R.layout.planning_groups_entry_check, parent, false);
        }
        this.compoundButton = itemView.findViewById(R.id.entry_compound);
    }

    View bind(Map.Entry<String, Boolean> entry, boolean display, final boolean lessThan) {
        /* Collapse the view when it should not be displayed */
        ViewGroup.LayoutParams layoutparams = itemView.getLayoutParams();
        if (!display) {
            itemView.setVisibility(View.GONE);
            layoutparams.width = 0;
            layoutparams.height = 0;
        }

        // The position was captured at construction, so a click reports the index in the adapter's
        // full list, not an index among the visible rows.
        itemView.setOnClickListener(view -> adapter.clickAt(position));
        compoundButton.setText(entry.getKey());
        compoundButton.setChecked(entry.getValue());

        // With two entries checked (lessThan true), every row is enabled. With three checked, only
        // the three checked rows stay enabled.
        final boolean enable = lessThan || entry.getValue();
        itemView.setEnabled(enable);
        compoundButton.setEnabled(enable);

        return itemView;
    }
}

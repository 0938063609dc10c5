/*
 * Backs a list of group names, each with a checked flag, limits how many can be checked to
 * MAX_SELECTION, and filters rows by a text query. getView builds an EntryGroupViewHolder for each
 * name that contains the query and returns an empty View for the rest, so positions stay the same
 * while filtering. Row clicks call clickAt, which toggles the entry, recomputes the lessThan flag
 * and refreshes the list. getCheckedList hands the checked names back to the caller.
 */
package com.melvonor.melvonor.endpoint.planning.groups.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class ListPlanningGroupsAdapter extends BaseAdapter {
    private static final String TAG = "ListPlanningGroupsAdapt";

    public static final int MAX_SELECTION = 3;

    private boolean lessThan;

    private ArrayList<Map.Entry<String, Boolean>> planningGroups = new ArrayList<>();
    private String query = "";

    /**
     * Keys and values are paired by index. values must hold at least as many items as keys, or get
     * throws IndexOutOfBoundsException; any extra values are ignored.
     */
    public ListPlanningGroupsAdapter(ArrayList<String> keys, ArrayList<Boolean> values) {
        for (int i = 0; i < keys.size(); i++) {
            planningGroups.add(new AbstractMap.SimpleEntry<>(keys.get(i), values.get(i)));
        }
        // Computed after loading because the initial values may already include MAX_SELECTION
        // checked entries.
        lessThan = lessThan();
    }

    @Override
    public int getCount() {
        return planningGroups.size();
    }

    @Override
    public Map.Entry<String, Boolean> getItem(int position) {
        return planningGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the names' hash codes, so duplicate names share an id.
        return getItem(position).getKey().hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The match ignores case using the default locale. An empty query matches every name,
        // since every string contains "".
        boolean shouldDisplay = getItem(position).getKey().toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()));
        if (shouldDisplay) {
            return new EntryGroupViewHolder(this, position, convertView, parent).bind(getItem(position), shouldDisplay, lessThan);
        } else {
            // Hidden entries still count in getCount and keep their positions; they just render as
            // an empty View.
            return new View(parent.getContext());
        }
    }

    /*
    * Util methods
    */

    /**
     * Change boolean at position of the list
     *
     * @param position int i
     * @param value    Boolean (true => (false or true), false => false)
     */
    private void checkItemAt(int position, Boolean value) {
        // The entry is the same object held in the list, so setValue already changes it; set
        // writes it back at the same index.
        Map.Entry<String, Boolean> entry = getItem(position);
        entry.setValue(value);
        planningGroups.set(position, entry);

        lessThan = lessThan();
        notifyDataSetChanged();
    }

    /**
     * Util getter boolean at position
     *
     * @param position int i
     * @return Boolean at position
     */
    private Boolean isCheckAt(int position) {
        return getItem(position).getValue();
    }

    /*
    * Methods for onClickListener
    */

    public void clickAt(int position) {
        // Unchecking is always allowed, but checking is allowed only while lessThan is true. For
        // example, with three entries checked, a click on an unchecked entry does nothing.
        if (lessThan || isCheckAt(position)) {
            checkItemAt(position, !isCheckAt(position));
        }
    }

    public void setQuery(String query) {
        this.query = query;
        notifyDataSetChanged();
    }

    /**
     * Returns true while fewer than MAX_SELECTION entries are checked: two checked gives true,
     * three gives false, and an empty list gives true.
     */
    private boolean lessThan() {
        int size = 0;
        for (Map.Entry<String, Boolean> s : planningGroups) {
            if (s.getValue()) size++;
            if (size >= MAX_SELECTION) {
                return false;
            }
        }
        return true;
    }

    public ArrayList<String> getCheckedList() {
        ArrayList<String> checked = new ArrayList<>();
        for (Map.Entry<String, Boolean> s : planningGroups) {
            if (s.getValue()) {
                checked.add(s.getKey());
            }
            // Stops at MAX_SELECTION names, so the result holds at most three names, in list
            // order.
            if (checked.size() >= MAX_SELECTION) {
                break;
            }
        }
        return checked;
    }
}

/*
 * Gson model of the planning groups reply, made of a state, a timestamp and the list of group
 * names, with a helper that marks which names were saved as checked.
 */
package com.melvonor.melvonor.endpoint.planning.groups;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PlanningGroupsEndpoint {

    @SerializedName("state")
    @Expose
    public final String state;

    @SerializedName("timestamp")
    @Expose
    public final String timestamp;

    @SerializedName("response")
    @Expose
    public final ArrayList<String> response;

    public PlanningGroupsEndpoint(String state, String timestamp, ArrayList<String> response) {
        this.state = state;
        this.timestamp = timestamp;
        this.response = response;
    }

    /**
     * Returns one flag per group, in response order, using a case-sensitive contains; for example,
     * response [A, b] with checked [a, b] gives [false, true].
     */
    ArrayList<Boolean> collectCheckedItems(List<String> checkedList) {
        final ArrayList<Boolean> copyList = new ArrayList<>();
        for (String value : this.response) copyList.add(checkedList.contains(value));
        return copyList;
    }
}

/*
 * Gson-mapped location record that can nest further locations in sublocations, forming a tree. Its
 * getters replace missing values with defaults (empty strings, false, or new empty objects and
 * lists), so callers never get null from them. Equality and hashing rest on the map position and
 * the title. Two plans with the same x, y and title therefore count as one entry in hash-based
 * collections even when their other fields differ.
 */
package com.melvonor.melvonor.endpoint.appschomap.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Plan implements Serializable {

    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("latitude")
    @Expose
    public String latitude;
    @SerializedName("longitude")
    @Expose
    public String longitude;
    @SerializedName("picture")
    @Expose
    public PicturePlan picture;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("map")
    @Expose
    public PlanMap map;
    /**
     * Integer position fields used by equals and hashCode; they stay -1 when the JSON supplies
     * none.
     */
    @SerializedName("map_x")
    @Expose
    public int mapX;
    @SerializedName("map_y")
    @Expose
    public int mapY;
    @SerializedName("sublocations")
    @Expose
    public List<Plan> sublocations;
    /**
     * Boxed so that an absent JSON value stays null; getVirtual reads null as false.
     */
    @SerializedName("virtual")
    @Expose
    public Boolean virtual;

    /**
     * Marks both map coordinates as -1 when unset; Gson uses this constructor when one exists, so
     * JSON lacking map_x or map_y leaves -1 rather than 0.
     */
    public Plan() {
        this.mapX = -1;
        this.mapY = -1;
    }

    public Plan(String title, String latitude, String longitude, PicturePlan picture, String description,
                PlanMap map, int mapX, int mapY, List<Plan> sublocations, Boolean virtual) {
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
        this.picture = picture;
        this.description = description;
        this.map = map;
        this.mapX = mapX;
        this.mapY = mapY;
        this.sublocations = sublocations;
        this.virtual = virtual;
    }

    public Boolean getVirtual() {
        if(virtual != null){
            return virtual;
        } else {
            return false;
        }

    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLatitude() {
        return latitude != null ? latitude : "";
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude != null ? longitude : "";
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public PicturePlan getPicture() {
        // The fallback object is new on each call and is not stored, so changes made to it are
        // lost.
        return picture != null ? picture : new PicturePlan();
    }

    public void setPicture(PicturePlan picture) {
        this.picture = picture;
    }

    public String getDescription() {
        return description != null ? description : "";
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public PlanMap getMap() {
        // As with getPicture, a missing map yields a fresh, unstored PlanMap whose URL is empty.
        return map != null ? map : new PlanMap();
    }

    public void setMap(PlanMap map) {
        this.map = map;
    }

    public int getMapX() {
        return mapX;
    }

    public void setMapX(int mapX) {
        this.mapX = mapX;
    }

    public int getMapY() {
        return mapY;
    }

    public void setMapY(int mapY) {
        this.mapY = mapY;
    }

    public List<Plan> getSublocations() {
        // With no sublocations, each call returns a new empty list; adding to that list does not
        // change the plan.
        return sublocations != null ? sublocations : new ArrayList<>();
    }


    public void setSublocations(List<Plan> sublocations) {
        this.sublocations = sublocations;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Plan plan = (Plan) o;

        // The getters never return null, so in practice only the map position and the title are compared
        if (getMapX() == plan.getMapX() && getMapY() == plan.getMapY() && getTitle() != null)
            return getTitle().equals(plan.getTitle());
        // Worked case: plans at (3, 5) and (4, 5) fail the first test. Because the getters give no
        // nulls, each following test is false, so the method reaches the last line and returns
        // false.
        if (plan.getTitle() == null && getLatitude() != null) return getLatitude().equals(plan.getLatitude());
        if (plan.getLatitude() == null && getLongitude() != null) return getLongitude().equals(plan.getLongitude());
        if (plan.getLongitude() == null && getPicture() != null) return getPicture().equals(plan.getPicture());
        if (plan.getPicture() == null && getDescription() != null)
            return getDescription().equals(plan.getDescription());
        if (plan.getDescription() == null && getVirtual() != null) return getVirtual().equals(plan.getVirtual());
        if (plan.getVirtual() == null && getMap() != null) return getMap().equals(plan.getMap());
        if (plan.getMap() == null && getSublocations() != null)
            return getSublocations().equals(plan.getSublocations());
        return plan.getSublocations() == null;
    }

    /** From what equal plans share: the map position and the title. */
    @Override
    public int hashCode() {
        return Objects.hash(getMapX(), getMapY(), getTitle());
    }

    @Override
    public String toString() {
        // Uses the raw fields, so unset values print as null rather than as the getters' defaults.
        return "Plan{" +
                "title='" + title + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", picture=" + picture +
                ", description='" + description + '\'' +
                ", map=" + map +
                ", mapX=" + mapX +
                ", mapY=" + mapY +
                ", sublocations=" + sublocations +
                ", virtual="+ virtual +
                '}';
    }
}

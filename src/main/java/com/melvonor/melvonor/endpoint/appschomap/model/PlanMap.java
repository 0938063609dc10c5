/*
 * Gson-mapped holder for one map URL, built the same way as PicturePlan: a null URL reads back as
 * an empty string, and equality and hashing follow that string.
 */
package com.melvonor.melvonor.endpoint.appschomap.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlanMap implements Serializable {

    @SerializedName("url")
    @Expose
    public String url;

    public PlanMap(String url) {
        this.url = url;
    }

    public PlanMap() {
    }

    public String getUrl() {
        return url != null ? url : "";
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int hashCode() {
        return getUrl() != null ? getUrl().hashCode() : 0;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlanMap that = (PlanMap) o;

        // Because getUrl never returns null, the comparison always takes the equals branch; for
        // instance, new PlanMap() and new PlanMap("") are equal.
        return getUrl() != null ? getUrl().equals(that.getUrl()) : that.getUrl() == null;
    }

    @Override
    public String toString() {
        return "PlanMap{" +
                "url='" + url + '\'' +
                '}';
    }
}

/*
 * Holds one planning event parsed from JSON by Gson, with its links split into videoconference,
 * misc and LMS lists held by nested inner classes. Fields are public and may be null after
 * parsing. Every getter turns a null into an empty string or an empty list, and every setter
 * returns the object so calls can be chained, which clone relies on. equals, hashCode and toString
 * read the raw fields instead of the getters, so they see nulls as they are.
 */
package com.melvonor.melvonor.endpoint.planning.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Serializable along with its nested link classes, because Java serialization of an event also
 * writes the links object it refers to.
 */
public class PlanningResponse implements Serializable {

    @SerializedName("uid")
    @Expose
    public String uid;

    @SerializedName("summary")
    @Expose
    public String summary;

    @SerializedName("description")
    @Expose
    public String description;

    /**
     * Start and end stay as the raw strings from the JSON; no parsing or time zone conversion
     * happens in this class.
     */
    @SerializedName("dtstart")
    @Expose
    public String dtstart;

    @SerializedName("dtend")
    @Expose
    public String dtend;

    @SerializedName("timezone")
    @Expose
    public String timezone;

    @SerializedName("location")
    @Expose
    public String location;

    @SerializedName("links")
    @Expose
    public LinksResponse links;

    @SerializedName("teacher")
    @Expose
    public String teacher;

    /**
     * Maps the snake_case JSON key teacher_uid onto a camelCase field; every other key matches its
     * field name.
     */
    @SerializedName("teacher_uid")
    @Expose
    public String teacherUid;

    @SerializedName("picture")
    @Expose
    public String picture;

    /**
     * No-argument constructor that clone starts from, an all-null event that the chained setters
     * then fill.
     */
    public PlanningResponse() {
    }

    /**
     * Every string getter below follows this pattern: a field Gson left null, because the key was
     * missing or null in the JSON, comes back as an empty string, so callers never receive null.
     */
    public String getUid() {
        return uid == null ? "" : uid;
    }

    public PlanningResponse setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getSummary() {
        return summary == null ? "" : summary;
    }

    public PlanningResponse setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public PlanningResponse setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDtstart() {
        return dtstart == null ? "" : dtstart;
    }

    public PlanningResponse setDtstart(String dtstart) {
        this.dtstart = dtstart;
        return this;
    }

    public String getDtend() {
        return dtend == null ? "" : dtend;
    }

    public PlanningResponse setDtend(String dtend) {
        this.dtend = dtend;
        return this;
    }

    public String getTimezone() {
        return timezone == null ? "" : timezone;
    }

    public PlanningResponse setTimezone(String timezone) {
        this.timezone = timezone;
        return this;
    }

    public String getLocation() {
        return location == null ? "" : location;
    }

    public PlanningResponse setLocation(String location) {
        this.location = location;
        return this;
    }

    /**
     * When links is null, a new LinksResponse with three empty lists is built on each call and not
     * stored. Changes made to the returned object are lost, and two calls return different
     * instances.
     */
    public LinksResponse getLinks() {
        return links == null ? new LinksResponse(new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>()) : links;
    }

    public PlanningResponse setLinks(LinksResponse links) {
        this.links = links;
        return this;
    }

    public String getTeacher() {
        return teacher == null ? "" : teacher;
    }

    public PlanningResponse setTeacher(String teacher) {
        this.teacher = teacher;
        return this;
    }

    public String getTeacherUid() {
        return teacherUid == null ? "" : teacherUid;
    }

    public PlanningResponse setTeacherUid(String teacherUid) {
        this.teacherUid = teacherUid;
        return this;
    }

    public String getPicture() {
        return picture == null ? "" : picture;
    }

    public PlanningResponse setPicture(String picture) {
        this.picture = picture;
        return this;
    }

    /**
     * Builds a new event through the chained setters, reading each field via its getter. A null
     * field becomes an empty string in the copy. links becomes either the same LinksResponse
     * object the original holds, shared rather than copied, or a fresh empty one when the original
     * has none.
     */
    @Override
    public PlanningResponse clone() {
        return new PlanningResponse()
                .setUid(this.getUid())
                .setSummary(this.getSummary())
                .setDescription(this.getDescription())
                .setDtstart(this.getDtstart())
                .setDtend(this.getDtend())
                .setTimezone(this.getTimezone())
                .setLocation(this.getLocation())
                .setTeacher(this.getTeacher())
                .setTeacherUid(this.getTeacherUid())
                .setPicture(this.getPicture())
                .setLinks(this.getLinks());

    }

    /**
     * Two events are equal only when they are of exactly the same class and all eleven raw fields
     * match by Objects.equals, with links compared through LinksResponse.equals. A null field and
     * an empty string count as different values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlanningResponse event = (PlanningResponse) o;
        return Objects.equals(uid, event.uid) &&
                Objects.equals(summary, event.summary) &&
                Objects.equals(description, event.description) &&
                Objects.equals(dtstart, event.dtstart) &&
                Objects.equals(dtend, event.dtend) &&
                Objects.equals(timezone, event.timezone) &&
                Objects.equals(location, event.location) &&
                Objects.equals(teacher, event.teacher) &&
                Objects.equals(teacherUid, event.teacherUid) &&
                Objects.equals(links, event.links) &&
                Objects.equals(picture, event.picture);

    }

    @Override
    public int hashCode() {
        // Hashes the same eleven raw fields that equals compares, so equal events get equal hash
        // codes.
        return Objects.hash(uid, summary, description, dtstart, dtend, timezone, location, teacher, teacherUid, links, picture);
    }

    @Override
    public String toString() {
        // Reads the raw fields, so a missing value prints as null rather than as an empty string.
        return "Event{" +
                "uid=" + uid +
                ", summary=" + summary +
                ", description=" + description +
                ", dtstart=" + dtstart +
                ", dtend=" + dtend +
                ", timezone=" + timezone +
                ", location=" + location +
                ", teacher=" + teacher +
                ", teacherUid=" + teacherUid +
                ", picture=" + picture +
                ", links=" + links +
                '}';
    }

    /**
     * Non-static inner class, so each instance is bound to an enclosing PlanningResponse and can
     * only be created through one, as getLinks does. The JSON keys start with an at sign, and both
     * misc and lms entries parse into Misc, which carries only a url.
     */
    public class LinksResponse implements Serializable {

        @SerializedName("@videoconference")
        @Expose
        public List<Videconference> videoconferences;

        @SerializedName("@misc")
        @Expose
        public List<Misc> miscs;

        @SerializedName("@lms")
        @Expose
        public List<Misc> lms;

        /**
         * Stores the three lists as given, without copying them; null is allowed and turns into an
         * empty list only in the getters.
         */
        public LinksResponse(List<Videconference> videoconferences,
                             List<Misc> misc,
                             List<Misc> lms) {
            this.videoconferences = videoconferences;
            this.miscs = misc;
            this.lms = lms;
        }

        /**
         * Each list getter returns a new, unstored empty list when the field is null. Otherwise it
         * returns the held list itself, so adding to it changes this object.
         */
        public List<Videconference> getVideoconferences() {
            return videoconferences == null ? new ArrayList<>() : videoconferences;
        }

        public LinksResponse setVideoconferences(List<Videconference> videoconferences) {
            this.videoconferences = videoconferences;
            return this;
        }

        public List<Misc> getMiscs() {
            return miscs == null ? new ArrayList<>() : miscs;
        }

        public LinksResponse setMiscs(List<Misc> miscs) {
            this.miscs = miscs;
            return this;
        }

        public List<Misc> getLms() {
            return lms == null ? new ArrayList<>() : lms;
        }

        public LinksResponse setLms(List<Misc> lms) {
            this.lms = lms;
            return this;
        }

        /**
         * Compares the three raw lists, whose element comparison relies on the equals methods of
         * Videconference and Misc.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LinksResponse that = (LinksResponse) o;
            return Objects.equals(videoconferences, that.videoconferences) &&
                    Objects.equals(miscs, that.miscs) &&
                    Objects.equals(lms, that.lms);
        }

        @Override
        public int hashCode() {
            return Objects.hash(videoconferences, miscs, lms);
        }

        @Override
        public String toString() {
            return "LinksResponse{" +
                    "videoconferences=" + videoconferences +
                    "miscs=" + miscs +
                    "lms=" + lms +
                    '}';
        }

        /**
         * One videoconference link with a label and a url; url has package access while label is
         * public.
         */
        public class Videconference implements Serializable {

            @SerializedName("url")
            @Expose
            String url;

            @SerializedName("label")
            @Expose
            public String label;

            /**
             * Takes label first and url second, the reverse of the field order above.
             */
            public Videconference(String label,
                                  String url) {
                this.label = label;
                this.url = url;
            }

            public String getLabel() {
                return label == null ? "" : label;
            }

            public Videconference setLabel(String label) {
                this.label = label;
                return this;
            }

            public String getUrl() {
                return url == null ? "" : url;
            }

            public Videconference setUrl(String url) {
                this.url = url;
                return this;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                Videconference that = (Videconference) o;
                return Objects.equals(label, that.label) &&
                        Objects.equals(url, that.url);
            }

            @Override
            public int hashCode() {
                return Objects.hash(label, url);
            }

            @Override
            public String toString() {
                return "Videconference{" +
                        "label=" + label +
                        "url=" + url +
                        '}';
            }
        }

        /**
         * A link that holds only a url, used for both the misc and lms lists.
         */
        public class Misc implements Serializable {
            @SerializedName("url")
            @Expose
            String url;

            public Misc(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url == null ? "" : url;
            }

            public Misc setUrl(String url) {
                this.url = url;
                return this;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                Misc that = (Misc) o;
                return Objects.equals(url, that.url);
            }

            @Override
            public int hashCode() {
                // Objects.hashCode gives 0 for a null url, consistent with equals treating two
                // null urls as equal.
                return Objects.hashCode(url);
            }

            @Override
            public String toString() {
                return "Misc{" +
                        "url=" + url +
                        '}';
            }
        }
    }
}

package com.melvonor.melvonor.endpoint.planning.worker;

import com.melvonor.melvonor.endpoint.planning.adapter.PlanningResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Class used to save changed data by user.
 * We store data in 3 lists (update, add, deleted) as we only want to save the information we use so the summary, the locations and the times.
 */
public class ObjectPlanningUpdate implements Serializable {

    /**
     * Class used to group all event by dayYear for notification display
     */
    public class ShortedEventByDate implements Serializable {
        /**
         * This is the day of year (1 to 366) in the event's own time zone. The year is ignored, so
         * the same calendar day in two different years lands in one group.
         */
        @SerializedName("dayOfYear")
        @Expose
        public int dayOfYear;

        /**
         * summary, locations, time and timeEnd are parallel lists: index i in each of them
         * describes the same event.
         */
        @SerializedName("summary")
        @Expose
        public List<String> summary = new ArrayList<>();

        @SerializedName("locations")
        @Expose
        public List<String> locations = new ArrayList<>();

        @SerializedName("time")
        @Expose
        public List<Date> time = new ArrayList<>();

        @SerializedName("timeEnd")
        @Expose
        public List<Date> timeEnd = new ArrayList<>();

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ShortedEventByDate that = (ShortedEventByDate) o;

            if (dayOfYear != that.dayOfYear) return false;
            if (summary != null ? !summary.equals(that.summary) : that.summary != null)
                return false;
            if (locations != null ? !locations.equals(that.locations) : that.locations != null)
                return false;
            if (timeEnd != null ? !timeEnd.equals(that.timeEnd) : that.timeEnd != null) return false;
            return time != null ? time.equals(that.time) : that.time == null;
        }

        @Override
        public String toString() {
            return "ShortedEventByDate{" +
                "dayOfYear=" + dayOfYear +
                ", summary=" + summary +
                ", locations=" + locations +
                ", time=" + time +
                ", timeEnd=" + timeEnd +
                '}';
        }
    }

    @SerializedName("shortedEventUpdateByDateList")
    @Expose
    public List<ShortedEventByDate> shortedEventUpdateByDateList = new ArrayList<>();

    @SerializedName("shortedEventAddByDateList")
    @Expose
    public List<ShortedEventByDate> shortedEventAddByDateList = new ArrayList<>();

    @SerializedName("shortedEventDeletedByDateList")
    @Expose
    public List<ShortedEventByDate> shortedEventDeletedByDateList = new ArrayList<>();

    @SerializedName("id")
    @Expose
    public int id;

    /**
     * We intialize the 3 lists define at instanciation
     *
     * @param updates  User List UPDATE
     * @param add_     User List ADD
     * @param deletes_ User List DELETE
     */
    public ObjectPlanningUpdate(List<PlanningResponse> updates, List<PlanningResponse> add_, List<PlanningResponse> deletes_) {
        // Each list is grouped on its own, so the same day can appear in all three.
        shortEventByDate(updates, shortedEventUpdateByDateList);
        shortEventByDate(add_, shortedEventAddByDateList);
        shortEventByDate(deletes_, shortedEventDeletedByDateList);
    }

    /**
     * For a list of event, we group them by day of year
     *
     * @param list_   Input list of events
     * @param output_ Where we will place the changes
     */
    private void shortEventByDate(List<PlanningResponse> list_, List<ShortedEventByDate> output_) {
        // Dates are parsed as "yyyy-MM-dd HH:mm:ss" followed by a numeric offset such as +0100.
        // The offset in the text fixes the instant.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
        try {
            for (PlanningResponse e : list_) {
                // The day of year is taken in the event's zone. For example, 23:30 UTC falls on
                // the next day in a zone at +0100. An unknown zone id yields GMT.
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone(e.getTimezone()));
                c.setTimeInMillis(f.parse(e.getDtstart()).getTime());

                /* Should add element if a list already contains event with same day of year*/
                boolean isAdded = false;
                // This is a linear search where the first match wins. Groups keep the order in
                // which their day first appears.
                for (ShortedEventByDate s : output_) {
                    if (s.dayOfYear == c.get(Calendar.DAY_OF_YEAR)) {
                        s.summary.add(e.getSummary());
                        s.time.add(c.getTime());
                        // timeEnd is parsed straight from the text, while time comes from the
                        // calendar. Both hold plain instants.
                        s.timeEnd.add(f.parse(e.getDtend()));
                        s.locations.add(e.getLocation());
                        isAdded = true;
                        break;
                    }
                }
                if (!isAdded) {
                    /* No list contains same day of year => create a new one */
                    ShortedEventByDate m = new ShortedEventByDate();
                    m.dayOfYear = c.get(Calendar.DAY_OF_YEAR);
                    m.summary.add(e.getSummary());
                    m.locations.add(e.getLocation());
                    m.time.add(c.getTime());
                    m.timeEnd.add(f.parse(e.getDtend()));
                    output_.add(m);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * id is left out of equality, so updates with different ids but the same changes are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ObjectPlanningUpdate that = (ObjectPlanningUpdate) o;

        if (shortedEventUpdateByDateList != null ? !shortedEventUpdateByDateList.equals(that.shortedEventUpdateByDateList) : that.shortedEventUpdateByDateList != null)
            return false;
        if (shortedEventDeletedByDateList != null ? !shortedEventDeletedByDateList.equals(that.shortedEventDeletedByDateList) : that.shortedEventDeletedByDateList != null)
            return false;
        return shortedEventAddByDateList != null ? shortedEventAddByDateList.equals(that.shortedEventAddByDateList) : that.shortedEventAddByDateList == null;
    }

    /**
     * id stays 0 unless setId is called, because the constructor never sets it.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    @Override
    public String toString() {
        return "ObjectPlanningUpdate{" +
            "shortedEventUpdateByDateList=" + shortedEventUpdateByDateList +
            ", shortedEventAddByDateList=" + shortedEventAddByDateList +
            ", shortedEventDeletedByDateList=" + shortedEventDeletedByDateList +
            ", id=" + id +
            '}';
    }
}

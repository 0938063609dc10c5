// Stand-in for DayViewEvent of the maker's day-view library (com.melvonor.gouvinb.dayview), which
// cannot be had: one event of a DayView, with its start and end, zone, texts and a free tag.
package com.melvonor.gouvinb.dayview;

import java.util.Calendar;

public class DayViewEvent {
    private Calendar dateStart;
    private Calendar dateEnd;
    /** "" means the device zone. */
    private String timeZone = "";
    private String title = "";
    private String content = "";
    private Object fullTag;

    public Calendar getDateStart() {
        return dateStart;
    }

    public void setDateStart(Calendar dateStart) {
        this.dateStart = dateStart;
    }

    public Calendar getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(Calendar dateEnd) {
        this.dateEnd = dateEnd;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone == null ? "" : timeZone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Object getFullTag() {
        return fullTag;
    }

    public void setFullTag(Object fullTag) {
        this.fullTag = fullTag;
    }
}

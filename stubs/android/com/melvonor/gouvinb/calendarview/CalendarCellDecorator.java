// Stand-in for CalendarCellDecorator of the maker's calendar library (com.melvonor.gouvinb.calendarview),
// which cannot be had: styles one day cell each time the picker draws it.
package com.melvonor.gouvinb.calendarview;

import java.util.Date;

public interface CalendarCellDecorator {
    void decorate(CalendarCellView cell, Date date);
}

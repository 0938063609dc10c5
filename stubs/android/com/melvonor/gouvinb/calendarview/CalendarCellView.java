// Stand-in for CalendarCellView of the maker's calendar library (com.melvonor.gouvinb.calendarview),
// which cannot be had: one day cell of CalendarPickerViewPager, a frame around the day-of-month text.
package com.melvonor.gouvinb.calendarview;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CalendarCellView extends FrameLayout {
    private final TextView dayOfMonthTextView;
    private boolean today;
    private boolean currentMonth;

    public CalendarCellView(Context context) {
        super(context);
        dayOfMonthTextView = new TextView(context);
        dayOfMonthTextView.setGravity(Gravity.CENTER);
        addView(dayOfMonthTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void setState(String label, boolean today, boolean currentMonth, boolean selected) {
        dayOfMonthTextView.setText(label);
        this.today = today;
        this.currentMonth = currentMonth;
        setSelected(selected);
    }

    public TextView getDayOfMonthTextView() {
        return dayOfMonthTextView;
    }

    public boolean isToday() {
        return today;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }
}

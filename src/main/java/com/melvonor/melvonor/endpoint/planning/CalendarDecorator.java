/*
 * Styles each calendar day cell. The day text is set to 12sp, bold and centered with tightened
 * line spacing. Background and text color then depend on whether the cell is selected, is today,
 * holds multi-line text, or belongs to the current month.
 */
package com.melvonor.melvonor.endpoint.planning;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;

import com.melvonor.melvonor.R;
import com.melvonor.gouvinb.calendarview.CalendarCellDecorator;
import com.melvonor.gouvinb.calendarview.CalendarCellView;

import java.util.Date;

public class CalendarDecorator implements CalendarCellDecorator {
    /**
     * Resolved once from the theme's colorPrimary attribute and used as the selected day's text
     * color.
     */
    private int color;

    public CalendarDecorator(Context c){
        TypedValue typedValue = new TypedValue();
        c.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        color = typedValue.data;
    }

    @Override
    public void decorate(CalendarCellView cell, Date date) {
        cell.getDayOfMonthTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        cell.getDayOfMonthTextView().setTypeface(Typeface.DEFAULT_BOLD);
        cell.getDayOfMonthTextView().setGravity(Gravity.CENTER);
        cell.getDayOfMonthTextView().setLineSpacing(1, 0.625f);

        if (cell.isSelected()) {
            // A selected cell takes precedence over today, so a selected today cell shows the
            // selection background.
            cell.setBackgroundResource(R.drawable.day_select_decorator_24dp);
            cell.getDayOfMonthTextView().setTextColor(color);
        } else {
            if(cell.isToday())
                cell.setBackgroundResource(R.drawable.day_today_decorator_24dp);
            else
                cell.setBackgroundColor(Color.TRANSPARENT);

            // Non-selected cells whose text holds a line break get opaque white. Other cells get
            // white at reduced alpha, with a lower alpha for days outside the current month.
            if(cell.getDayOfMonthTextView().getText().toString().contains("\n"))
                cell.getDayOfMonthTextView().setTextColor(Color.parseColor("#ffffff"));
            else
                if (cell.isCurrentMonth())
                    cell.getDayOfMonthTextView().setTextColor(Color.parseColor("#aaffffff"));
                else
                    cell.getDayOfMonthTextView().setTextColor(Color.parseColor("#55ffffff"));
        }

    }
}

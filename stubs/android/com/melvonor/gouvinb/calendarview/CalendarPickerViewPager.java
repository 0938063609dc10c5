// Stand-in for CalendarPickerViewPager of the maker's calendar library (com.melvonor.gouvinb.calendarview),
// which cannot be had. A ViewPager of months (100 years either side of the current month), each page
// a row of weekday letters and six weeks of CalendarCellViews. Highlighted days get a dot under the
// number ("12\n•"), the selected day is marked selected, the decorators style every cell, and a
// click on a day goes to the interceptor; when it does not consume the click, the day is selected.
package com.melvonor.gouvinb.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CalendarPickerViewPager extends ViewPager {

    /** Sees a clicked day first; returning true keeps the picker from selecting it. */
    public interface CellClickInterceptor {
        boolean onCellClicked(Date date);
    }

    private static final int MONTHS = 2401;
    private static final int WEEKS = 6;

    private final Calendar origin = Calendar.getInstance();
    private final Set<Integer> highlighted = new HashSet<>();
    private final SparseArray<LinearLayout> pages = new SparseArray<>();
    private final int rowHeight;
    private List<CalendarCellDecorator> decorators = new ArrayList<>();
    private CellClickInterceptor cellClickInterceptor;
    private Date selected;

    public CalendarPickerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, getResources().getDisplayMetrics()));
        origin.set(Calendar.DAY_OF_MONTH, 1);
        origin.add(Calendar.MONTH, -MONTHS / 2);
        setAdapter(new MonthAdapter());
        setCurrentItem(MONTHS / 2, false);
    }

    public void setDecorators(List<CalendarCellDecorator> decorators) {
        this.decorators = decorators;
        refresh();
    }

    public void setCellClickInterceptor(CellClickInterceptor cellClickInterceptor) {
        this.cellClickInterceptor = cellClickInterceptor;
    }

    public void highlightDates(Collection<Date> dates) {
        for (Date date : dates) highlighted.add(dayKey(date));
        refresh();
    }

    public void unhighlightAllDates() {
        highlighted.clear();
        refresh();
    }

    /** Selects the day and shows its month. */
    public void selectDate(Date date) {
        selected = date;
        setCurrentItem(monthIndex(date));
        refresh();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(rowHeight * (WEEKS + 1), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static int dayKey(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }

    private int monthIndex(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int index = (calendar.get(Calendar.YEAR) - origin.get(Calendar.YEAR)) * 12
                + calendar.get(Calendar.MONTH) - origin.get(Calendar.MONTH);
        return Math.max(0, Math.min(MONTHS - 1, index));
    }

    private void refresh() {
        for (int i = 0; i < pages.size(); i++) bindMonth(pages.keyAt(i), pages.valueAt(i));
    }

    /** Fills the 42 cells of a month page, from the first day of the week on or before the 1st. */
    private void bindMonth(int position, LinearLayout page) {
        Calendar month = (Calendar) origin.clone();
        month.add(Calendar.MONTH, position);
        Calendar day = (Calendar) month.clone();
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
        int today = dayKey(new Date());
        int selectedKey = selected == null ? -1 : dayKey(selected);
        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = (LinearLayout) page.getChildAt(week + 1);
            for (int d = 0; d < 7; d++) {
                CalendarCellView cell = (CalendarCellView) row.getChildAt(d);
                Date date = day.getTime();
                int key = dayKey(date);
                String label = String.valueOf(day.get(Calendar.DAY_OF_MONTH)) + (highlighted.contains(key) ? "\n\u2022" : "");
                cell.setState(label, key == today, day.get(Calendar.MONTH) == month.get(Calendar.MONTH), key == selectedKey);
                cell.setTag(date);
                for (CalendarCellDecorator decorator : decorators) decorator.decorate(cell, date);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    private class MonthAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return MONTHS;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Context context = container.getContext();
            LinearLayout page = new LinearLayout(context);
            page.setOrientation(LinearLayout.VERTICAL);
            // weekday letters, in the locale's week order, drawn for the calendar's coloured background
            LinearLayout header = new LinearLayout(context);
            String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
            int first = Calendar.getInstance().getFirstDayOfWeek();
            for (int d = 0; d < 7; d++) {
                TextView letter = new TextView(context);
                letter.setGravity(Gravity.CENTER);
                letter.setTextColor(Color.parseColor("#aaffffff"));
                letter.setText(weekdays[(first - 1 + d) % 7 + 1].substring(0, 1).toUpperCase());
                header.addView(letter, new LinearLayout.LayoutParams(0, rowHeight, 1));
            }
            page.addView(header);
            for (int week = 0; week < WEEKS; week++) {
                LinearLayout row = new LinearLayout(context);
                for (int d = 0; d < 7; d++) {
                    CalendarCellView cell = new CalendarCellView(context);
                    cell.setOnClickListener(v -> {
                        Date date = (Date) v.getTag();
                        if (cellClickInterceptor == null || !cellClickInterceptor.onCellClicked(date)) {
                            selectDate(date);
                        }
                    });
                    row.addView(cell, new LinearLayout.LayoutParams(0, rowHeight, 1));
                }
                page.addView(row);
            }
            bindMonth(position, page);
            pages.put(position, page);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            pages.remove(position);
        }
    }
}

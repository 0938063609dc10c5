// Stand-in for DayView of the maker's day-view library (com.melvonor.gouvinb.dayview), which
// cannot be had. A vertically scrolling grid of the 24 hours of one reference day. Each event is a
// cell inflated from the layout given to setLayoutEvent, tagged with its DayViewEvent, its
// android:id/text1 and android:id/text2 (when present) filled with the title and content, and placed
// from its start to its end hour (read in the event's own calendar zone, clipped to the day).
// Overlapping events share the width side by side.
package com.melvonor.gouvinb.dayview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DayView extends ScrollView {

    private static final int MINUTES_DAY = 24 * 60;

    private final DayGrid grid;
    private final List<DayViewEvent> events = new ArrayList<>();
    /** Start and end minute of each event in the reference day, taken when the events are set. */
    private final List<int[]> spans = new ArrayList<>();
    private final Calendar dateReference = Calendar.getInstance();
    private int layoutEvent;
    private OnClickListener cellClickListener;
    private int pendingScrollY = -1;

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        grid = new DayGrid(context);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutEvent(@LayoutRes int layoutEvent) {
        this.layoutEvent = layoutEvent;
    }

    public void setDateReference(Date date) {
        dateReference.setTime(date);
        grid.requestLayout();
    }

    public Calendar getDateReference() {
        return dateReference;
    }

    /** The events as set, ordered by start. */
    public Collection<DayViewEvent> getDayViewEvents() {
        return events;
    }

    public void setEvents(Collection<DayViewEvent> dayViewEvents) {
        events.clear();
        events.addAll(dayViewEvents);
        events.sort(Comparator.comparingLong((DayViewEvent e) -> e.getDateStart().getTimeInMillis()));
        grid.removeAllViews();
        spans.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (DayViewEvent event : events) {
            View cell = inflater.inflate(layoutEvent, grid, false);
            cell.setTag(event);
            TextView title = cell.findViewById(android.R.id.text1);
            if (title != null) title.setText(event.getTitle());
            TextView content = cell.findViewById(android.R.id.text2);
            if (content != null) content.setText(event.getContent().trim());
            cell.setOnClickListener(cellClickListener);
            int start = Math.min(minuteOfReferenceDay(event.getDateStart()), MINUTES_DAY - 30);
            spans.add(new int[]{start, Math.max(minuteOfReferenceDay(event.getDateEnd()), start + 30)});
            grid.addView(cell);
        }
    }

    public void setOnCellClickListener(OnClickListener listener) {
        cellClickListener = listener;
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).setOnClickListener(listener);
        }
    }

    /** Scrolls so that the given time of day (in the calendar's own zone) is near the top. */
    public void scrollToTime(Calendar time) {
        int minute = time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
        pendingScrollY = Math.max(0, grid.minuteToY(minute) - grid.hourHeight / 2);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingScrollY >= 0) {
            scrollTo(0, pendingScrollY);
            pendingScrollY = -1;
        }
    }

    /** Minute of the reference day for a time: 0 before that day, 24 h after it. */
    private int minuteOfReferenceDay(Calendar time) {
        int day = time.get(Calendar.YEAR) * 1000 + time.get(Calendar.DAY_OF_YEAR);
        int reference = dateReference.get(Calendar.YEAR) * 1000 + dateReference.get(Calendar.DAY_OF_YEAR);
        if (day < reference) return 0;
        if (day > reference) return MINUTES_DAY;
        return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
    }

    /** The hour grid: draws the hour lines and labels and lays the event cells out on them. */
    private class DayGrid extends ViewGroup {
        final int hourHeight;
        private final int labelWidth;
        private final int top;
        private final Paint linePaint = new Paint();
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DayGrid(Context context) {
            super(context);
            setWillNotDraw(false);
            hourHeight = dp(60);
            labelWidth = dp(52);
            top = dp(8);
            linePaint.setColor(Color.parseColor("#1F000000"));
            textPaint.setColor(Color.parseColor("#8A000000"));
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        }

        private int dp(int value) {
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
        }

        int minuteToY(int minute) {
            return top + minute * hourHeight / 60;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = minuteToY(MINUTES_DAY) + top;
            int[][] frames = frames(width);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(frames[i][2] - frames[i][0], MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(frames[i][3] - frames[i][1], MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int[][] frames = frames(r - l);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).layout(frames[i][0], frames[i][1], frames[i][2], frames[i][3]);
            }
        }

        /** left, top, right, bottom of each cell; overlapping cells split the width in columns. */
        private int[][] frames(int width) {
            int count = getChildCount();
            int[] start = new int[count];
            int[] end = new int[count];
            int[] column = new int[count];
            int[] columns = new int[count];
            List<Integer> columnEnds = new ArrayList<>();
            int clusterStart = 0;
            int clusterEnd = -1;
            for (int i = 0; i < count; i++) {
                start[i] = spans.get(i)[0];
                end[i] = spans.get(i)[1];
                if (start[i] >= clusterEnd) {
                    // a new group of overlapping events: the previous group's column count is known
                    for (int j = clusterStart; j < i; j++) columns[j] = columnEnds.size();
                    columnEnds.clear();
                    clusterStart = i;
                }
                int c = 0;
                while (c < columnEnds.size() && columnEnds.get(c) > start[i]) c++;
                if (c == columnEnds.size()) columnEnds.add(end[i]);
                else columnEnds.set(c, end[i]);
                column[i] = c;
                clusterEnd = Math.max(clusterEnd, end[i]);
            }
            for (int j = clusterStart; j < count; j++) columns[j] = columnEnds.size();

            int[][] frames = new int[count][4];
            int available = width - labelWidth - dp(4);
            for (int i = 0; i < count; i++) {
                int columnWidth = available / columns[i];
                frames[i][0] = labelWidth + column[i] * columnWidth;
                frames[i][1] = minuteToY(start[i]) + 1;
                frames[i][2] = frames[i][0] + columnWidth - dp(2);
                frames[i][3] = minuteToY(Math.min(end[i], MINUTES_DAY)) - 1;
            }
            return frames;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int hour = 0; hour <= 24; hour++) {
                int y = minuteToY(hour * 60);
                canvas.drawLine(labelWidth - dp(4), y, getWidth(), y, linePaint);
                if (hour < 24) {
                    canvas.drawText(String.format(Locale.getDefault(), "%02d:00", hour), dp(6), y + textPaint.getTextSize() / 3, textPaint);
                }
            }
        }
    }
}

// Stand-in for the CalendarView library (com.haibin.calendarview), written for this project.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * A month grid (weeks from Sunday) of day cells; days with a scheme get a dot, a tapped day is selected.
 * Today is selected at first; changing month selects today in its own month, else the 1st.
 */
public class CalendarView extends LinearLayout {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED_COLOR = 0xFFED414C;

    /**
     * Cells before the 1st and after the last day of the month stay blank and cannot be tapped;
     * the library's default mode fills them with days of the adjacent months.
     */
    private final DayView[] cells = new DayView[42];
    private final Calendar today = new Calendar();
    private Map<String, Calendar> schemes = new HashMap<>();
    private Calendar selected;
    private int curYear;
    private int curMonth;
    private OnMonthChangeListener onMonthChangeListener;
    private OnCalendarSelectListener onCalendarSelectListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        for (String name : WEEK) {
            TextView tv = new TextView(context);
            tv.setText(name);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(0xFF999999);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            header.addView(tv, new LayoutParams(0, dp(30), 1));
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                final DayView cell = new DayView(context);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cell.calendar != null) {
                            select(cell.calendar, true);
                        }
                    }
                });
                cells[row * 7 + col] = cell;
                line.addView(cell, new LayoutParams(0, dp(44), 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        today.setYear(now.get(java.util.Calendar.YEAR));
        today.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        today.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        selected = today;
        curYear = today.getYear();
        curMonth = today.getMonth();
        fillMonth();
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    private void fillMonth() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(curYear, curMonth - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            int day = i - offset + 1;
            Calendar calendar = null;
            if (day >= 1 && day <= days) {
                calendar = new Calendar();
                calendar.setYear(curYear);
                calendar.setMonth(curMonth);
                calendar.setDay(day);
                Calendar scheme = schemes.get(calendar.toString());
                if (scheme != null) {
                    calendar.setScheme(scheme.getScheme());
                    calendar.setSchemeColor(scheme.getSchemeColor());
                }
            }
            cells[i].bind(calendar);
        }
    }

    private void select(Calendar calendar, boolean isClick) {
        selected = calendar;
        fillMonth();
        if (onCalendarSelectListener != null) {
            onCalendarSelectListener.onCalendarSelect(calendar, isClick);
        }
    }

    private void moveMonth(int delta) {
        int index = curYear * 12 + curMonth - 1 + delta;
        curYear = index / 12;
        curMonth = index % 12 + 1;
        if (onMonthChangeListener != null) {
            onMonthChangeListener.onMonthChange(curYear, curMonth);
        }
        Calendar calendar = new Calendar();
        calendar.setYear(curYear);
        calendar.setMonth(curMonth);
        calendar.setDay(curYear == today.getYear() && curMonth == today.getMonth() ? today.getDay() : 1);
        select(calendar, false);
    }

    public void scrollToPre() {
        moveMonth(-1);
    }

    public void scrollToNext() {
        moveMonth(1);
    }

    /** Marks the days whose yyyyMMdd key is in the map. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates != null ? schemeDates : new HashMap<String, Calendar>();
        fillMonth();
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    /** Reports the month shown right away, then each change. */
    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        onMonthChangeListener = listener;
        if (listener != null) {
            listener.onMonthChange(curYear, curMonth);
        }
    }

    /** Reports the selected day right away (isClick false), then each selection. */
    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        onCalendarSelectListener = listener;
        if (listener != null) {
            listener.onCalendarSelect(selected, false);
        }
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        /**
         * Never called in this stub, which has no date range; the library calls it when a day
         * outside its set range is chosen.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private class DayView extends TextView {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Calendar calendar;

        DayView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }

        void bind(Calendar calendar) {
            this.calendar = calendar;
            setText(calendar != null ? String.valueOf(calendar.getDay()) : "");
            setClickable(calendar != null);
            boolean isSelected = calendar != null && calendar.equals(selected);
            if (isSelected) {
                setTextColor(Color.WHITE);
            } else if (calendar != null && calendar.equals(today)) {
                setTextColor(SELECTED_COLOR);
            } else {
                setTextColor(0xFF333333);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (calendar != null) {
                float cx = getWidth() / 2f;
                float cy = getHeight() / 2f;
                if (calendar.equals(selected)) {
                    paint.setColor(SELECTED_COLOR);
                    canvas.drawCircle(cx, cy, Math.min(cx, cy) * 0.8f, paint);
                }
                if (calendar.getScheme() != null) {
                    paint.setColor(calendar.equals(selected) ? Color.WHITE : calendar.getSchemeColor());
                    canvas.drawCircle(cx, cy + Math.min(cx, cy) * 0.55f, dp(2), paint);
                }
            }
            super.onDraw(canvas);
        }
    }
}

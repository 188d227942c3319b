/*
 * Turns three WheelViews of a given layout into a date picker. initDateTimePicker finds the
 * wheels, sizes their text and loads the year, month and day ranges. It then listens to the year
 * and month wheels so the day range follows them. getFormatTime turns the wheels' indexes back
 * into a date string. Wheel indexes are offsets: year index 0 is START_YEAR, and month index 0 is
 * January, as in Calendar.
 */
package com.renvenix.goloz.view.timepicker;

import android.view.View;

import com.renvenix.goloz.R;

import java.util.Calendar;

/**
 * Year, month and day wheels of the time picker layout. The time is returned as yyyy-MM-dd,
 * or as yyyy-MM when the day column (day_layout) is hidden.
 */
public class WheelMain {
    private static final int START_YEAR = 2000;
    private static final int END_YEAR = 2100;
    private View view;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    public int screenheight;

    public WheelMain(View view) {
        this.view = view;
    }

    /**
     * month is 0-based as in Calendar. hour and min are not shown: the picker only returns dates.
     */
    public void initDateTimePicker(int year, int month, int day, int hour, int min) {
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);
        // This is integer arithmetic: a screenheight of 1920 gives 19 * 3 = 57 px, so screenheight
        // has to be set before this call.
        int textSize = screenheight / 100 * 3;
        wv_year.setTextSize(textSize);
        wv_month.setTextSize(textSize);
        wv_day.setTextSize(textSize);

        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
        wv_year.setCurrentItem(year - START_YEAR);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCurrentItem(month);
        updateDays();
        wv_day.setCurrentItem(day - 1);

        // Listeners are added only after the initial items are set, so the setup fires no day
        // rebuild; later year or month changes do.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wv_year.addChangingListener(listener);
        wv_month.addChangingListener(listener);
    }

    /** Gives the day wheel as many days as the chosen month has. */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        // Replacing the adapter clamps the day index. Day 31 of January moved to February 2001,
        // which has 28 days, lands on index 27, i.e. day 28.
        wv_day.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    public String getFormatTime() {
        // Indexes 24, 1 and 8 give 2024-02-09.
        int year = START_YEAR + wv_year.getCurrentItem();
        int month = wv_month.getCurrentItem() + 1;
        if (view.findViewById(R.id.day_layout).getVisibility() == View.GONE) {
            return String.format("%d-%02d", year, month);
        }
        return String.format("%d-%02d-%02d", year, month, wv_day.getCurrentItem() + 1);
    }

    private static class NumericWheelAdapter implements WheelAdapter {
        private int min;
        private int max;

        NumericWheelAdapter(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            // Pads only to two digits, so months read 01 to 12 and years keep four digits.
            return String.format("%02d", min + index);
        }

        @Override
        public int getMaximumLength() {
            return String.valueOf(max).length();
        }
    }
}

/*
 * Three wheels for year, month and day, given the same font and indicator styling and preset to
 * 2000, July 15. Wheel positions are the only state: year is 1900 plus the position, and month and
 * day are the position plus one. Changing the year or the month shortens or lengthens the day
 * wheel to the right month length, and getDate formats the current positions.
 */
package com.dalvavik.secret.aging.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.support.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wheel pick date layout.
 */
public class DatePickerLayout extends LinearLayout {

    @BindView(R.id.wheel_pick_year)
    WheelPicker mYearPicker;
    @BindView(R.id.wheel_pick_month)
    WheelPicker mMonthPicker;
    @BindView(R.id.wheel_pick_day)
    WheelPicker mDayPicker;

    /**
     * Years are added in populateData; days holds "1" to "31", and shorter months show sublists of
     * it rather than new lists.
     */
    private final List<String> years = new ArrayList<>();
    private final List<String> months = Arrays.asList(
            "JAN", "FEB", "MAR", "APR", "MAY", "JUN",
            "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"
    );
    private final List<String> days = new ArrayList<>(31);

    public DatePickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // Binding has to come first, because setup and data use the picker fields.
        setupPickers(mYearPicker, mMonthPicker, mDayPicker);
        populateData();
    }

    private void setupPickers(WheelPicker... pickers) {
        for (WheelPicker picker : pickers) {
            // Index 0 is TypefaceProvider's default font.
            picker.setTypeface(CustomFontTextView.TypefaceProvider.getTypefaceByIndex(0));
            picker.setIndicator(true);
            picker.setIndicatorColor(0xfff5f5f5);
            picker.setIndicatorSize(DisplayUtils.dp2px(1));
        }
    }

    private void populateData() {
        // 120 entries, with 1900 at position 0 and 2019 at position 119, which is what the 1900
        // offset used elsewhere relies on.
        for (int i = 1900; i <= 2019; i++)
            years.add(i + "");
        for (int i = 1; i <= 31; i++)
            days.add(i + "");
        mYearPicker.setData(years);
        mMonthPicker.setData(months);
        mDayPicker.setData(days);
        // Positions 100, 6 and 14 select 2000, JUL and 15; July has 31 days, so the full day list
        // already fits.
        mYearPicker.setSelectedItemPosition(100);
        mMonthPicker.setSelectedItemPosition(6);
        mDayPicker.setSelectedItemPosition(14);
        mYearPicker.setOnItemSelectedListener(this::onYearSelected);
        // Only year and month changes trigger updateDayCount; the day wheel has no listener.
        mMonthPicker.setOnItemSelectedListener(this::onMonthSelected);
    }

    private void onYearSelected(WheelPicker picker, Object data, int position) {
        // The new year comes from the event position and the month from the other wheel; for
        // example, position 104 with month position 1 gives 2004 and February.
        updateDayCount(1900 + position, mMonthPicker.getCurrentItemPosition() + 1);
    }

    private void onMonthSelected(WheelPicker picker, Object data, int position) {
        updateDayCount(1900 + mYearPicker.getCurrentItemPosition(), position + 1);
    }

    public String getDate() {
        int year = mYearPicker.getCurrentItemPosition() + 1900;
        int month = mMonthPicker.getCurrentItemPosition() + 1;
        int day = mDayPicker.getCurrentItemPosition() + 1;
        // Values below 10 get a leading zero; year position 100, month position 1 and day position
        // 8 give "2000 - 02 - 09".
        return year + " - " + (month < 10 ? "0" + month : month) + " - " + (day < 10 ? "0" + day : day);
    }

    private void updateDayCount(int year, int month) {
        // The leap rule gives 2000 as a leap year through the divisibility by 400, 1900 as a
        // common year because of the 100 rule, and 2004 as a leap year.
        if (month == 2) {
            // Determine number of days of February in the given year.
            if (year % 400 == 0 || (year % 4 == 0 && year % 100 != 0)) {
                // subList(0, 29) keeps "1" through "29".
                mDayPicker.setData(days.subList(0, 29)); // 29 days
            } else {
                mDayPicker.setData(days.subList(0, 28)); // 28 days
            }
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            mDayPicker.setData(days.subList(0, 30)); // 30 days
        } else {
            mDayPicker.setData(days); // 31 days
        }
    }

}

/*
 * Assigns the three WheelPicker fields of DatePickerLayout from required views in the root,
 * throwing if any id is missing or has another type. No click listeners are bound. unbind clears
 * the fields and throws IllegalStateException if it is called a second time.
 */
package com.dalvavik.secret.aging.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dalvavik.secret.aging.R;

public class DatePickerLayout_ViewBinding implements Unbinder {

    private DatePickerLayout target;

    public DatePickerLayout_ViewBinding(DatePickerLayout target, View view) {
        this.target = target;

        target.mYearPicker = Utils.findRequiredViewAsType(view, R.id.wheel_pick_year, "field 'mYearPicker'", WheelPicker.class);
        target.mMonthPicker = Utils.findRequiredViewAsType(view, R.id.wheel_pick_month, "field 'mMonthPicker'", WheelPicker.class);
        target.mDayPicker = Utils.findRequiredViewAsType(view, R.id.wheel_pick_day, "field 'mDayPicker'", WheelPicker.class);
    }

    @Override
    public void unbind() {
        DatePickerLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target before the fields makes the already-cleared check fire on any repeat
        // call.
        this.target = null;

        target.mYearPicker = null;
        target.mMonthPicker = null;
        target.mDayPicker = null;
    }
}

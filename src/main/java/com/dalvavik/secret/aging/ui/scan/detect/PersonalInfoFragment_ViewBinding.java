/*
 * Connects PersonalInfoFragment's six view fields by id under the given root, and routes the
 * views' events to its handlers. Nickname edits go to onTextChanged through a TextWatcher. Clicks
 * on tv_birthday go to showBirthdayPage. Clicks on fl_ready and iv_close go to writeFinish. Clicks
 * on iv_birthday_back and fl_birthday_done go to cancelSelectBirthday. Every view that gets a
 * listener is also kept in a field of this binding, so unbind can detach the listener before
 * clearing the fragment's fields. A required view that is missing or of the wrong type makes the
 * constructor throw.
 */
package com.dalvavik.secret.aging.ui.scan.detect;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.widget.DatePickerLayout;

public class PersonalInfoFragment_ViewBinding implements Unbinder {
    private PersonalInfoFragment target;
    /**
     * Each saved view is used only in unbind, to remove the listener set on it.
     */
    private View closeView;
    private View birthdayDoneView;
    private View birthdayBackView;
    private View readyView;
    private View nicknameView;
    private View birthdayView;
    /**
     * Kept so the exact same watcher can be removed from the nickname field.
     */
    private TextWatcher nicknameTextWatcher;

    public PersonalInfoFragment_ViewBinding(final PersonalInfoFragment target, View source) {
        this.target = target;
        target.mInfoLayout = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'mInfoLayout'", ViewGroup.class);
        target.mBirthdayLayout = Utils.findRequiredViewAsType(source, R.id.layout_birthday, "field 'mBirthdayLayout'", ViewGroup.class);
        // One lookup serves both the field and the text listener. castView checks the type
        // afterwards.
        View view = Utils.findRequiredView(source, R.id.et_nickname, "field 'mEtNickname' and method 'onTextChanged'");
        target.mEtNickname = Utils.castView(view, R.id.et_nickname, "field 'mEtNickname'", EditText.class);
        this.nicknameView = view;
        // Only onTextChanged is forwarded; the two other watcher hooks do nothing.
        this.nicknameTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passes the whole current text, not just the changed range, so the fragment can
                // store it as the nickname.
                target.onTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        ((TextView) view).addTextChangedListener(this.nicknameTextWatcher);
        View view2 = Utils.findRequiredView(source, R.id.tv_birthday, "field 'mTvBirthday' and method 'showBirthdayPage'");
        target.mTvBirthday = Utils.castView(view2, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
        this.birthdayView = view2;
        // ButterKnife's DebouncingOnClickListener drops repeat clicks that arrive before it
        // re-enables, so a quick double tap reaches the fragment once.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showBirthdayPage();
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.fl_ready, "field 'mFlReady' and method 'writeFinish'");
        target.mFlReady = Utils.castView(view3, R.id.fl_ready, "field 'mFlReady'", FrameLayout.class);
        this.readyView = view3;
        // Ready and close share writeFinish, which tells them apart by view id.
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.writeFinish(v);
            }
        });
        target.mDatePickerLayout = Utils.findRequiredViewAsType(source, R.id.ll_date_picker, "field 'mDatePickerLayout'", DatePickerLayout.class);
        // The back arrow has no field, only a click handler.
        View view4 = Utils.findRequiredView(source, R.id.iv_birthday_back, "method 'cancelSelectBirthday'");
        this.birthdayBackView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancelSelectBirthday(v);
            }
        });
        // Done shares cancelSelectBirthday with back, and only done reads the picker.
        View view5 = Utils.findRequiredView(source, R.id.fl_birthday_done, "method 'cancelSelectBirthday'");
        this.birthdayDoneView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancelSelectBirthday(v);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.iv_close, "method 'writeFinish'");
        this.closeView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.writeFinish(v);
            }
        });
    }

    @Override
    public void unbind() {
        PersonalInfoFragment target = this.target;
        // Bindings can be released only once; a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mInfoLayout = null;
        target.mBirthdayLayout = null;
        target.mEtNickname = null;
        target.mTvBirthday = null;
        target.mFlReady = null;
        target.mDatePickerLayout = null;

        ((TextView) nicknameView).removeTextChangedListener(nicknameTextWatcher);
        nicknameTextWatcher = null;
        nicknameView = null;
        // Each click listener is cleared before the view reference is dropped, for the same
        // reason.
        birthdayView.setOnClickListener(null);
        birthdayView = null;
        readyView.setOnClickListener(null);
        readyView = null;
        birthdayBackView.setOnClickListener(null);
        birthdayBackView = null;
        birthdayDoneView.setOnClickListener(null);
        birthdayDoneView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}

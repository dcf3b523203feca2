/*
 * A dialog that collects a nickname and a birthday, then gives both to a listener when it is
 * dismissed. The info form and the date picker share the dialog and take turns being visible. The
 * ready button is enabled only while both values are non-empty. This is re-checked on binding, on
 * every nickname edit and after a date is confirmed. Ready and close both dismiss the dialog, and
 * close blanks both values first.
 */
package com.dalvavik.secret.aging.ui.scan.detect;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseDialogFragment;
import com.dalvavik.secret.aging.widget.CustomFontTextView;
import com.dalvavik.secret.aging.widget.DatePickerLayout;

public class PersonalInfoFragment extends BaseDialogFragment {
    /**
     * Stays null until a date is confirmed with the done button.
     */
    private String birthday;
    /**
     * Set only by show. An instance created any other way has none, which is why onDismiss checks
     * for null.
     */
    private DismissListener dismissListener;
    @BindView(R.id.layout_birthday)
    ViewGroup mBirthdayLayout;
    @BindView(R.id.ll_date_picker)
    DatePickerLayout mDatePickerLayout;
    @BindView(R.id.et_nickname)
    EditText mEtNickname;
    @BindView(R.id.fl_ready)
    FrameLayout mFlReady;
    @BindView(R.id.layout_info)
    ViewGroup mInfoLayout;
    @BindView(R.id.tv_birthday)
    TextView mTvBirthday;
    private String nickname;

    interface DismissListener {
        void onDismiss(String nickname, String birthday);
    }

    static void show(FragmentManager manager, DismissListener dismissListener) {
        PersonalInfoFragment fragment = new PersonalInfoFragment();
        fragment.dismissListener = dismissListener;
        fragment.show(manager, "PersonalInfoFragment");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_info;
    }

    @Override
    protected void afterBinding() {
        this.mEtNickname.setTypeface(CustomFontTextView.TypefaceProvider.getTypefaceByIndex(0));
        // Both values start out null, so the ready button begins disabled.
        updateReadyState();
    }

    @OnClick(R.id.tv_birthday)
    void showBirthdayPage() {
        // Swaps the info form for the date picker.
        this.mInfoLayout.setVisibility(View.GONE);
        this.mBirthdayLayout.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.iv_birthday_back, R.id.fl_birthday_done})
    void cancelSelectBirthday(View view) {
        // Only the done button takes the picker's date. The back arrow keeps the earlier birthday,
        // whether that is a date or still null.
        if (view.getId() == R.id.fl_birthday_done) {
            this.birthday = this.mDatePickerLayout.getDate();
            this.mTvBirthday.setText(this.birthday);
            // Sets an opaque ARGB text colour for the chosen date.
            this.mTvBirthday.setTextColor(0xff4a4a4a);
        }
        this.mInfoLayout.setVisibility(View.VISIBLE);
        this.mBirthdayLayout.setVisibility(View.GONE);
        updateReadyState();
    }

    @OnClick({R.id.fl_ready, R.id.iv_close})
    void writeFinish(View view) {
        // Closing clears the input so the listener sees an aborted entry.
        if (view.getId() == R.id.iv_close) {
            // Empty strings fail DetectActivity's non-empty check, so closing never submits the
            // photo.
            this.birthday = "";
            this.nickname = "";
        }
        // Dismisses even if the fragment's state has already been saved, rather than throwing.
        dismissAllowingStateLoss();
    }

    @Override
    protected boolean handleBack() {
        // Returns true for back and changes neither field.
        return true;
    }

    @OnTextChanged(R.id.et_nickname)
    void onTextChanged(CharSequence s) {
        this.nickname = s.toString();
        updateReadyState();
    }

    private void updateReadyState() {
        // For example, with the nickname "Al" and no birthday chosen, the button stays disabled
        // until a date is confirmed.
        this.mFlReady.setEnabled(!TextUtils.isEmpty(this.nickname) && !TextUtils.isEmpty(this.birthday));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            // The listener gets the values as they are at dismissal, which may be null if a field
            // was never set.
            dismissListener.onDismiss(this.nickname, this.birthday);
        }
    }
}

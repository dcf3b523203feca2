/*
 * Base page fragment that merges resume/pause with setUserVisibleHint into onVisible and
 * onInvisible: onVisible fires once a page is both resumed and marked visible, onInvisible when a
 * visible page pauses or loses the hint. onViewCreated keeps the root view, adds optional status
 * bar padding, applies keep-screen-on, binds views and calls onViewInflated. visibleToUser starts
 * false, so a page that never gets the hint gets neither callback.
 */
package com.dalvavik.secret.aging.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.dalvavik.secret.aging.support.DisplayUtils;

public abstract class BaseFragment<T extends Activity> extends Fragment {
    protected T activity;
    protected boolean visibleToUser;

    protected View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        activity = (T) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;

        if (needsStatusBarPadding()) {
            // setPadding replaces all four paddings, so left, right and bottom padding from the
            // layout become 0 and the top becomes the status bar height.
            view.setPadding(0, DisplayUtils.getStatusBarHeight(), 0, 0);
        }
        // The screen stays on only while a page that asks for it is the visible one.
        view.setKeepScreenOn(visibleToUser && keepsScreenOn());

        ButterKnife.bind(this, view);

        // Runs after bind, so subclasses can use bound fields here.
        onViewInflated(view);
    }

    protected void onViewInflated(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (visibleToUser) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (visibleToUser) {
            onInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A repeated hint with the same value is ignored, so this path never fires the same
        // callback twice in a row.
        if (visibleToUser != isVisibleToUser) {
            visibleToUser = isVisibleToUser;
            // rootView is null before onViewCreated, which then applies the flag itself from
            // visibleToUser.
            if (rootView != null) rootView.setKeepScreenOn(isVisibleToUser && keepsScreenOn());
            if (isVisibleToUser) {
                // A page marked visible before it is resumed waits for onResume to call onVisible.
                if (isResumed()) {
                    onVisible();
                }
            } else {
                // Runs whether or not the page is resumed, so after a pause has already called
                // onInvisible, a later hint of false calls it again.
                onInvisible();
            }
        }
    }

    protected abstract int getLayoutId();

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    protected boolean needsStatusBarPadding() {
        return false;
    }

    protected boolean keepsScreenOn() {
        return false;
    }

    public boolean handleBack() {
        return false;
    }
}

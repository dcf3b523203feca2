/*
 * Base full-screen dialog fragment: onCreate sets a translucent theme, onCreateDialog clears the
 * window background and sends keys to onKey, onCreateView inflates the subclass layout, and
 * onViewCreated binds views and calls afterBinding. The host is kept as T from onAttach, back
 * presses go to handleBack, and dismissAction runs after each dismissal when set. show reports
 * IllegalStateException instead of throwing it.
 */
package com.dalvavik.secret.aging.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.support.CrashReporter;

import java.util.Objects;

public abstract class BaseDialogFragment2<T extends Activity> extends DialogFragment implements DialogInterface.OnKeyListener {
    /**
     * Set by an unchecked cast: since T erases to Activity, a non-Activity host fails at attach,
     * while a wrong Activity type fails only where the field is used as T.
     */
    protected T activity;
    /**
     * Not saved with fragment state, so after recreation it is null and nothing runs on dismiss.
     */
    protected Runnable dismissAction;

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();

            CrashReporter.saveCrashReportAsync(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        activity = (T) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle must run before onCreateDialog builds the dialog; style 0 is STYLE_NORMAL, so
        // only the theme changes.
        setStyle(0, R.style.FullScreenTranslucentTheme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requireNonNull turns a dialog without a window into an immediate NullPointerException;
        // the transparent background lets the layout's own shape show.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setOnKeyListener(this);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // afterBinding runs after bind, so bound fields are non-null there.
        afterBinding();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return handleBack();
        }

        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super.onDismiss runs first, so the fragment is already being removed when dismissAction
        // runs.
        super.onDismiss(dialog);

        if (dismissAction != null) {
            dismissAction.run();
        }
    }

    protected abstract int getLayoutId();

    protected void afterBinding() {
    }

    protected boolean handleBack() {
        return false;
    }
}

/*
 * Base bottom-sheet dialog that builds the dialog, inflates the subclass layout into it, binds
 * views and calls afterBinding, all inside onCreateDialog. isDismissible drives cancel on back,
 * cancel on outside touch and hiding by swipe together; it defaults to false, so sheets stay until
 * dismissed in code. Back presses go to handleBack, and show reports IllegalStateException instead
 * of crashing.
 */
package com.dalvavik.secret.aging.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.dalvavik.secret.aging.support.CrashReporter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class BaseDialogFragment extends BottomSheetDialogFragment implements DialogInterface.OnKeyListener {
    @Override
    public void show(FragmentManager manager, String tag) {
        // super.show throws IllegalStateException when the fragment transaction is refused, for
        // example after the host saved its state; the error is logged and reported and the dialog
        // is simply not shown.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();

            CrashReporter.saveCrashReportAsync(e);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(isDismissible());
        dialog.setCanceledOnTouchOutside(isDismissible());

        // The key listener sees back presses before the dialog's own cancel handling, so
        // handleBack returning true keeps even a dismissible sheet open.
        dialog.setOnKeyListener(this);
        View view = View.inflate(dialog.getContext(), getLayoutId(), null);
        dialog.setContentView(view);

        // The content's parent is the bottom sheet container: its background is cleared so only
        // the layout's own background shows, and BottomSheetBehavior.from needs this view because
        // the behavior is attached to it.
        View parent = (View) view.getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);

        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        behavior.setHideable(isDismissible());
        behavior.setBottomSheetCallback(new StateCallback(behavior));

        // Binding happens here because the layout is put into the dialog rather than returned from
        // onCreateView, so afterBinding runs during dialog creation.
        ButterKnife.bind(this, view);
        afterBinding();
        return dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is forwarded, so handleBack runs once per press and not again on
        // ACTION_UP; other keys return false and keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return handleBack();
        }

        return false;
    }

    protected abstract int getLayoutId();

    protected void afterBinding() {
    }

    /**
     * Overriding this to true lets back, outside taps and swiping down all close the sheet; the
     * three cannot be set apart.
     */
    protected boolean isDismissible() {
        return false;
    }

    protected boolean handleBack() {
        return false;
    }

    /**
     * Turns a swipe to hidden into a real dismissal for dismissible sheets and keeps the others on
     * screen.
     */
    private class StateCallback extends BottomSheetBehavior.BottomSheetCallback {
        private BottomSheetBehavior behavior;

        StateCallback(BottomSheetBehavior behavior) {
            this.behavior = behavior;
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (isDismissible()) {
                // Reaching STATE_HIDDEN only hides the sheet view; dismissAllowingStateLoss also
                // removes the fragment, even if the state was already saved.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismissAllowingStateLoss();
                }

                return;
            }

            // A sheet that cannot be dismissed is snapped back when the user starts dragging it
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }
}

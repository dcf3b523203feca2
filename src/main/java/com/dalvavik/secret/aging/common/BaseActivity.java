/*
 * Base screen that fixes the startup order for subclasses: it calls RxApp.fetch, styles the status
 * bar, sets the subclass layout, binds views with ButterKnife and then calls afterBinding.
 * Subclasses supply the layout id and can ask for a light status bar. Below Android M that request
 * gives a translucent bar. Otherwise the bar is transparent with content drawn beneath it, or
 * white with dark icons when light.
 */
package com.dalvavik.secret.aging.common;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rxapp.sdk.RxApp;

public abstract class BaseActivity extends AppCompatActivity {
    @BindView(android.R.id.content)
    protected ViewGroup mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RxApp.fetch(this);

        // Status bar styling runs before the layout is set; setupWindow is public and non-final,
        // so subclasses can extend it with more window changes.
        setupWindow();

        setContentView(getLayoutId());
        // Binding must follow setContentView because mContentView is looked up in the inflated
        // window, so afterBinding always sees it set.
        ButterKnife.bind(this);

        afterBinding();
    }

    protected void afterBinding() {
    }

    protected abstract int getLayoutId();

    protected boolean isLightStatusBar() {
        return false;
    }

    public void setupWindow() {
        applyStatusBar();
    }

    @SuppressLint("InlinedApi")
    protected void applyStatusBar() {
        // Dark status bar icons need API 23, so on older versions a light request only gets a
        // translucent bar with the UI flags cleared.
        if (isLightStatusBar() && VERSION.SDK_INT < VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(0);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // 透明状态栏
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw under the transparent bar, so
            // layouts must leave room for it themselves.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (isLightStatusBar()) {
                // Make status bar text/icons black
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                // Replaces the transparent color set above, so a light bar ends up white behind
                // its dark icons.
                getWindow().setStatusBarColor(Color.WHITE);
            }

            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(flags);
        }
    }
}

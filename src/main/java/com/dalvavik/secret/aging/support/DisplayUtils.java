/*
 * Hands pixel conversion, screen width and status bar height to the AndroidAutoSize library, using
 * the application context.
 */
package com.dalvavik.secret.aging.support;

import com.dalvavik.secret.aging.App;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.utils.AutoSizeUtils;
import me.jessyan.autosize.utils.ScreenUtils;

public class DisplayUtils {

    public static int dp2px(float dpValue) {
        return AutoSizeUtils.dp2px(App.getAppContext(), dpValue);
    }

    public static int sp2px(float spValue) {
        return AutoSizeUtils.sp2px(App.getAppContext(), spValue);
    }

    /**
     * BitmapUtils uses this width as its decode target.
     */
    public static int getScreenWidth() {
        return AutoSizeConfig.getInstance().getScreenWidth();
    }

    public static int getStatusBarHeight() {
        return ScreenUtils.getStatusBarHeight();
    }
}

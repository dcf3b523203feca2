// Stand-in for me.jessyan.autosize.utils.ScreenUtils (AndroidAutoSize, not served by a registry
// here): the status bar height from the system's status_bar_height dimension.
package me.jessyan.autosize.utils;

import android.content.res.Resources;

public final class ScreenUtils {

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}

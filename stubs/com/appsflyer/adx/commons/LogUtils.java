// Stand-in for the ad SDK (com.appsflyer.adx, an ad service not rebuilt here): plain, called members only.
package com.appsflyer.adx.commons;

import android.util.Log;

public class LogUtils {
    public static void log(String message) {
        Log.d("adx", message);
    }
}

// Stand-in for an unknown third-party SDK's per-activity hook (not served): a plain no-op.
package com.rxapp.sdk;

import android.app.Activity;

public class RxApp {
    public static void fetch(Activity activity) {
    }
}

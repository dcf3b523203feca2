// Stand-in for an unknown third-party SDK's start-up hook (not served): a plain no-op.
package com.base.rx;

import android.app.Application;

public class RxApp {
    public static void initialize(Application application) {
    }
}

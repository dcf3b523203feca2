// Stand-in for an unknown third-party SDK's task manager start-up (not served): a plain no-op.
package com.base.rx.task;

import android.content.Context;

public class TaskManager {
    public static void init(Context context) {
    }
}

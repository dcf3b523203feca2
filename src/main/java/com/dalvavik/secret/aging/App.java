/*
 * Sets up process-wide services when the application process is created and exposes the
 * application context through static getters. onCreate runs the Rx and task setup, stores the
 * context, boots the engine, turns off AutoSize logging and hands the application to
 * ActivityResultBus. It then sets up UserState only when the package name matches the configured
 * main process name.
 */
package com.dalvavik.secret.aging;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.base.rx.RxApp;
import com.base.rx.task.TaskManager;
import com.dalvavik.secret.aging.engine.billing.ActivityResultBus;
import com.dalvavik.secret.aging.engine.session.UserState;
import com.dalvavik.secret.aging.engine.startup.EngineBootstrap;
import com.dalvavik.secret.aging.support.AppConfig2;

import me.jessyan.autosize.AutoSizeConfig;

public class App extends Application {

    /**
     * Null until onCreate assigns it, so code reached from RxApp.initialize or TaskManager.init,
     * which run before that assignment, would read null here.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();

        RxApp.initialize(this);
        TaskManager.init(this);
        appContext = getApplicationContext();

        EngineBootstrap.initialize();

        disableAutoSizeLog();
        initBilling();

        // Compares the package name with the name of the running process, so the user state is
        // set up once rather than in each secondary process.
        if (isMainProcess()) {
            UserState.getInstance().init();
        }
        
    }

    private void disableAutoSizeLog() {
        AutoSizeConfig.getInstance().setLog(false);
    }

    private void initBilling() {
        ActivityResultBus.getInstance().init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the bus set up in initBilling; Android calls onTerminate only in emulated
        // processes, so a real process kill skips this.
        ActivityResultBus.getInstance().destroy();
    }

    private boolean isMainProcess() {
        return getPackageName().equals(AppConfig2.getMainProcessName());
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static AlarmManager getAlarmManager() {
        // Throws NullPointerException if called before onCreate has stored appContext.
        return (AlarmManager) appContext.getSystemService(ALARM_SERVICE);
    }
}

package com.dalvavik.secret.aging.engine.startup;

import android.content.pm.ApplicationInfo;

import com.dalvavik.secret.aging.App;
import com.dalvavik.secret.aging.support.LogUtils2;

/**
 * Engine set-up run from App.onCreate, once the app context is stored.
 */
public class EngineBootstrap {

  /** Turns the engine's logging on in debuggable builds only. */
  public static void initialize() {
    int flags = App.getAppContext().getApplicationInfo().flags;
    LogUtils2.debugEnabled = (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }
}

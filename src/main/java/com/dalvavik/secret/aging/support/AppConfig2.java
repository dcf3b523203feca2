package com.dalvavik.secret.aging.support;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.dalvavik.secret.aging.App;

/**
 * App-wide settings and the intents that leave the app: links, the store page, support mail and
 * the GDPR data wipe.
 */
public class AppConfig2 {

    private static final String SUPPORT_EMAIL = "support@mail.example";

    /**
     * Slots at which the rating prompt may show, as a bit mask of the slot codes (1 = paywall
     * closed, 2 = result closed, 4 = subscription just bought). All of them by default.
     */
    private int ratingSlots = 1 | 2 | 4;

    /**
     * Free photos allowed before the paywall; 0 means none.
     */
    private int maxPhotos = 0;

    public static AppConfig2 getInstance() {
        return Holder.INSTANCE;
    }

    public boolean shouldShowRating(int slot) {
        return (ratingSlots & slot) != 0;
    }

    public int getMaxPhotos() {
        return maxPhotos;
    }

    /**
     * The name of the process this code runs in; only the main process bears the package name.
     */
    public static String getMainProcessName() {
        ActivityManager manager =
                (ActivityManager) App.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == android.os.Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }

    public static String getDebugInfo() {
        Context context = App.getAppContext();
        String version = "unknown";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "App version: " + version
                + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nOS: Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
    }

    public static void openUrl(Context context, String url) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openGooglePlay(Context context) {
        String packageName = context.getPackageName();
        if (!startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void sendFeedback(Context context) {
        Intent intent = buildMailIntent(SUPPORT_EMAIL, "Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + getDebugInfo());
        startActivity(context, intent);
    }

    public static void sendEmail(Context context, String to, String subject) {
        startActivity(context, buildMailIntent(to, subject));
    }

    /**
     * Wipes the app's data (preferences, files, caches); the system then stops the app.
     */
    public static void clearUserData(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        manager.clearApplicationUserData();
    }

    private static Intent buildMailIntent(String to, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        return intent;
    }

    /**
     * Returns false when no app on the device handles the intent.
     */
    private static boolean startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static class Holder {
        private static final AppConfig2 INSTANCE = new AppConfig2();
    }
}

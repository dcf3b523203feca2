package com.dalvavik.secret.aging.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appsflyer.adx.commons.ApiCaller;
import com.dalvavik.secret.aging.App;
import com.dalvavik.secret.aging.engine.network.ApiClient;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import standin.server.ImageServerStandIn;
import standin.store.StoreStandIn;

/**
 * The host's part for tests (use with {@code @Config(application = HostApp.class)}): the device's
 * store (the unpaid stand-in) is there before the app starts, and the app's server stand-in runs
 * on loopback with ApiClient's and the ad SDK's server settings pointing at it.
 */
public class HostApp extends App {
    public static ImageServerStandIn server;

    @Override
    public void onCreate() {
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                StoreStandIn.bindIntent(), StoreStandIn.COMPONENT, store());
        startServer();
        super.onCreate();
        idleUntil(() -> false, 50);
    }

    /** The store the device has; a test's own subclass may hand in a paid one. */
    protected StoreStandIn store() {
        return new StoreStandIn();
    }

    public static synchronized ImageServerStandIn startServer() {
        if (server == null) {
            try {
                server = ImageServerStandIn.start(0, null);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.getBaseUrl());
        System.setProperty(ApiCaller.SERVER_URL_PROPERTY, server.getBaseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds or the time (ms) runs out; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return condition.getAsBoolean();
    }
}

/*
 * Robolectric tests of the bundled ad SDK running inside HostApp. One test writes an app list to a
 * temporary file and hands its path to the loopback server through a system property. It then
 * opens the suggestion screen twice and checks that the first listing is cached in AppConfig and
 * reused after the file changes. The other test starts IapHelper against the device's unpaid store
 * and checks that an automatic subscription attempt closes RemoveAdsActivity and leaves ads on.
 */
package com.appsflyer.adx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appsflyer.adx.ads.suggest.SuggestActivity;
import com.appsflyer.adx.commons.AppConfig;
import com.appsflyer.adx.iap.IapHelper;
import com.appsflyer.adx.iap.RemoveAdsActivity;
import com.dalvavik.secret.aging.host.HostApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.server.ImageServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class AdSdkTest {
    /**
     * Builds one app entry as JSON text. The package name is "p." plus the title, so app("Beta",
     * "DevB") gives package_name "p.Beta", which the cache check reads back.
     */
    private static String app(String title, String dev) {
        return "{\"title\":\"" + title + "\",\"package_name\":\"p." + title + "\",\"app_shortname\":\"" + title
                + "\",\"icon\":\"i\",\"link\":\"l\",\"dev_name\":\"" + dev + "\"}";
    }

    /** Starts the screen as the app does and returns the lines it lists once it has listed some. */
    private static List<String> launchSuggest() {
        // The suggestion screen is opened through its own launch helper from a plain host
        // activity, so the intent it builds is the one under test.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SuggestActivity.launch(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(SuggestActivity.class, started).setup().get();
        // The list is the first child of the first child of the content view. Each of its children
        // is a TextView whose text reads "title - developer", as the expected lists show.
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        // Loading is asynchronous, so the main looper runs for up to 3 s until rows appear. If
        // none appear, the returned list is empty and the caller's assertion fails.
        HostApp.idleUntil(() -> list.getChildCount() > 0, 3000);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            lines.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return lines;
    }

    @Test
    public void suggestListsServerPackThenCache() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        File pack = File.createTempFile("app_pack", ".json");
        Files.write(pack.toPath(), ("{\"apps\":[" + app("Alpha", "DevA") + "," + app("Beta", "DevB") + "]}")
                .getBytes(StandardCharsets.UTF_8));
        // The finally block clears this property, resets the cached pack to null and deletes the
        // file, so later tests start with no pack and no server file.
        System.setProperty(ImageServerStandIn.APP_PACK_FILE_PROPERTY, pack.getPath());
        try {
            // No pack is cached before the first launch, so the first list can only come from the
            // server.
            assertNull(AppConfig.getInstance(context).getAppPack());
            assertEquals(List.of("Alpha - DevA", "Beta - DevB"), launchSuggest());
            // The cache holds the apps as a JSON array in server order: two entries, the second
            // with package p.Beta.
            JSONArray cached = new JSONArray(AppConfig.getInstance(context).getAppPack());
            assertEquals(2, cached.length());
            assertEquals("p.Beta", cached.getJSONObject(1).getString("package_name"));

            // The file now holds a different list, a bare array with only Gamma. The second launch
            // still lists Alpha and Beta, so once a pack is stored the screen reads the cache and
            // not the server.
            Files.write(pack.toPath(), ("[" + app("Gamma", "DevC") + "]").getBytes(StandardCharsets.UTF_8));
            assertEquals(List.of("Alpha - DevA", "Beta - DevB"), launchSuggest());
        } finally {
            System.clearProperty(ImageServerStandIn.APP_PACK_FILE_PROPERTY);
            AppConfig.getInstance(context).setAppPack(null);
            pack.delete();
        }
    }

    @Test
    public void autoSubscriptionLeavesAdsOn() {
        Application context = RuntimeEnvironment.getApplication();
        IapHelper helper = IapHelper.getInstance(context);
        helper.init();
        // A condition that never holds simply runs the looper for 200 ms, giving init time to
        // reach the store before the subscription starts.
        HostApp.idleUntil(() -> false, 200);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        helper.autoSubscipton(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<RemoveAdsActivity> removeAds = Robolectric.buildActivity(RemoveAdsActivity.class, started).setup();
        // The store ends the subscription unpaid: the billing error closes the screen.
        assertTrue(HostApp.idleUntil(removeAds.get()::isFinishing, 2000));
        // The store never reported a purchase, so the remove-ads flag stays false.
        assertFalse(AppConfig.getInstance(context).isRemoveAds());
        removeAds.pause().stop().destroy();
    }
}

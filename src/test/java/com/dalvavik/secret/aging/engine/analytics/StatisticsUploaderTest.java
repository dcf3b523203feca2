/*
 * Robolectric tests of StatisticsUploader's two paths, as seen in the bodies the loopback server
 * receives. For a user who has agreed to GDPR, recordBehavior uploads at once, with the event
 * fields followed by common device, version and A/B fields. For a user who has not agreed, events
 * are held until flushPending, and each flush sends only what is still held. Each test uses its
 * own operateField name, so received counts only that test's uploads.
 */
package com.dalvavik.secret.aging.engine.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvavik.secret.aging.engine.abtest.AbTestUser;
import com.dalvavik.secret.aging.engine.session.UserState;
import com.dalvavik.secret.aging.host.HostApp;
import com.dalvavik.secret.aging.support.CountryUtils;
import com.dalvavik.secret.aging.support.PreferenceStore;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class StatisticsUploaderTest {

    /**
     * Resets the agreement flag after each test so no later test starts as an agreed user.
     */
    @After
    public void notAgreed() {
        PreferenceStore.getUserPrefs().putBoolean("had_agree_gdpr", false);
    }

    @Test
    public void agreedUserUploadsAtOnceWithCommonFields() {
        PreferenceStore.getUserPrefs().putBoolean("had_agree_gdpr", true);
        StatisticsUploader.recordBehavior("state_agreed", "v1");
        // The upload happens off the main thread, so the looper is run for up to 5 s until exactly
        // one body arrives.
        assertTrue(HostApp.idleUntil(() -> received("state_agreed").size() == 1, 5000));

        JsonObject body = received("state_agreed").get(0);
        assertEquals("v1", body.get("operateValue1").getAsString());
        // A value that is not passed is sent as an empty string, not left out.
        assertEquals("", body.get("operateValue2").getAsString());
        assertEquals("222", body.get("productId").getAsString());
        assertEquals(24, body.get("version").getAsInt());
        assertEquals(AbTestUser.getInstance().getUserType(), body.get("abType").getAsString());
        assertEquals(UserState.getInstance().isVersionUpgraded() ? "1" : "0", body.get("isUpdate").getAsString());
        assertEquals(UserState.getInstance().getInstalledDays(), body.get("installedDays").getAsInt());
        assertEquals(CountryUtils.getCountry(), body.get("country").getAsString());
        // userType is sent as "Unknown" in this setup, while abType carries the A/B draw.
        assertEquals("Unknown", body.get("userType").getAsString());
        for (String field : new String[]{"androidId", "machineType", "os"}) {
            assertFalse(field, body.get(field).getAsString().isEmpty());
        }
        // clientTimes must be a positive timestamp set when the event was sent.
        assertTrue(body.get("clientTimes").getAsLong() > 0);
    }

    @Test
    public void heldUntilFlushedForUserWhoHasNotAgreed() {
        PreferenceStore.getUserPrefs().putBoolean("had_agree_gdpr", false);
        StatisticsUploader.recordBehavior("state_held");
        // 300 ms of looper time shows nothing is sent while the user has not agreed.
        HostApp.idleUntil(() -> false, 300);
        assertTrue(received("state_held").isEmpty());

        StatisticsUploader.flushPending();
        assertTrue(HostApp.idleUntil(() -> received("state_held").size() == 1, 5000));
        // What was sent is no longer held: a second flush sends it no more.
        StatisticsUploader.flushPending();
        HostApp.idleUntil(() -> false, 300);
        assertEquals(1, received("state_held").size());
    }

    /**
     * Parses every body the server has received as JSON and keeps those whose operateField equals
     * the given name. Bodies without that field are skipped.
     */
    private static List<JsonObject> received(String operateField) {
        return HostApp.server.getUploads().stream()
                .map(b -> JsonParser.parseString(b).getAsJsonObject())
                .filter(o -> o.has("operateField") && operateField.equals(o.get("operateField").getAsString()))
                .collect(Collectors.toList());
    }
}

/*
 * Robolectric checks of start-up state and small helper calls, each test driving one class through
 * the shared user preferences. The preferences persist between tests, so tests that change them
 * reset the keys they depend on, and several put values back at the end. UserState and AbTestUser
 * are re-run by calling onCreate, init or a private constructor again to stand for a later launch.
 * The crypto test builds an RSA key pair and moves data through RsaUtils in 117-byte plaintext
 * blocks and 128-byte cipher blocks.
 */
package com.dalvavik.secret.aging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.Base64;

import com.dalvavik.secret.aging.engine.abtest.AbTestUser;
import com.dalvavik.secret.aging.engine.rating.RatingPrompt;
import com.dalvavik.secret.aging.engine.session.UserState;
import com.dalvavik.secret.aging.engine.viewmodel.BaseResultViewModel;
import com.dalvavik.secret.aging.host.HostApp;
import com.dalvavik.secret.aging.support.AppConfig2;
import com.dalvavik.secret.aging.support.CrashReporter;
import com.dalvavik.secret.aging.support.Md5Utils;
import com.dalvavik.secret.aging.support.PreferenceStore;
import com.dalvavik.secret.aging.support.RsaUtils;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;

import javax.crypto.Cipher;

/** Start-up state and the small public calls (issue 14), one test per class. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class StartupStateTest {
    /**
     * The user preference store that UserState, BaseResultViewModel and RatingPrompt are checked
     * through in the tests below.
     */
    private final PreferenceStore prefs = PreferenceStore.getUserPrefs();

    @Test
    public void appStartInitialisesUserStateOnce() {
        PreferenceStore ab = PreferenceStore.getNamedPrefs("ab_test");
        // Prefs outlive a test (PreferenceStore caches them): start the app once more from none.
        HostApp.idleUntil(() -> false, 300);
        // Clearing these four keys makes the next onCreate act as a first launch.
        prefs.putBoolean("user_already_initialize", false);
        prefs.putLong("user_version_install_time_24", 0);
        prefs.putBoolean("had_agree_gdpr", false);
        ab.putString("user_type", "");
        // Calling onCreate again reruns HostApp's start-up, and with it the app's own
        // initialisation, against the cleared keys.
        RuntimeEnvironment.getApplication().onCreate();
        HostApp.idleUntil(() -> false, 300);
        // A first launch records the current version code, 24, as the install version.
        assertEquals(24, prefs.getInt("user_install_version_code"));
        assertEquals(1, UserState.getInstance().getInstalledDays());
        assertFalse(UserState.hasAgreedGdpr());
        // A first launch also draws an A/B type, so user_type is no longer empty.
        assertFalse(ab.getString("user_type").isEmpty());

        // A later launch keeps the install time and does not notify the A/B test again.
        long firstInstall = System.currentTimeMillis() - 36 * DateUtils.HOUR_IN_MILLIS;
        // A first install time 36 hours back must count as day 2, one day more than the fresh
        // install above.
        prefs.putLong("user_first_install_time", firstInstall);
        ab.putString("user_type", "");
        UserState.getInstance().init();
        assertEquals(firstInstall, prefs.getLong("user_first_install_time"));
        assertEquals(2, UserState.getInstance().getInstalledDays());
        // user_type was emptied just before init and is still empty, which shows a later init
        // leaves the A/B test alone.
        assertTrue(ab.getString("user_type").isEmpty());

        // An install recorded under an older version code, 17, makes init treat the user as having
        // agreed to GDPR. The following lines restore version 24, the flag and the install time
        // for other tests.
        prefs.putInt("user_install_version_code", 17);
        UserState.getInstance().init();
        assertTrue(UserState.hasAgreedGdpr());
        prefs.putInt("user_install_version_code", 24);
        prefs.putBoolean("had_agree_gdpr", false);
        prefs.putLong("user_first_install_time", System.currentTimeMillis());
    }

    @Test
    public void abTestTypeDrawnOnceAndKept() throws Exception {
        PreferenceStore ab = PreferenceStore.getNamedPrefs("ab_test");
        String type = AbTestUser.getInstance().getUserType();
        // The type is drawn as either "a" or "b" and written to the "ab_test" preferences under
        // user_type.
        assertTrue(type.equals("a") || type.equals("b"));
        assertEquals(type, ab.getString("user_type"));
        // The private constructor is called by reflection to stand for a fresh launch. A new
        // instance reads the stored type instead of drawing again.
        Constructor<AbTestUser> launch = AbTestUser.class.getDeclaredConstructor();
        launch.setAccessible(true);
        assertEquals(type, launch.newInstance().getUserType());
        // With the stored type cleared, a new instance draws again and stores what it drew.
        ab.putString("user_type", "");
        String drawn = launch.newInstance().getUserType();
        assertTrue(drawn.equals("a") || drawn.equals("b"));
        assertEquals(drawn, ab.getString("user_type"));
    }

    @Test
    public void crashReportHoldsStackTraceAndDebugInfo() throws Exception {
        CrashReporter.saveCrashReport(new IllegalStateException("state boom"));
        // Reports go to the app's external "crashReports" folder, and exactly one file name ends
        // with the exception's simple name plus ".txt".
        File[] files = App.getAppContext().getExternalFilesDir("crashReports")
                .listFiles((d, n) -> n.endsWith("IllegalStateException.txt"));
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // The report opens with the exception's toString, contains the test method's stack frame
        // and ends with AppConfig2's debug info.
        assertTrue(text.startsWith("java.lang.IllegalStateException: state boom"));
        assertTrue(text.contains("at " + getClass().getName() + ".crashReportHoldsStackTraceAndDebugInfo"));
        assertTrue(text.endsWith(AppConfig2.getDebugInfo()));
    }

    @Test
    public void dailyScanLimitIsTenPerFeatureAndResetsOnNewDay() {
        // DateUtils.isToday reads Robolectric's clock; set it to the wall clock the app writes.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        BaseResultViewModel vm = new BaseResultViewModel();
        // Yesterday's count of 10 must not block today: a last scan on another day resets the
        // count.
        long yesterday = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
        prefs.putLong("last_scan_time_state_a", yesterday);
        prefs.putInt("today_scan_count_state_a", 10);
        assertFalse(vm.isDailyLimitReached("state_a"));
        // Ten scans in one day are all allowed, and the limit is reached only after the tenth.
        for (int i = 0; i < 10; i++) {
            assertFalse(vm.isDailyLimitReached("state_a"));
            vm.recordScan("state_a");
        }
        assertTrue(vm.isDailyLimitReached("state_a"));
        // These assertions pin isUnderLimit as true while today's count is at most the given
        // number: a count of 10 passes 10 and fails 9.
        assertTrue(vm.isUnderLimit("state_a", 10));
        assertFalse(vm.isUnderLimit("state_a", 9));
        // Counts are kept per feature key, so state_b is unaffected by state_a's ten scans.
        assertFalse(vm.isDailyLimitReached("state_b"));

        // Moving the last scan back to yesterday makes the next recordScan start over, leaving a
        // count of 1, which passes 1 and fails 0.
        prefs.putLong("last_scan_time_state_a", yesterday);
        vm.recordScan("state_a");
        assertFalse(vm.isDailyLimitReached("state_a"));
        assertTrue(vm.isUnderLimit("state_a", 1));
        assertFalse(vm.isUnderLimit("state_a", 0));
    }

    @Test
    public void ratingPromptRules() {
        prefs.putBoolean("already_click_rating", false);
        prefs.putInt("show_rating_dialog_count", 0);
        // With no clicks and no shows the prompt may appear. A single increment then blocks it.
        assertTrue(RatingPrompt.canShowRating());
        RatingPrompt.incrementRatingShowCount();
        assertFalse(RatingPrompt.canShowRating());

        // Every slot that a caller passes is on by default; once rated, none asks again.
        for (int slot : new int[] {1, 2, 4}) {
            assertTrue(RatingPrompt.canShowRatingAt(slot));
        }
        // Slot 8 is not one of the enabled slots, while 1, 2 and 4 are.
        assertFalse(RatingPrompt.canShowRatingAt(8));
        // Once rated, every slot is off, and canShowRating stays false even after the show count
        // is reset to 0.
        RatingPrompt.markRated();
        assertFalse(RatingPrompt.canShowRatingAt(1));
        prefs.putInt("show_rating_dialog_count", 0);
        assertFalse(RatingPrompt.canShowRating());
    }

    @Test
    public void aidlSendValuesArrivesInOrder() throws Exception {
        Object[] got = new Object[6];
        // The stub records each argument so the test can compare what was unmarshalled with what
        // was written.
        MyAidlInterface.Stub stub = new MyAidlInterface.Stub() {
            @Override
            public void sendValues(int i, long l, boolean b, float f, double d, String s) {
                got[0] = i; got[1] = l; got[2] = b; got[3] = f; got[4] = d; got[5] = s;
            }
        };
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The token must equal the stub's interface descriptor, or the transaction is rejected
        // before sendValues runs.
        data.writeInterfaceToken("com.dalvavik.secret.aging.IMyAidlInterface");
        // The arguments are written in declaration order, with the boolean as int 1, because the
        // stub reads them back in that order.
        data.writeInt(7); data.writeLong(1L << 40); data.writeInt(1);
        data.writeFloat(1.5f); data.writeDouble(2.25); data.writeString("six");
        data.setDataPosition(0);
        // FIRST_CALL_TRANSACTION selects the interface's first method, sendValues.
        assertTrue(stub.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0));
        reply.setDataPosition(0);
        // readException throws if the stub wrote an exception into the reply, so passing it means
        // the call succeeded.
        reply.readException();
        assertArrayEquals(new Object[]{7, 1L << 40, true, 1.5f, 2.25, "six"}, got);
    }

    @Test
    public void rsaBlocksWithPublicKeyAndMd5Hex() throws Exception {
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives 128-byte RSA blocks. PKCS#1 padding leaves at most 117 plaintext
        // bytes in each.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);
        // 300 bytes of text span three plaintext blocks (117, 117 and 66 bytes), so RsaUtils must
        // split and join blocks.
        String text = "state ".repeat(50);

        String sealed = RsaUtils.encrypt(text, publicKey);
        // Decrypting RsaUtils' output in 128-byte slices with the private key must give the text
        // back, so encrypt emits whole 128-byte blocks in order.
        byte[] opened = blocks(Cipher.DECRYPT_MODE, pair.getPrivate(), Base64.decode(sealed, Base64.DEFAULT), 128);
        assertEquals(text, new String(opened, StandardCharsets.UTF_8));
        // Encrypting with the private key in 117-byte slices produces data that RsaUtils.decrypt
        // must open with the public key.
        byte[] signed = blocks(Cipher.ENCRYPT_MODE, pair.getPrivate(), text.getBytes(StandardCharsets.UTF_8), 117);
        assertEquals(text, RsaUtils.decrypt(Base64.encodeToString(signed, Base64.DEFAULT), publicKey));

        // Md5Utils.md5 must return the lowercase hex digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"));
    }

    /**
     * Runs the cipher over the input one slice of size bytes at a time and concatenates the
     * outputs. The last slice may be shorter, for example 66 of 300 bytes.
     */
    private static byte[] blocks(int mode, Key key, byte[] in, int size) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i += size) {
            out.write(cipher.doFinal(in, i, Math.min(size, in.length - i)));
        }
        return out.toByteArray();
    }
}

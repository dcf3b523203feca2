/*
 * Robolectric tests drive MakeOlderActivity's pager through the make-older flow: a gallery pick
 * moves from page 0 to the adjust page 1, and tapping Done there submits the photo. A paid app
 * should reach the result page 3 with an aged image that differs from the saved photo, and an
 * unpaid app should stop on the purchase page 2. Two tests also check the no-face dialog, the
 * daily scan limit and the size of the saved photo. Background work runs on real threads, so the
 * checks poll through run() instead of reading state once. UnpaidStore's static list and the scan
 * count in PreferenceStore persist between tests, which is why they are cleared by hand.
 */
package com.dalvavik.secret.aging.ui.scan.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalvavik.secret.aging.PriceConfig;
import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseConfirmDialog;
import com.dalvavik.secret.aging.engine.viewmodel.BaseResultViewModel;
import com.dalvavik.secret.aging.engine.viewmodel.OlderViewModel;
import com.dalvavik.secret.aging.host.HostApp;
import com.dalvavik.secret.aging.host.PaidApp;
import com.dalvavik.secret.aging.support.FileUtils;
import com.dalvavik.secret.aging.support.PreferenceStore;
import com.dalvavik.secret.aging.ui.scan.base.AdjustPhotoFragment;
import com.dalvavik.secret.aging.ui.scan.base.TakePhotoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import standin.store.StoreStandIn;

/**
 * UnpaidApp is the default application, and only the paid test overrides it. NATIVE graphics gives
 * Bitmap and Canvas real pixels and real encoding, which photo(), the byte comparison and the size
 * checks all depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MakeOlderFlowTest.UnpaidApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeOlderFlowTest {
    /**
     * This is the per-day scan counter key. The paid test expects it to grow by exactly one per
     * finished scan.
     */
    private static final String COUNT = "today_scan_count_aging_camera";

    /** The unpaid store, noting the products that buy requests ask for. */
    public static class UnpaidStore extends StoreStandIn {
        /**
         * The list is static because the app creates its own UnpaidStore inside store(), so the
         * test has no handle on that instance and reads the class field instead.
         */
        static final List<String> asked = new ArrayList<>();

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            asked.add(sku);
            return super.getBuyIntent(apiVersion, packageName, sku, type, payload);
        }
    }

    public static class UnpaidApp extends HostApp {
        @Override
        protected StoreStandIn store() {
            return new UnpaidStore();
        }
    }

    @Before
    public void setUp() {
        // The adjust page's wave loops: frames must wait for the clock, or idling never ends.
        ShadowChoreographer.setPaused(true);
        // The framework's clock (DateUtils.isToday) starts in 1970; the app stamps scans with the real time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Granting these permissions makes checks for them report granted, so the camera and
        // gallery paths run without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void forgetScans() {
        // PreferenceStore keeps its SharedPreferences across tests of one sandbox.
        PreferenceStore.getUserPrefs().putInt(COUNT, 0);
    }

    @Test
    @Config(application = PaidApp.class)
    public void unlockedPhotoReachesAgedResult() throws Exception {
        // Under PaidApp the price config's page index should settle at 4. The test waits for that
        // value before starting the activity.
        assertTrue(run(() -> Integer.valueOf(4).equals(PriceConfig.getPageIndex().getValue())));
        MakeOlderActivity a = start();
        // The count is read before the scan, so the assertion is relative and does not depend on
        // what earlier tests left behind.
        int scans = PreferenceStore.getUserPrefs().getInt(COUNT, 0);
        ViewPager pager = pickPhotoAndAdjust(a, photo(Color.rgb(200, 60, 40)));

        File older = FileUtils.getCacheFile("older.jpg");
        assertTrue(older.length() > 0);
        assertEquals(scans + 1, PreferenceStore.getUserPrefs().getInt(COUNT, 0));
        assertTrue(run(() -> pager.getCurrentItem() == 3));
        File aged = FileUtils.getCacheFile("result_older.jpg");
        assertTrue(aged.length() > 0);
        // The aged file must differ byte for byte from older.jpg, so a plain copy of the input
        // would fail.
        assertFalse(Arrays.equals(Files.readAllBytes(older.toPath()), Files.readAllBytes(aged.toPath())));
        View result = page(a, OlderResultFragment.class).getView();
        assertNotNull(((ImageView) result.findViewById(R.id.iv_normal)).getDrawable());
        assertEquals(View.GONE, result.findViewById(R.id.iv_loading).getVisibility());
        assertTrue(result.findViewById(R.id.tv_done).performClick());
        // Done on the result page returns the pager to the take-photo page 0.
        assertTrue(run(() -> pager.getCurrentItem() == 0));
    }

    @Test
    public void lockedPhotoEndsOnPurchasePage() throws Exception {
        // Without PaidApp the index settles at 1, which leads this flow to the purchase page.
        assertTrue(run(() -> Integer.valueOf(1).equals(PriceConfig.getPageIndex().getValue())));
        MakeOlderActivity a = start();
        ViewPager pager = pickPhotoAndAdjust(a, photo(Color.rgb(40, 90, 200)));

        assertTrue(run(() -> pager.getCurrentItem() == 2));
        View purchase = page(a, OlderPurchaseFragment.class).getView();
        assertEquals("Free trial. Cancel anytime. USD 94.99/year",
                ((TextView) purchase.findViewById(R.id.tv_price_describe)).getText().toString());
        assertNotNull(((ImageView) purchase.findViewById(R.id.iv_blur_image)).getDrawable());
        // The list is cleared just before the tap, so only requests from this click are compared.
        UnpaidStore.asked.clear();
        assertTrue(purchase.findViewById(R.id.tv_get_result).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("year_pay1"), UnpaidStore.asked);
        // Sending the buy request changes neither the price index nor the page.
        assertEquals(Integer.valueOf(1), PriceConfig.getPageIndex().getValue());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void detailedPhotoIsSavedAtTheLowestQuality() {
        MakeOlderActivity a = start();
        // Noise stays above 80 KB as a JPEG even at quality 0.
        int[] noise = new Random(7).ints(2400 * 2400).map(c -> c | 0xFF000000).toArray();
        Bitmap photo = Bitmap.createBitmap(noise, 2400, 2400, Bitmap.Config.ARGB_8888);
        File older = FileUtils.getCacheFile("older.jpg");
        // The file is deleted first, so its length reflects only what onImageReady writes now.
        older.delete();
        a.onImageReady(photo, older);
        // 81920 is 80 × 1024. The noise cannot fall under that size, so this checks that the photo
        // is still written when even the lowest quality leaves it large.
        assertTrue(older.length() > 81920);
    }

    /** The server answers no face for an image it cannot read, e.g. a blank (empty) file. */
    @Test
    public void noFaceAndDailyLimitRules() throws Exception {
        MakeOlderActivity a = start();
        ViewPager pager = a.findViewById(R.id.scan_container);
        pickPhoto(a, photo(Color.WHITE));
        File blank = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blank.jpg");
        assertTrue(blank.createNewFile());
        // The empty file is submitted straight to the view model while the pager is still on the
        // adjust page.
        OlderViewModel.get(a).submitFile(blank);
        assertTrue(run(() -> dialog(a) != null));
        assertEquals("No face was found. Please try another photo.", dialogText(a));
        assertEquals(1, pager.getCurrentItem());
        dialog(a).getView().findViewById(R.id.tv_ok).performClick();
        assertTrue(run(() -> pager.getCurrentItem() == 0));

        // The test expects ten recorded "aging_camera" scans to reach today's limit, so a freshly
        // started activity opens the limit dialog.
        BaseResultViewModel scans = new BaseResultViewModel();
        for (int i = 0; i < 10; i++) {
            scans.recordScan("aging_camera");
        }
        MakeOlderActivity limited = start();
        assertTrue(run(() -> dialog(limited) != null));
        assertEquals("You have used all of today's scans. Please come back tomorrow.", dialogText(limited));
        // The limit dialog alone does not close the activity. Only its OK button does, as the next
        // lines show.
        assertFalse(limited.isFinishing());
        dialog(limited).getView().findViewById(R.id.tv_ok).performClick();
        assertTrue(run(limited::isFinishing));
    }

    // ---- helpers ----

    private static MakeOlderActivity start() {
        // setup() runs create, start and resume. The wait for at least four fragments ensures the
        // pager's pages 0 to 3 are attached before page() searches them.
        MakeOlderActivity a = Robolectric.buildActivity(MakeOlderActivity.class).setup().get();
        assertTrue(run(() -> a.getSupportFragmentManager().getFragments().size() >= 4));
        return a;
    }

    /** Picks the photo from the gallery on page 0, then taps Done on the adjust page. */
    private static ViewPager pickPhotoAndAdjust(MakeOlderActivity a, File photo) {
        ViewPager pager = pickPhoto(a, photo);
        assertTrue(page(a, AdjustPhotoFragment.class).getView().findViewById(R.id.iv_adjust_done).performClick());
        return pager;
    }

    private static ViewPager pickPhoto(MakeOlderActivity a, File photo) {
        ViewPager pager = a.findViewById(R.id.scan_container);
        assertTrue(page(a, TakePhotoFragment.class).getView().findViewById(R.id.iv_select_photo).performClick());
        // Robolectric only records the pick request. The test answers it the way a gallery would,
        // with RESULT_OK and the photo's file URI as data.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(run(() -> pager.getCurrentItem() == 1));
        return pager;
    }

    /** A light picture with a coloured oval in the middle. */
    private static File photo(int faceColour) throws Exception {
        // On a 300×400 canvas the oval spans x 80 to 220 and y 100 to 300, so it is 140×200 and
        // centred at (150, 200).
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(235, 235, 225));
        Paint paint = new Paint();
        paint.setColor(faceColour);
        canvas.drawOval(80, 100, 220, 300, paint);
        // Each call overwrites the same picked.png.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The first attached fragment of the requested type is returned. Throwing AssertionError makes
     * a failure name the missing page class.
     */
    private static <F extends Fragment> F page(MakeOlderActivity a, Class<F> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static BaseConfirmDialog dialog(MakeOlderActivity a) {
        // This returns null while no dialog with that tag is attached, so it can serve as a
        // polling condition in run().
        return (BaseConfirmDialog) a.getSupportFragmentManager().findFragmentByTag("BaseConfirmDialog");
    }

    private static String dialogText(MakeOlderActivity a) {
        return ((TextView) dialog(a).getView().findViewById(R.id.tv_title)).getText().toString();
    }

    /** Runs the main looper, its clock moving on, until cond holds (Rx work runs in real time). */
    private static boolean run(BooleanSupplier cond) {
        // The deadline is 15 s of wall-clock time. Each round moves the looper's clock on 100 ms,
        // which also lets paused Choreographer frames and delayed posts run, then tests cond and
        // sleeps 10 ms so background threads can progress. It returns false on timeout or
        // interrupt, and callers wrap it in assertTrue.
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }
}

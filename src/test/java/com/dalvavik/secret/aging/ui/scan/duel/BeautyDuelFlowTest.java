/*
 * Drives BeautyDuelActivity under Robolectric: two drawn faces are picked from the gallery and
 * confirmed on their adjust pages, then scan page 4 runs and result page 5 shows the scores. Pages
 * 0 and 1 belong to the first photo and 2 and 3 to the second; confirming the second moves to the
 * scan and counts it under today_scan_count_beauty_duel. The flow keeps its copies as duel_one.jpg
 * and duel_two.jpg in FileUtils' cache, and serverScore sends them straight to HostApp.server to
 * get the expected scores. run advances the main looper in 50 ms steps with a short real sleep, so
 * its limit is looper time.
 */
package com.dalvavik.secret.aging.ui.scan.duel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.dalvavik.secret.aging.PriceConfig;
import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.host.HostApp;
import com.dalvavik.secret.aging.host.PaidApp;
import com.dalvavik.secret.aging.model.DetectionResults;
import com.dalvavik.secret.aging.support.FileUtils;
import com.dalvavik.secret.aging.support.PreferenceStore;
import com.dalvavik.secret.aging.ui.purchase.PurchaseDialog;
import com.dalvavik.secret.aging.ui.scan.base.BaseScanActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyDuelFlowTest {

    /**
     * Set by start in each test, together with pager.
     */
    private BeautyDuelActivity activity;
    private ViewPager pager;

    @Test
    @Config(application = PaidApp.class)
    public void unlockedDuelShowsServerTotalsAndMarksWinner() throws Exception {
        // PaidApp's page index 4 marks the unlocked case.
        assertTrue(run(() -> Integer.valueOf(4).equals(PriceConfig.getPageIndex().getValue()), 3000));
        start();
        // Read before the flow so the later check holds whatever count is already stored.
        int counted = PreferenceStore.getUserPrefs().getInt("today_scan_count_beauty_duel", 0);
        // a flat, low-contrast face against a clear, high-contrast one
        pickAndAdjust(0, photo("flat.jpg", 0xFF8A8A8A, 0xFF968F8A, 0xFF7E7E7E));
        // After the first confirmation the flow has saved its own copy of the first photo.
        assertTrue(FileUtils.getCacheFile("duel_one.jpg").isFile());
        pickAndAdjust(2, photo("clear.jpg", 0xFFF0F4F8, 0xFFE0A890, 0xFF101010));
        assertTrue(FileUtils.getCacheFile("duel_two.jpg").isFile());
        // The second confirmation moves to scan page 4 and adds one scan to today's count.
        assertEquals(4, pager.getCurrentItem());
        assertEquals(counted + 1, PreferenceStore.getUserPrefs().getInt("today_scan_count_beauty_duel", 0));
        View scan = page(4);
        assertNotNull(((ImageView) scan.findViewById(R.id.iv_you)).getDrawable());
        assertNotNull(((ImageView) scan.findViewById(R.id.iv_partner)).getDrawable());

        // Up to 20 s of looper time for the scan to reach the result page.
        assertTrue(run(() -> pager.getCurrentItem() == 5, 20000));
        // Re-sending the saved copies gives the scores the flow received; beating the flat face by
        // more than 1 keeps the rounded scores apart, since rounding never reverses order.
        float left = serverScore("duel_one.jpg");
        float right = serverScore("duel_two.jpg");
        assertTrue(right > left + 1);
        View result = page(5);
        // Scores are shown rounded, for example 71.6 as "72".
        assertEquals(String.valueOf(Math.round(left)), text(result, R.id.tv_left_score));
        assertEquals(String.valueOf(Math.round(right)), text(result, R.id.tv_right_score));
        View win = result.findViewById(R.id.iv_win);
        assertEquals(View.VISIBLE, win.getVisibility());
        // The win mark is shifted right, toward the higher right-hand score.
        assertTrue(win.getTranslationX() > 0);
        // Each of skin, eyes, nose and mouth shows two integer part scores from 0 to 100.
        for (int id : new int[]{R.id.pk_result_skin, R.id.pk_result_eyes, R.id.pk_result_nose, R.id.pk_result_mouth}) {
            for (int side : new int[]{R.id.tv_left_score, R.id.tv_right_score}) {
                int part = Integer.parseInt(text(result.findViewById(id), side));
                assertTrue(part >= 0 && part <= 100);
            }
        }
        assertEquals(View.GONE, result.findViewById(R.id.tv_get_result).getVisibility());
    }

    @Test
    public void unreadablePhotoShowsScanFailed() throws Exception {
        start();
        pickAndAdjust(0, photo("one.jpg", 0xFFF0F4F8, 0xFFE0A890, 0xFF101010));
        // the first photo turns out unreadable to the server: only one face comes back
        Files.write(FileUtils.getCacheFile("duel_one.jpg").toPath(), "not a photo".getBytes());
        pickAndAdjust(2, photo("two.jpg", 0xFFF0F4F8, 0xFFE0A890, 0xFF101010));
        assertTrue(run(() -> activity.getSupportFragmentManager().findFragmentByTag("BaseConfirmDialog") != null,
                5000));
        DialogFragment failed = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BaseConfirmDialog");
        // The title is read through the dialog window's decor view and must be the scan_fail
        // string.
        assertEquals(activity.getString(R.string.scan_fail), text(failed.getDialog().getWindow().getDecorView(), R.id.tv_title));
        // Over a further 8 s of looper time the pager must stay on scan page 4.
        run(() -> false, 8000);
        assertEquals(4, pager.getCurrentItem());
    }

    @Test
    public void backWhileScoresRevealStaysOnFirstPage() throws Exception {
        start();
        pickAndAdjust(0, photo("you.jpg", 0xFF8A8A8A, 0xFF968F8A, 0xFF7E7E7E));
        pickAndAdjust(2, photo("partner.jpg", 0xFFF0F4F8, 0xFFE0A890, 0xFF101010));
        // Frames wait for the clock from here, so the five-second reveal still runs at the back
        // press.
        ShadowChoreographer.setPaused(true);
        String revealing = activity.getString(R.string.pk_calculating_score_text2);
        // The scan text switching to this string marks the reveal; 1.5 s into it the back press
        // must take the pager to page 0 and keep it there for another 8 s.
        assertTrue(run(() -> revealing.equals(text(page(4), R.id.tv_scan_describe)), 20000));
        run(() -> false, 1500);
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        run(() -> false, 8000);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void lockedResultIsBlurredAndGetResultOpensPurchase() throws Exception {
        // HostApp's index 1 is the locked case: the result shows no scores or win mark, only the
        // blur, and get-result opens a PurchaseDialog.
        assertTrue(run(() -> Integer.valueOf(1).equals(PriceConfig.getPageIndex().getValue()), 3000));
        start();
        pickAndAdjust(0, photo("a.jpg", 0xFF8A8A8A, 0xFF968F8A, 0xFF7E7E7E));
        pickAndAdjust(2, photo("b.jpg", 0xFFF0F4F8, 0xFFE0A890, 0xFF101010));
        assertTrue(run(() -> pager.getCurrentItem() == 5, 20000));
        View result = page(5);
        assertEquals("", text(result, R.id.tv_left_score));
        assertEquals("", text(result, R.id.tv_right_score));
        assertEquals(View.GONE, result.findViewById(R.id.iv_win).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.iv_blur_bg).getVisibility());
        assertTrue(result.findViewById(R.id.tv_get_result).performClick());
        run(() -> false, 100);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("PurchaseDialog") instanceof PurchaseDialog);
    }

    // ---- helpers ----

    private void start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Starting through BeautyDuelActivity.start from a plain caller yields the intent start
        // builds, which then launches the activity under test.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BeautyDuelActivity.start(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        activity = Robolectric.buildActivity(BeautyDuelActivity.class, intent).setup().get();
        pager = activity.findViewById(R.id.scan_container);
    }

    private View page(int index) {
        // Fragments come from the pager's PageAdapter by index rather than by tag.
        return ((BaseScanActivity.PageAdapter) pager.getAdapter()).getFragmentAt(index).getView();
    }

    /** On camera page {@code index}: picks the photo from the gallery, then confirms the adjust page. */
    private void pickAndAdjust(int index, File photo) {
        assertEquals(index, pager.getCurrentItem());
        // performClick must return true, so the select button has to have a click listener.
        assertTrue(page(index).findViewById(R.id.iv_select_photo).performClick());
        // Taken as started-for-result so receiveResult can match it to its request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The pager is on the adjust page as soon as the result is received, with no idling.
        assertEquals(index + 1, pager.getCurrentItem());
        // 200 ms lets the adjust page settle before it is confirmed.
        run(() -> false, 200);
        assertTrue(page(index + 1).findViewById(R.id.iv_adjust_done).performClick());
        // Idling runs the work posted by the confirmation, after which the next camera page or
        // scan page 4 is current.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(index + 2, pager.getCurrentItem());
    }

    /** A drawn face: background, oval and two eyes in the given colours, saved as a JPEG. */
    private File photo(String name, int back, int skin, int eyes) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(back);
        Paint p = new Paint();
        p.setColor(skin);
        // The oval spans (50, 60) to (190, 260); the eyes are radius 14 at x 95 and 145, and a bar
        // at y 210 to 222 in the eye colour forms the mouth.
        c.drawOval(50, 60, 190, 260, p);
        p.setColor(eyes);
        c.drawCircle(95, 140, 14, p);
        c.drawCircle(145, 140, 14, p);
        c.drawRect(90, 210, 150, 222, p);
        // Written to the activity's cache dir; the flow makes its own copy in FileUtils' cache.
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The score the server stand-in gives the saved photo when asked directly. */
    private static float serverScore(String cacheName) throws Exception {
        // java.util.Base64's basic encoder adds no line breaks, so the image fits in one JSON
        // string.
        String image = Base64.getEncoder().encodeToString(Files.readAllBytes(FileUtils.getCacheFile(cacheName).toPath()));
        // Posts directly to HostApp.server at face/detect, outside the app.
        HttpURLConnection http = (HttpURLConnection) new URL(HostApp.server.getBaseUrl() + "face/detect").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            // The body lists a single image, and the answer must hold exactly one face, whose
            // score is returned.
            out.write(("{\"imageBase64List\":[\"" + image + "\"]}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            DetectionResults answer = new Gson().fromJson(in, DetectionResults.class);
            assertEquals(1, answer.faceList.size());
            return answer.faceList.get(0).score;
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean run(BooleanSupplier cond, long millis) {
        // Runs millis / 50 rounds, rounded up: 20000 gives 400 rounds, 20 s of looper time and at
        // least 2 s of real sleep.
        for (long t = 0; t < millis; t += 50) {
            if (cond.getAsBoolean()) return true;
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                // 5 ms of real time per round lets background threads answer; an interrupt ends
                // the wait with false.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
        // Checked once more so a condition met during the last step still counts.
        return cond.getAsBoolean();
    }
}

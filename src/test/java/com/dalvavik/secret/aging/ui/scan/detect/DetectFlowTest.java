/*
 * Drives DetectActivity under Robolectric: a drawn photo is handed to CameraView through a system
 * property, confirmed on the adjust page, then the PersonalInfoFragment dialog takes a nickname
 * and a birthday from three wheel pickers and the result page lists scores and texts. The pager
 * moves from 0 (take photo) to 1 (adjust) to 2 (result). Choreographer frames are paused before
 * each test so looping animations only advance with the looper clock. run pumps the main looper in
 * 50 ms steps while parking in real time, so background work can finish within a wall-clock limit.
 * Expected texts are built from the raw detect_result resource through DetectResultList, so the
 * screens are compared with those classes' output.
 */
package com.dalvavik.secret.aging.ui.scan.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dalvavik.secret.aging.PriceConfig;
import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.engine.viewmodel.BaseResultViewModel;
import com.dalvavik.secret.aging.host.HostApp;
import com.dalvavik.secret.aging.host.PaidApp;
import com.dalvavik.secret.aging.model.DetectResult;
import com.dalvavik.secret.aging.model.DetectResultList;
import com.dalvavik.secret.aging.model.ResultItem;
import com.dalvavik.secret.aging.support.PreferenceStore;
import com.dalvavik.secret.aging.support.ResourceUtils;
import com.google.android.cameraview.CameraView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w360dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetectFlowTest {
    /**
     * The nickname typed in the flows and passed to DetectResult to build the expected scores and
     * texts.
     */
    private static final String NAME = "Kit";
    /**
     * The date exactly as the dialog shows it: year, month and day joined by " - ".
     */
    private static final String BIRTHDAY = "1995 - 03 - 08";

    private DetectActivity activity;
    private ViewPager pager;

    /**
     * Runs before every test, including those that never reach the adjust page.
     */
    @Before
    public void pauseFrames() {
        // The adjust page's wave loops while scanning: frames must wait for the clock, or idle() never ends.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    @Config(application = PaidApp.class)
    public void unlockedFlowShowsScoresAndTextsForNameAndBirthday() throws Exception {
        // The paid application's page index 4 marks the unlocked flow.
        assertTrue(run(() -> Integer.valueOf(4).equals(PriceConfig.getPageIndex().getValue()), 3000));
        Dialog info = startWithPhoto();
        ((EditText) info.findViewById(R.id.et_nickname)).setText(NAME);
        // From the start date: 2000 minus 5 years is 1995, JUL minus 4 months is MAR, day 15 minus
        // 7 is 8, which gives BIRTHDAY.
        pickDate(info, -5, -4, -7); // the wheels start at 2000 JUL 15
        assertEquals(BIRTHDAY, birthday(info));
        click(info.findViewById(R.id.fl_ready));

        // Page 2 is the result page; the scan answers from background threads, hence the 15 s
        // wall-clock limit.
        assertTrue(run(() -> pager.getCurrentItem() == 2, 15000));
        // One finished scan adds one to today's count for this feature.
        assertEquals(1, PreferenceStore.getUserPrefs().getInt("today_scan_count_future_teller", 0));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_get_result).getVisibility());
        RecyclerView list = activity.findViewById(R.id.rv_detect_result);
        // One overview row followed by one row for each of the four traits.
        assertEquals(5, list.getAdapter().getItemCount());

        // The test expects DetectResult to give the same scores for the same name and birthday, so
        // it builds its own from the constants.
        DetectResult expected = new DetectResult(NAME, BIRTHDAY);
        List<ResultItem> texts = resultTexts(expected);
        View overview = list.getLayoutManager().findViewByPosition(0);
        assertNotNull(((ImageView) overview.findViewById(R.id.iv_avatar)).getDrawable());
        assertEquals(NAME, text(overview, R.id.tv_name));
        assertEquals(BIRTHDAY, text(overview, R.id.tv_birthday));
        // Traits A to D must show, in that order, in the love, wealth, career and health score
        // views; row i + 1 carries title i and description i of resultTexts.
        int[] scores = {expected.getTraitA(), expected.getTraitB(), expected.getTraitC(), expected.getTraitD()};
        int[] views = {R.id.score_love, R.id.score_wealth, R.id.score_career, R.id.score_health};
        String[] titles = {"Love", "Wealth", "Career", "Health"};
        for (int i = 0; i < 4; i++) {
            assertEquals(String.valueOf(scores[i]), text(overview.findViewById(views[i]), R.id.tv_result_score));
            // findViewByPosition only returns laid-out rows, so all five must fit on the
            // w360dp-h2400dp screen set for the class.
            View row = list.getLayoutManager().findViewByPosition(i + 1);
            assertEquals(titles[i], text(row, R.id.tv_result_title));
            assertEquals(texts.get(i).getDescription(), text(row, R.id.tv_result_content));
        }
    }

    @Test
    public void infoClosedWithoutInputRecordsCloseAndGoesNoFurther() throws Exception {
        // Marks the GDPR agreement as given before the flow starts.
        PreferenceStore.getUserPrefs().putBoolean("had_agree_gdpr", true);
        Dialog info = startWithPhoto();
        click(info.findViewById(R.id.iv_close));
        assertFalse(info.isShowing());
        // The close event must reach HostApp.server's uploads together with future_teller, the key
        // this activity's scan count uses.
        assertTrue(run(() -> HostApp.server.getUploads().stream().anyMatch(
                u -> u.contains("\"close_information_show\"") && u.contains("future_teller")), 3000));
        // A further 500 ms gives a scan time to start if one were going to; then the pager must
        // still show the adjust page with its tips, no scan counted and no information_ready event
        // sent.
        run(() -> false, 500);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_tips).getVisibility());
        assertEquals(0, PreferenceStore.getUserPrefs().getInt("today_scan_count_future_teller", 0));
        assertFalse(HostApp.server.getUploads().stream().anyMatch(u -> u.contains("\"information_ready\"")));
    }

    @Test
    public void readyNeedsBothAndDayListFollowsMonthAndLeapYear() throws Exception {
        startActivity();
        String[] got = new String[2];
        // The dialog is shown on its own, with no photo taken, and its callback records the name
        // and birthday it receives.
        PersonalInfoFragment.show(activity.getSupportFragmentManager(), (n, b) -> { got[0] = n; got[1] = b; });
        run(() -> false, 200);
        Dialog info = infoDialog();
        View ready = info.findViewById(R.id.fl_ready);
        EditText nickname = info.findViewById(R.id.et_nickname);
        nickname.setText(NAME);
        // A nickname without a birthday keeps Ready disabled; clearing it then tests a birthday
        // without a nickname.
        assertFalse(ready.isEnabled());
        nickname.setText("");
        // Year unchanged, JUL minus 5 months is FEB, then 31 forward taps on the day wheel.
        pickDate(info, 0, -5, 31); // FEB 2000: the day wheel stops at 29
        assertEquals("2000 - 02 - 29", birthday(info));
        assertFalse(ready.isEnabled());
        // Each pickDate starts from the date last taken, so this moves 2000 to 2001 with month and
        // day untouched.
        pickDate(info, 1, 0, 0); // 2001 is no leap year: day 29 falls back to 28
        assertEquals("2001 - 02 - 28", birthday(info));
        // FEB plus 2 months is APR, and 31 more day taps stop at day 30.
        pickDate(info, 0, 2, 31); // APR has 30 days
        assertEquals("2001 - 04 - 30", birthday(info));
        nickname.setText(NAME);
        // Only with both fields set does Ready enable, and its click hands both values to the
        // callback.
        assertTrue(ready.isEnabled());
        click(ready);
        assertEquals(NAME, got[0]);
        assertEquals("2001 - 04 - 30", got[1]);
    }

    @Test
    public void lockedResultIsBlurredGetResultOpensPurchaseAndLongTextsExpand() throws Exception {
        // Under HostApp the loaded page index is 1, the locked case.
        assertTrue(run(() -> Integer.valueOf(1).equals(PriceConfig.getPageIndex().getValue()), 3000));
        RecyclerView list = showResultOnPage();
        ImageView blur = activity.findViewById(R.id.iv_blur_bg);
        assertEquals(View.VISIBLE, blur.getVisibility());
        // The close icon stays hidden while the blur covers the locked result.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_close).getVisibility());
        assertNotNull(blur.getDrawable());

        List<ResultItem> texts = resultTexts(new DetectResult(NAME, BIRTHDAY));
        int longRows = 0;
        for (int i = 0; i < 4; i++) {
            View row = list.getLayoutManager().findViewByPosition(i + 1);
            TextView content = row.findViewById(R.id.tv_result_content);
            View more = row.findViewById(R.id.tv_result_more);
            // A description over 400 characters shows a "more" view and starts clamped to six
            // lines; shorter ones show no "more".
            boolean isLong = texts.get(i).getDescription().length() > 400;
            assertEquals(isLong ? View.VISIBLE : View.GONE, more.getVisibility());
            if (isLong) {
                longRows++;
                assertEquals(6, content.getLineCount());
                click(more);
                // 400 ms of looper time lets the expansion finish before the line count is read
                // again.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
                assertEquals(View.GONE, more.getVisibility());
                assertTrue(content.getLineCount() > 6);
            }
        }
        // At least one row must be long and one short, so both branches above run against the raw
        // texts.
        assertTrue(longRows > 0 && longRows < 4);

        click(activity.findViewById(R.id.tv_get_result));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PurchaseDialog"));
    }

    /** The server's answer for a picture without a face is an empty face list. */
    @Test
    public void noFaceSendsUserBackToTakePhoto() throws Exception {
        startActivity();
        click(activity.findViewById(R.id.iv_take_photo));
        assertEquals(1, pager.getCurrentItem());
        // Posting an empty face list straight into the shared view model skips the request and
        // drives the no-face path.
        BaseResultViewModel.get(activity).getListLiveData().setValue(Collections.emptyList());
        DialogFragment[] fail = new DialogFragment[1];
        assertTrue(run(() -> (fail[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("BaseConfirmDialog")) != null, 1000));
        // The dialog's title is the scan_fail string, and its OK button returns to camera page 0.
        assertEquals(activity.getString(R.string.scan_fail), text(fail[0].getView(), R.id.tv_title));
        click(fail[0].getView().findViewById(R.id.tv_ok));
        assertEquals(0, pager.getCurrentItem());
    }

    private static boolean run(BooleanSupplier cond, long millis) {
        // The limit is wall-clock time; the condition is checked before each step, so one already
        // true returns at once without idling.
        long end = System.currentTimeMillis() + millis;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            LockSupport.parkNanos(10_000_000L); // io threads answer in real time
        }
        return true;
    }

    private static void click(View v) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // here.
        assertTrue(v.performClick());
        // 20 ms of looper time lets the click's posted work run before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String birthday(Dialog info) {
        return ((TextView) info.findViewById(R.id.tv_birthday)).getText().toString();
    }

    private static List<ResultItem> resultTexts(DetectResult result) {
        // Parses the raw detect_result JSON into DetectResultList and builds the items for the
        // given result; item i describes the trait shown in row i + 1.
        return new Gson().fromJson(ResourceUtils.readRawResourceText(R.raw.detect_result), DetectResultList.class)
                .buildItems(result);
    }

    /** Starts DetectActivity with a drawn photo in the camera. */
    private void startActivity() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(DetectActivity.class).setup().get();
        // The take-photo button only exists once the first page has been created.
        assertTrue(run(() -> activity.findViewById(R.id.iv_take_photo) != null, 2000));
        pager = activity.findViewById(R.id.scan_container);
        File photo = new File(activity.getCacheDir(), "face.jpg");
        Bitmap bmp = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        // A light blue-grey background with an oval in the default Paint, which fills in black.
        new Canvas(bmp).drawColor(Color.rgb(200, 220, 240));
        new Canvas(bmp).drawOval(50, 60, 190, 260, new Paint());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The photo's path is placed in CameraView.PICTURE_PROPERTY before any take-photo click.
        System.setProperty(CameraView.PICTURE_PROPERTY, photo.getPath());
    }

    private Dialog infoDialog() {
        // A missing dialog fragment gives a NullPointerException here.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PersonalInfoFragment")).getDialog();
    }

    /** Starts DetectActivity, takes the photo, confirms it on the adjust page; returns the info dialog. */
    private Dialog startWithPhoto() throws Exception {
        startActivity();
        click(activity.findViewById(R.id.iv_take_photo));
        assertEquals(1, pager.getCurrentItem());
        // 200 ms lets the adjust page settle before it is confirmed.
        run(() -> false, 200);
        click(activity.findViewById(R.id.iv_adjust_done));
        return infoDialog();
    }

    /** The result page as the flow fills it on Ready, without the scan before it. */
    private RecyclerView showResultOnPage() throws Exception {
        startActivity();
        // Every DetectResultFragment found gets the constants; the jump to page 2 skips smooth
        // scrolling, and 300 ms lets the list lay out.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DetectResultFragment) ((DetectResultFragment) f).showResult(NAME, BIRTHDAY);
        }
        pager.setCurrentItem(2, false);
        run(() -> false, 300);
        return activity.findViewById(R.id.rv_detect_result);
    }

    /** Turns the wheels by taps (above the middle: back one, below: forward one) and takes the date. */
    private static void pickDate(Dialog info, int years, int months, int days) {
        click(info.findViewById(R.id.tv_birthday));
        // The wheels need a height before taps can be aimed at their top or bottom edge.
        run(() -> info.findViewById(R.id.wheel_pick_day).getHeight() > 0, 1000);
        // Year and month go first because the day wheel's range depends on them, as the leap-year
        // test shows.
        turn(info.findViewById(R.id.wheel_pick_year), years);
        turn(info.findViewById(R.id.wheel_pick_month), months);
        turn(info.findViewById(R.id.wheel_pick_day), days);
        click(info.findViewById(R.id.fl_birthday_done));
    }

    private static void turn(WheelPicker wheel, int steps) {
        // y 0 is the top edge, one step back; height minus 1 is the bottom edge, one step forward;
        // zero steps send nothing.
        float y = steps < 0 ? 0 : wheel.getHeight() - 1;
        for (int i = 0; i < Math.abs(steps); i++) {
            long t = SystemClock.uptimeMillis();
            // A DOWN and an UP at the same instant and spot, x 5 inside the wheel, read as a
            // single tap.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
        }
    }
}

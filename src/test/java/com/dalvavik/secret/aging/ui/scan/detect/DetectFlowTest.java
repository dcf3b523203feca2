package com.dalvavik.secret.aging.ui.scan.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dalvavik.secret.aging.PriceConfig;
import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.host.HostApp;
import com.dalvavik.secret.aging.model.DetectResult;
import com.dalvavik.secret.aging.model.DetectResultList;
import com.dalvavik.secret.aging.model.ResultItem;
import com.dalvavik.secret.aging.support.PreferenceStore;
import com.dalvavik.secret.aging.support.ResourceUtils;
import com.google.android.cameraview.CameraView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.store.StoreStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w360dp-h2400dp")
public class DetectFlowTest {

    /** A store that owns the yearly subscription: only this test makes it paid. */
    public static class PaidStore extends StoreStandIn {
        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            Bundle b = response(RESULT_OK);
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(
                    "{\"productId\":\"year_pay1\",\"purchaseToken\":\"t\"}")));
            return b;
        }
    }

    public static class PaidApp extends HostApp {
        @Override
        protected StoreStandIn store() {
            return new PaidStore();
        }
    }

    private DetectActivity activity;

    @Test
    @Config(application = PaidApp.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unlockedFlowShowsScoresAndTextsForNameAndBirthday() throws Exception {
        assertTrue(run(() -> Integer.valueOf(4).equals(PriceConfig.getPageIndex().getValue()), 3000));
        Dialog info = startWithPhoto();
        ((EditText) info.findViewById(R.id.et_nickname)).setText("Noor");
        // 2000 JUL 15 on the wheels -> 1995 MAR 08
        pickDate(info, -5, -4, -7);
        assertEquals("1995 - 03 - 08", ((TextView) info.findViewById(R.id.tv_birthday)).getText().toString());
        click(info.findViewById(R.id.fl_ready));

        ViewPager pager = activity.findViewById(R.id.scan_container);
        assertTrue(run(() -> pager.getCurrentItem() == 2, 15000));
        RecyclerView list = activity.findViewById(R.id.rv_detect_result);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_get_result).getVisibility());

        DetectResult expected = new DetectResult("Noor", "1995 - 03 - 08");
        List<ResultItem> texts = new Gson().fromJson(ResourceUtils.readRawResourceText(R.raw.detect_result),
                DetectResultList.class).buildItems(expected);
        View overview = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Noor", text(overview, R.id.tv_name));
        assertEquals("1995 - 03 - 08", text(overview, R.id.tv_birthday));
        int[] scores = {expected.getTraitA(), expected.getTraitB(), expected.getTraitC(), expected.getTraitD()};
        int[] views = {R.id.score_love, R.id.score_wealth, R.id.score_career, R.id.score_health};
        for (int i = 0; i < 4; i++) {
            assertEquals(String.valueOf(scores[i]), text(overview.findViewById(views[i]), R.id.tv_result_score));
        }
        assertEquals(5, list.getAdapter().getItemCount());
        String[] titles = {"Love", "Wealth", "Career", "Health"};
        for (int i = 0; i < 4; i++) {
            View row = list.getLayoutManager().findViewByPosition(i + 1);
            assertEquals(titles[i], text(row, R.id.tv_result_title));
            assertEquals(texts.get(i).getDescription(), text(row, R.id.tv_result_content));
        }
    }

    // ---- helpers ----

    private static boolean run(BooleanSupplier cond, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            SystemClock.sleep(0);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    private static void click(View v) {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Starts DetectActivity, takes a drawn photo with the camera, confirms it; returns the info dialog. */
    private Dialog startWithPhoto() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(DetectActivity.class).setup().get();
        File photo = new File(activity.getCacheDir(), "face.jpg");
        Bitmap bmp = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.rgb(200, 220, 240));
        Paint p = new Paint();
        p.setColor(Color.rgb(230, 180, 150));
        c.drawOval(50, 60, 190, 260, p);
        p.setColor(Color.BLACK);
        c.drawCircle(95, 140, 10, p);
        c.drawCircle(145, 140, 10, p);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        System.setProperty(CameraView.PICTURE_PROPERTY, photo.getPath());
        click(activity.findViewById(R.id.iv_take_photo));
        ViewPager pager = activity.findViewById(R.id.scan_container);
        assertEquals(1, pager.getCurrentItem());
        run(() -> false, 200);
        click(activity.findViewById(R.id.iv_adjust_done));
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PersonalInfoFragment");
        assertNotNull(f);
        return f.getDialog();
    }

    /** Turns the wheels by taps (above the middle: back one, below: forward one) and takes the date. */
    private static void pickDate(Dialog info, int years, int months, int days) {
        click(info.findViewById(R.id.tv_birthday));
        turn(info.findViewById(R.id.wheel_pick_year), years);
        turn(info.findViewById(R.id.wheel_pick_month), months);
        turn(info.findViewById(R.id.wheel_pick_day), days);
        click(info.findViewById(R.id.fl_birthday_done));
    }

    private static void turn(WheelPicker wheel, int steps) {
        float y = steps < 0 ? 0 : wheel.getHeight() - 1;
        for (int i = 0; i < Math.abs(steps); i++) {
            long t = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
        }
    }
}

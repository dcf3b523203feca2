/*
 * Robolectric tests of MainActivity's home screen. The first checks that launch opens the paywall
 * matching the A/B type, that each of the four home cards opens its scan flow on a first page
 * holding TakePhotoFragment, and that the settings button opens SettingActivity. Started intents
 * are read in order from the shadow's queue, one per action. The second pauses frame callbacks and
 * moves the main looper's clock by hand to show that the Make Older card's SeekBar sweep moves
 * while the screen lives and stops once it is destroyed.
 */
package com.dalvavik.secret.aging.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.host.HostApp;
import com.dalvavik.secret.aging.engine.abtest.AbTestUser;
import com.dalvavik.secret.aging.ui.purchase.PurchaseActivity;
import com.dalvavik.secret.aging.ui.purchase.PurchaseNewActivity;
import com.dalvavik.secret.aging.ui.scan.base.BaseScanActivity;
import com.dalvavik.secret.aging.ui.scan.base.TakePhotoFragment;
import com.dalvavik.secret.aging.ui.scan.baby.BabyPredictorActivity;
import com.dalvavik.secret.aging.ui.scan.detect.DetectActivity;
import com.dalvavik.secret.aging.ui.scan.duel.BeautyDuelActivity;
import com.dalvavik.secret.aging.ui.scan.older.MakeOlderActivity;
import com.dalvavik.secret.aging.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The 2000dp-tall screen gives RecyclerView room to lay out all four cards as children at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w360dp-h2000dp")
public class MainActivityTest {
    @Test
    public void launchOpensPaywallAndCardsOpenEachFlow() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        // Type "b" users get PurchaseNewActivity and all others get PurchaseActivity.
        Class<?> paywall = "b".equals(AbTestUser.getInstance().getUserType())
                ? PurchaseNewActivity.class : PurchaseActivity.class;
        // getNextStartedActivity removes the intent it returns, so the paywall is taken first and
        // each later call returns the intent of the next click.
        assertEquals(paywall.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        RecyclerView home = main.findViewById(R.id.rv_home);
        // The adapter fills the list asynchronously, so the looper is run for up to 1 s until all
        // four cards are attached.
        assertTrue(HostApp.idleUntil(() -> home.getChildCount() == 4, 1000));
        Class<?>[] flows = {MakeOlderActivity.class, BabyPredictorActivity.class, DetectActivity.class,
                BeautyDuelActivity.class};
        for (int i = 0; i < flows.length; i++) {
            // Child order matches the order in flows: Make Older, Baby Predictor, Detect, Beauty
            // Duel.
            home.getChildAt(i).performClick();
            Intent intent = shadow.getNextStartedActivity();
            assertEquals(flows[i].getName(), intent.getComponent().getClassName());
            BaseScanActivity<?> flow = (BaseScanActivity<?>) Robolectric
                    .buildActivity(Class.forName(flows[i].getName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Every scan flow opens on page 0 of its scan_container pager, with TakePhotoFragment
            // as its first fragment.
            androidx.viewpager.widget.ViewPager pager = flow.findViewById(R.id.scan_container);
            assertEquals(0, pager.getCurrentItem());
            assertTrue(flow.getSupportFragmentManager().getFragments().get(0) instanceof TakePhotoFragment);
        }

        main.findViewById(R.id.tv_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void olderCardSweepStopsWithTheScreen() {
        // Frames wait for the clock, so the sweep moves only as the test moves time on.
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView home = controller.get().findViewById(R.id.rv_home);
        // 100 ms of looper time lets the card bind before its SeekBar is looked up.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        SeekBar sweep = home.findViewById(R.id.sb_old_level);
        int shown = sweep.getProgress();
        moveOn(1000);
        // A second of frames must change the sweep's progress.
        assertNotEquals(shown, sweep.getProgress());

        controller.pause().stop().destroy();
        // After destroy, another second of frames must leave progress unchanged, so the animation
        // stops with the screen.
        int closed = sweep.getProgress();
        moveOn(1000);
        assertEquals(closed, sweep.getProgress());
    }

    /** Moves the clock on in short steps; one long step lets the animator see a single frame. */
    private static void moveOn(long millis) {
        // For 1000 ms this runs ten 100 ms steps, each letting the paused choreographer deliver
        // one frame.
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}

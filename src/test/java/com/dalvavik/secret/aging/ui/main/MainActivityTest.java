package com.dalvavik.secret.aging.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.host.HostApp;
import com.dalvavik.secret.aging.ui.purchase.PurchaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class MainActivityTest {
    @Test
    public void launchOpensPaywall() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        RecyclerView home = c.get().findViewById(R.id.rv_home);
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(HostApp.idleUntil(() -> home.getAdapter().getItemCount() > 0, 100));
    }
}

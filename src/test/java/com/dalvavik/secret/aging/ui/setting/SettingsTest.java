/*
 * One Robolectric test clicks through the settings screen and the activities it opens: mail rows,
 * the policy link, About, the EU-only Privacy page and its dialogs, then two ratings. The click
 * helpers idle the main looper after each click and return the intent the activity started, or
 * null when it started none. Rating state lives in PreferenceStore, so the test resets those keys
 * itself before each rating.
 */
package com.dalvavik.secret.aging.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.engine.rating.RatingPrompt;
import com.dalvavik.secret.aging.host.HostApp;
import com.dalvavik.secret.aging.support.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class SettingsTest {

    @Test
    public void settingsAboutPrivacyAndRating() {
        // These keys are reset so the rating dialog starts from a not-yet-rated state. Later the
        // test expects either rating to make canShowRating() false.
        PreferenceStore prefs = PreferenceStore.getUserPrefs();
        prefs.putBoolean("already_click_rating", false);
        prefs.putInt("show_rating_dialog_count", 0);

        // Outside the EU (Robolectric's locale is US, the SIM names no country) the privacy row is hidden.
        SettingActivity s = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(View.GONE, s.findViewById(R.id.tv_setting_privacy).getVisibility());
        assertMail(click(s, R.id.tv_setting_refund), "Request Refund");
        assertMail(click(s, R.id.tv_setting_complaint), "Complaint and Advice");
        assertEquals("https://docs.example/refund-policy", click(s, R.id.tv_setting_policy).getDataString());

        Intent about = click(s, R.id.tv_setting_about);
        // About is built from the exact intent that Settings started, so any extras in that intent
        // reach it.
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertTrue(((TextView) a.findViewById(R.id.tv_app_version)).getText().toString().contains("1.2.9"));
        assertEquals("https://docs.example/terms-of-service", click(a, R.id.tv_terms_of_use).getDataString());
        click(a, R.id.iv_back);
        // The back icon yields no started intent and should only finish About.
        assertTrue(a.isFinishing());

        // A SIM from France makes the country an EU one: the row shows and opens Privacy.
        TelephonyManager tm = (TelephonyManager) s.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country is changed on the shared telephony shadow, and a fresh SettingActivity
        // is created after the change to read it.
        shadowOf(tm).setSimCountryIso("fr");
        SettingActivity eu = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(View.VISIBLE, eu.findViewById(R.id.tv_setting_privacy).getVisibility());
        PrivacyActivity p = Robolectric.buildActivity(PrivacyActivity.class,
                click(eu, R.id.tv_setting_privacy)).setup().get();

        // Toggling the permission switch should open RefusePermissionDialog. Its cancel button
        // must remove the dialog again.
        click(p, R.id.iv_permission_switch);
        DialogFragment refuse = dialog(p, "RefusePermissionDialog");
        click(p, refuse.getView().findViewById(R.id.tv_cancel));
        assertNull(dialog(p, "RefusePermissionDialog"));
        // Yes wipes the user's data (Robolectric's activity manager only records the call).
        click(p, R.id.iv_using_data_switch);
        click(p, dialog(p, "RefuseUsingDataDialog").getView().findViewById(R.id.tv_yes));
        assertTrue(shadowOf((ActivityManager) p.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());

        // Each tap on item_privacy flips item_we_use between shown and hidden: the first tap shows
        // it and the second hides it.
        View weUse = p.findViewById(R.id.item_we_use);
        click(p, R.id.item_privacy);
        assertEquals(View.VISIBLE, weUse.getVisibility());
        assertEquals("https://policies.google.com/technologies/partner-sites",
                click(p, R.id.item_google_use).getDataString());
        click(p, R.id.item_privacy);
        assertEquals(View.GONE, weUse.getVisibility());

        // Rating: a low one shows the feedback line and keeps the dialog; either marks rated.
        RateDialogFragment rate = rate(s, 2);
        assertEquals(View.VISIBLE, rate.getView().findViewById(R.id.tv_send_feedback).getVisibility());
        assertFalse(RatingPrompt.canShowRating());
        Intent feedback = click(s, rate.getView().findViewById(R.id.tv_send_feedback));
        assertMail(feedback, "Feedback");
        assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT).contains("App version: 1.2.9 (24)"));
        assertNull(dialog(s, "RateDialogFragment"));

        prefs.putBoolean("already_click_rating", false);
        rate(s, 5);
        assertNull(dialog(s, "RateDialogFragment"));
        assertFalse(RatingPrompt.canShowRating());
        // The store page is not started at once, so the test polls for up to 2000 ms before
        // reading the intent.
        assertTrue(HostApp.idleUntil(() -> shadowOf(s).peekNextStartedActivity() != null, 2000));
        assertEquals("market://details?id=" + s.getPackageName(),
                shadowOf(s).getNextStartedActivity().getDataString());
    }

    private static RateDialogFragment rate(SettingActivity s, float stars) {
        click(s, R.id.tv_setting_rate_us);
        RateDialogFragment rate = (RateDialogFragment) dialog(s, "RateDialogFragment");
        RatingBar bar = rate.getView().findViewById(R.id.rb_app_rating);
        // The listener is called directly with fromUser true, just as a user's drag on the bar
        // would call it.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
        shadowOf(Looper.getMainLooper()).idle();
        return rate;
    }

    private static DialogFragment dialog(FragmentActivity a, String tag) {
        // Fragment transactions commit asynchronously, so the looper is idled first. Otherwise a
        // newly shown dialog would be missed, or a dismissed one still found.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static Intent click(Activity a, int id) {
        return click(a, a.findViewById(id));
    }

    /** Clicks, lets the click debouncing settle and returns what the activity started. */
    private static Intent click(Activity a, View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each click sees only what it
        // started itself.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertMail(Intent mail, String subject) {
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}

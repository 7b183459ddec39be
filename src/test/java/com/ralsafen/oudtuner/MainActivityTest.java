/*
 * Starts the main screen under different saved settings and device locales and checks what it
 * shows and saves. The first start picks a note naming from the locale, saves it, clears the
 * first-start flag and asks for the microphone. Later starts keep the saved naming and reset
 * out-of-range values. Other tests cover the title tap, the repeat toggle, the banner and
 * interstitial, disabled ads and the rate dialog. The last test checks that resuming reloads
 * settings changed while the screen was paused.
 */
package com.ralsafen.oudtuner;

import static com.ralsafen.oudtuner.TestSupport.drawableOf;
import static com.ralsafen.oudtuner.TestSupport.hear;
import static com.ralsafen.oudtuner.TestSupport.idle;
import static com.ralsafen.oudtuner.TestSupport.key;
import static com.ralsafen.oudtuner.TestSupport.notFirstStart;
import static com.ralsafen.oudtuner.TestSupport.prefs;
import static com.ralsafen.oudtuner.TestSupport.shownHz;
import static com.ralsafen.oudtuner.TestSupport.startMain;
import static com.ralsafen.oudtuner.TestSupport.text;
import static com.ralsafen.oudtuner.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralsafen.lib.tuninglistactivity.OrderListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * The main screen's start, settings, ads, rate dialog and pause.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Captured when the test instance is built, so tests that switch to German can put the default
     * back afterwards.
     */
    final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    static String[] stringNames(MainActivity activity) {
        // Strings 1 to 6 are read in this order.
        int[] ids = {R.id.textS1, R.id.textS2, R.id.textS3, R.id.textS4, R.id.textS5, R.id.textS6};
        String[] names = new String[6];
        for (int i = 0; i < 6; i++) names[i] = text(activity, ids[i]);
        return names;
    }

    @Test
    public void firstStartNamesNotesInTheDeviceLanguageAndAsksForTheMicrophone() {
        Locale.setDefault(Locale.GERMAN);
        // The 220 Hz given here is what the screen is expected to show once recording runs.
        hear(220, 1);
        ActivityController<MainActivity> controller = startMain(false);
        MainActivity activity = controller.get();

        // With nothing saved, the Turkish tuning is shown in naming 1, letters with H.
        assertEquals("Turkish", text(activity, R.id.textTitle));
        assertArrayEquals(new String[]{"C#", "F#", "H", "E", "A", "D"}, stringNames(activity));
        assertEquals(1, prefs().getInt(key(R.string.savedparamNoteNaming), -1));
        assertFalse(prefs().getBoolean(key(R.string.savedparamFirstStart), true));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The microphone is requested with request code 200, the same code the grant below is
        // answered with.
        assertEquals(200, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        // granted: the recording thread runs
        activity.onRequestPermissionsResult(200, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // String 5 is the 220 Hz string, so tapping it and waiting lets the shown frequency reach
        // 220 within 0.3.
        activity.findViewById(R.id.imageS5).performClick();
        waitFor("220 Hz", () -> Math.abs(shownHz(activity) - 220) < 0.3);
        controller.pause();
    }

    @Test
    public void laterStartsKeepTheSavedNamingAndResetOutOfRangeSettings() {
        Locale.setDefault(Locale.GERMAN);
        // Selection 42 and calibration 500 are out of range; the Turkish title and string 5 at 220
        // Hz show that neither was used.
        prefs().edit().putBoolean(key(R.string.savedparamFirstStart), false)
                .putInt(key(R.string.savedparamNoteNaming), 2)
                .putInt(key(R.string.savedparamSelectedTuning), 42)
                .putInt(key(R.string.savedparamCalibrationFrequency), 500).commit();
        MainActivity activity = startMain(false).get();

        assertEquals("Turkish", text(activity, R.id.textTitle));
        assertArrayEquals(new String[]{"Do#", "Fa#", "Si", "Mi", "La", "Re"}, stringNames(activity));
        assertEquals(220, activity.mFrequencySet[4], 0.001);
    }

    @Test
    public void theTitleOpensTheTuningList() {
        notFirstStart();
        MainActivity activity = startMain(false).get();
        activity.findViewById(R.id.textTitle).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void repeatPlayToggleIsSavedAndReadOnTheNextStart() {
        notFirstStart();
        ActivityController<MainActivity> controller = startMain(false);
        MainActivity activity = controller.get();
        // Repeat play starts switched on.
        assertEquals(R.drawable.repeat_play_on, drawableOf(activity, R.id.imgBtnRepeatPlay));

        activity.findViewById(R.id.imgBtnRepeatPlay).performClick();
        assertEquals(R.drawable.repeat_play_off, drawableOf(activity, R.id.imgBtnRepeatPlay));
        assertFalse(prefs().getBoolean(key(R.string.savedparamPlayContinuously), true));
        // A full teardown and a new start prove that the off state comes back from the saved
        // preference.
        controller.pause().stop().destroy();

        MainActivity again = startMain(false).get();
        assertFalse(again.mPlayCnt);
        assertEquals(R.drawable.repeat_play_off, drawableOf(again, R.id.imgBtnRepeatPlay));
    }

    @Test
    public void bannerShowsAndTheInterstitialComesOnEverySecondLaunch() {
        notFirstStart();
        ActivityController<MainActivity> first = startMain(false);
        // Waits 500 ms so the delayed ad work has time to run.
        idle(500);
        assertEquals("Ad", text(first.get(), R.id.adView));
        assertNull("no interstitial on the first launch", ShadowDialog.getLatestDialog());
        first.pause().stop().destroy();

        ActivityController<MainActivity> second = startMain(false);
        idle(500);
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        // The interstitial count is kept under interstitialAdCountSoFar; the second launch raises
        // it to 2 and shows the dialog.
        assertEquals(2, prefs().getInt("interstitialAdCountSoFar", 0));
    }

    @Test
    public void noAdsOnceTheyAreDisabled() {
        notFirstStart();
        ActivityController<MainActivity> controller = startMain(false);
        MainActivity activity = controller.get();
        controller.pause();
        // Written while paused, the preference takes effect on resume: the banner becomes fully
        // transparent.
        prefs().edit().putBoolean(key(R.string.savedparamAdsDisabled), true).commit();
        controller.resume();
        assertEquals(0f, activity.findViewById(R.id.adView).getAlpha(), 0);
        controller.pause().stop().destroy();

        MainActivity again = startMain(false).get();
        idle(500);
        assertEquals("", text(again, R.id.adView));
        assertNull(ShadowDialog.getLatestDialog());
    }

    static void tap(Dialog dialog, String label) {
        tapIn(dialog.getWindow().getDecorView(), label);
    }

    /**
     * Walks the view tree depth-first and clicks the first Button whose text matches label; a true
     * return stops the walk.
     */
    static boolean tapIn(View view, String label) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapIn(((ViewGroup) view).getChildAt(i), label)) return true;
            }
        }
        return false;
    }

    static Dialog launchAndGetRateDialog() {
        // Clears the last recorded dialog, so a null result means this launch showed none.
        ShadowDialog.reset();
        startMain(false);
        return ShadowDialog.getLatestDialog();
    }

    /** Ads off and two launches counted: this launch shows the rate dialog. */
    static Dialog thirdLaunchRateDialog() {
        notFirstStart();
        prefs().edit().putBoolean(key(R.string.savedparamAdsDisabled), true).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE)
                .edit().putLong("launch_count", 2).commit();
        return launchAndGetRateDialog();
    }

    @Test
    public void rateDialogFromTheThirdLaunchUntilAnswered() {
        notFirstStart();
        prefs().edit().putBoolean(key(R.string.savedparamAdsDisabled), true).commit();
        // The first two launches show no rate dialog.
        assertNull(launchAndGetRateDialog());
        assertNull(launchAndGetRateDialog());

        Dialog dialog = launchAndGetRateDialog();
        assertTrue(dialog.isShowing());
        // Later closes the dialog without ending the asking, so the next launch shows it again.
        tap(dialog, "Later");
        assertFalse(dialog.isShowing());

        // No, thanks stops the dialog for good.
        tap(launchAndGetRateDialog(), "No, thanks");
        assertNull("never asks again", launchAndGetRateDialog());
    }

    @Test
    public void rateOpensTheStorePageAndNeverAsksAgain() {
        tap(thirdLaunchRateDialog(), "Rate");

        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rate opens the app's market page through ACTION_VIEW.
        assertEquals("market://details?id=com.ralsafen.oudtuner", store.getDataString());
        assertNull(launchAndGetRateDialog());
    }

    @Test
    public void rateWithNoStoreAppClosesTheDialogAndNeverAsksAgain() {
        Dialog dialog = thirdLaunchRateDialog();
        // With checkActivities on, starting an activity that nothing handles throws, so this acts
        // like a device with no store app; the dialog still closes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(dialog, "Rate");

        assertFalse(dialog.isShowing());
        // Turned off again so that later starts in this test are unaffected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertNull(launchAndGetRateDialog());
    }

    @Test
    public void resumingReloadsSettingsAndFrequencies() {
        notFirstStart();
        ActivityController<MainActivity> controller = startMain(false);
        MainActivity activity = controller.get();
        // Settings changed while paused take effect on resume: tuning 6 gives string 1 65.406 Hz
        // scaled by 432/440, about 64.22 Hz.
        controller.pause();
        prefs().edit().putInt(key(R.string.savedparamSelectedTuning), 6)
                .putInt(key(R.string.savedparamCalibrationFrequency), 432).commit();
        controller.resume();

        assertEquals("Arabic", text(activity, R.id.textTitle));
        assertEquals("C", ((TextView) activity.findViewById(R.id.textS1)).getText().toString());
        assertEquals(65.406 * 432 / 440, activity.mFrequencySet[0], 0.01);
        controller.pause();
    }
}

/*
 * Drives the settings screen reached from the main screen's settings button. Each test opens it
 * through openSettings, taps its rows or buttons, and reads back texts, colours, switch state, the
 * next started activity or intent, and the saved preferences. Preferences written before
 * openSettings shape what the screen shows. A MainActivity started afterwards shows whether a
 * change reached the tuner. Ownership comes from IabHelper's static owned list, which the
 * after-method empties again.
 */
package com.ralsafen.oudtuner;

import static com.ralsafen.oudtuner.TestSupport.key;
import static com.ralsafen.oudtuner.TestSupport.notFirstStart;
import static com.ralsafen.oudtuner.TestSupport.prefs;
import static com.ralsafen.oudtuner.TestSupport.startMain;
import static com.ralsafen.oudtuner.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.ralsafen.lib.inappbilling.IabActivity;
import com.ralsafen.lib.inappbilling.IabHelper;
import com.ralsafen.lib.tuninglistactivity.NoteNamingListActivity;
import com.ralsafen.lib.tuninglistactivity.OrderListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen and each of its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void nothingOwned() {
        // The owned list in IabHelper is static, so a SKU marked bought in one test would
        // otherwise stay bought for the next.
        IabHelper.setPurchased("oudtuner_removeads", false);
    }

    /**
     * Starts the main screen without microphone permission and taps its settings button.
     * SettingsActivity is built from the very intent main started, so any extras main passes reach
     * it, and setup takes it through to resumed.
     */
    static SettingsActivity openSettings() {
        notFirstStart();
        MainActivity main = startMain(false).get();
        main.findViewById(R.id.imgbtnSettings).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    static String nextActivity(SettingsActivity settings) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // activity; with none started, the result is null and this line throws.
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    static int color(SettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void showsEveryRowWithTheSavedSettings() {
        SettingsActivity settings = openSettings();
        // With nothing saved except the first-start flag, the screen shows these defaults.
        assertEquals("Turkish", text(settings, R.id.textSelectedOrderSettings));
        assertEquals("C#-F#-B-E-A-D", text(settings, R.id.textSelectedOrderDetailSettings));
        assertEquals("C D E (B)", text(settings, R.id.textNoteNaming));
        assertEquals("440", text(settings, R.id.textFrequency));
        assertTrue(((Switch) settings.findViewById(R.id.switchRepeatPlay)).isChecked());
        assertEquals(settings.getResources().getColor(R.color.colorBlue), color(settings, R.id.textRemoveAds));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.textSentEmail).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.editTextCode).getVisibility());

        ((View) settings.findViewById(R.id.textSelectedOrderSettings).getParent()).performClick();
        assertEquals(OrderListActivity.class.getName(), nextActivity(settings));
        settings.findViewById(R.id.viewNoteNaming).performClick();
        assertEquals(NoteNamingListActivity.class.getName(), nextActivity(settings));
    }

    @Test
    public void repeatPlayRowFlipsTheSavedChoice() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.viewRepeatPlay).performClick();
        assertFalse(((Switch) settings.findViewById(R.id.switchRepeatPlay)).isChecked());
        assertFalse(prefs().getBoolean(key(R.string.savedparamPlayContinuously), true));
        // A MainActivity started after the change reads the saved false into mPlayCnt.
        assertFalse(startMain(false).get().mPlayCnt);
    }

    @Test
    public void lockedCalibrationOpensTheShop() {
        SettingsActivity settings = openSettings();
        // Calibration stays locked while savedparamCalibrationEnabled is unset. The up button then
        // leaves 440 unchanged, and the frequency row opens IabActivity instead.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.imageLock).getVisibility());
        settings.findViewById(R.id.imageButtonUp).performClick();
        assertEquals("440", text(settings, R.id.textFrequency));
        ((View) settings.findViewById(R.id.textFrequency).getParent()).performClick();
        assertEquals(IabActivity.class.getName(), nextActivity(settings));
    }

    @Test
    public void unlockedCalibrationStaysWithin380And480AndTheFrequenciesFollow() {
        prefs().edit().putBoolean(key(R.string.savedparamCalibrationEnabled), true).commit();
        SettingsActivity settings = openSettings();
        // Once unlocked, the lock is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.imageLock).getVisibility());
        settings.findViewById(R.id.imageButtonUp).performClick();
        assertEquals("441", text(settings, R.id.textFrequency));
        // One step up moves A from 440 to 441 Hz, and a new main screen rescales string 5: 220 ×
        // 441 / 440 = 220.5 Hz.
        assertEquals(220 * 441 / 440.0, startMain(false).get().mFrequencySet[4], 0.001);

        // Each range end is written directly into the preferences before a fresh settings screen
        // opens. The button must then leave the value at 480 going up, or at 380 going down.
        prefs().edit().putInt(key(R.string.savedparamCalibrationFrequency), 480).commit();
        settings = openSettings();
        settings.findViewById(R.id.imageButtonUp).performClick();
        assertEquals("480", text(settings, R.id.textFrequency));

        prefs().edit().putInt(key(R.string.savedparamCalibrationFrequency), 380).commit();
        settings = openSettings();
        settings.findViewById(R.id.imageButtonDown).performClick();
        assertEquals("380", text(settings, R.id.textFrequency));
        // The bound must hold in the saved value as well as on screen.
        assertEquals(380, prefs().getInt(key(R.string.savedparamCalibrationFrequency), 0));
    }

    @Test
    public void feedbackWritesAnEmailOrSaysThereIsNoMailApp() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.textSentEmail).performClick();
        // The feedback row starts a chooser whose wrapped EXTRA_INTENT is the actual mail intent.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{settings.getString(R.string.email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(settings.getString(R.string.emailSubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // With checkActivities on, startActivity throws ActivityNotFoundException for an intent
        // that no activity resolves, as with no mail app installed, and the screen answers with a
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.textSentEmail).performClick();
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongAccessCodeUnlocksNothing() {
        SettingsActivity settings = openSettings();
        EditText code = (EditText) settings.findViewById(R.id.editTextCode);
        code.setText("1234");
        // True means the field consumed Enter, so the code was handled rather than ignored.
        assertTrue(code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        // A wrong code must switch on none of the four unlockable features.
        for (int flag : new int[]{R.string.savedparamAdsDisabled, R.string.savedparamModesEnabled,
                R.string.savedparamCustomTuningEnabled, R.string.savedparamCalibrationEnabled}) {
            assertFalse(prefs().getBoolean(key(flag), false));
        }
    }

    @Test
    public void shopRowsStartAPurchaseAndTurnGreyWhenOwned() {
        SettingsActivity settings = openSettings();
        // While unpaid, IabHelper's purchase flow ends with USER_CANCELED, so the flag stays unset
        // and the row keeps its blue.
        settings.findViewById(R.id.viewRemoveAds).performClick();
        assertFalse("unpaid", prefs().getBoolean(key(R.string.savedparamAdsDisabled), false));
        assertEquals(settings.getResources().getColor(R.color.colorBlue), color(settings, R.id.textRemoveAds));

        // Once the store reports the SKU owned, the same flow ends OK. Ads are then disabled and
        // this row greys out, while an unrelated row such as custom tunings stays blue.
        IabHelper.setPurchased("oudtuner_removeads", true);
        settings.findViewById(R.id.viewRemoveAds).performClick();
        assertTrue(prefs().getBoolean(key(R.string.savedparamAdsDisabled), false));
        assertEquals(settings.getResources().getColor(R.color.colorGrayish), color(settings, R.id.textRemoveAds));
        assertEquals(settings.getResources().getColor(R.color.colorBlue), color(settings, R.id.textCustomTunings));
    }
}

/*
 * Drives the tuner end to end with a granted microphone whose input is a chosen sum of sines from
 * TestSupport.hear. Each test sets what is heard, waits on the display loop with waitFor, and
 * checks the detected pitch, note, marker and string buttons on the main screen. The before-method
 * starts from silence. The after-method pauses the activity unless the test destroyed it. The last
 * test reads the private tuner field by reflection to check that its recording thread and
 * AudioRecord end on a restart and on leaving the screen.
 */
package com.ralsafen.oudtuner;

import static com.ralsafen.oudtuner.TestSupport.drawableOf;
import static com.ralsafen.oudtuner.TestSupport.hear;
import static com.ralsafen.oudtuner.TestSupport.notFirstStart;
import static com.ralsafen.oudtuner.TestSupport.shownHz;
import static com.ralsafen.oudtuner.TestSupport.startMain;
import static com.ralsafen.oudtuner.TestSupport.text;
import static com.ralsafen.oudtuner.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioRecord;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * The tuner with the microphone granted: what it hears, through the recording thread and the
 * native pitch detector, shown on the main screen (tuning 0: C#2 F#2 B2 E3 A3 D4).
 */
@RunWith(RobolectricTestRunner.class)
public class TunerTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() {
        notFirstStart();
        // Silence is set before the activity starts, so the recording thread reads silence from
        // its first read rather than a tone left by an earlier test.
        hear();
        controller = startMain(true);
        activity = controller.get();
    }

    /**
     * The pause is skipped when a test has already destroyed the activity, as the last test does.
     */
    @After
    public void pause() {
        // holds the recording thread
        if (!activity.isDestroyed()) controller.pause();
    }

    @Test
    public void aTappedStringIsTunedAndTheMarkerShowsFlatOrSharp() {
        // Tuning 0 puts A3, 220 Hz, on string 5.
        activity.findViewById(R.id.imageS5).performClick();
        assertEquals(R.drawable.string_btn_on, drawableOf(activity, R.id.imageS5));
        assertEquals(R.drawable.string_btn, drawableOf(activity, R.id.imageS4));
        assertEquals(Color.BLACK, ((TextView) activity.findViewById(R.id.textS5)).getCurrentTextColor());

        hear(220, 1);
        // The check allows 0.3 Hz because the shown value is the detector's estimate, not an exact
        // figure.
        waitFor("220 Hz", () -> Math.abs(shownHz(activity) - 220) < 0.3);
        assertEquals(R.drawable.guitarneckb, drawableOf(activity, R.id.imgNeck));
        assertEquals("A", text(activity, R.id.txtNote));
        assertEquals("3", text(activity, R.id.txtNoteFooter));
        assertEquals(1f, activity.findViewById(R.id.imgOK).getAlpha(), 0);
        assertEquals(R.drawable.marker_pos_ok, drawableOf(activity, R.id.imMarker));

        View marker = activity.findViewById(R.id.imMarker);
        // 217 and 223 Hz lie 3 Hz either side of the target. The marker's x must be negative when
        // flat and positive when sharp, and the OK mark must be hidden.
        hear(217, 1);
        waitFor("217 Hz", () -> Math.abs(shownHz(activity) - 217) < 0.3);
        float flatX = marker.getX();
        assertEquals(0f, activity.findViewById(R.id.imgOK).getAlpha(), 0);
        hear(223, 1);
        waitFor("223 Hz", () -> Math.abs(shownHz(activity) - 223) < 0.3);
        float sharpX = marker.getX();
        assertTrue("flat " + flatX + ", sharp " + sharpX, flatX < 0 && sharpX > 0);
    }

    @Test
    public void silenceShowsZeroDimmed() {
        activity.findViewById(R.id.btnA).performClick();
        hear(92.5, 1);
        // A tone is heard first, so the zero awaited next comes from silence following a reading,
        // not from the screen's starting state.
        waitFor("92.5 Hz", () -> Math.abs(shownHz(activity) - 92.5) < 0.3);
        hear();
        waitFor("silence", () -> shownHz(activity) == 0);
        // Silence dims the reading and its unit to 0.2 alpha.
        assertEquals(0.2f, activity.findViewById(R.id.txtFirstHarmonic).getAlpha(), 0.001);
        assertEquals(0.2f, activity.findViewById(R.id.txtHz).getAlpha(), 0.001);
        assertEquals(0f, activity.findViewById(R.id.imgOK).getAlpha(), 0);
        assertEquals("", text(activity, R.id.txtNote));
    }

    @Test
    public void autoModeSelectsTheNearestStringAndTurningItOffLightsString1() {
        activity.findViewById(R.id.imgBtnAuto).performClick();
        assertTrue(activity.mAutoModeOn);
        assertEquals(R.drawable.checked_on, drawableOf(activity, R.id.imgBtnAuto));

        // 165 Hz lies nearest E3, which is string 4 in tuning 0.
        hear(165, 1);
        waitFor("string 4", () -> activity.mSelectedString == 4);
        waitFor("string 4 lit", () -> drawableOf(activity, R.id.imageS4) == R.drawable.string_btn_on);
        assertEquals(165, shownHz(activity), 0.3);

        // silence first, so that no estimate is under way when auto mode goes off
        hear();
        waitFor("silence", () -> activity.mSelectedString == 0);
        // btnAuto, a view other than imgBtnAuto, is what switches auto mode off here.
        activity.findViewById(R.id.btnAuto).performClick();
        assertEquals(R.drawable.checked_off, drawableOf(activity, R.id.imgBtnAuto));
        waitFor("string 1 selected", () -> activity.mSelectedString == 1);
        // Three display-loop periods let the string buttons redraw before they are read.
        TestSupport.idle(300);
        assertEquals(R.drawable.string_btn_on, drawableOf(activity, R.id.imageS1));
        assertEquals(R.drawable.string_btn, drawableOf(activity, R.id.imageS4));
    }

    @Test
    public void theFundamentalWinsOverAStrongerSecondHarmonic() {
        // C#2 with its octave louder: a chosen string is searched near its target...
        activity.findViewById(R.id.btnE_2).performClick();
        // The amplitudes add to 1.4, which at 16000 per full scale peaks near 22400, inside a
        // short's range. The octave at 138.6 Hz is the louder part.
        hear(69.3, 0.4, 138.6, 1);
        waitFor("69.3 Hz", () -> Math.abs(shownHz(activity) - 69.3) < 0.3);
        assertEquals("C#", text(activity, R.id.txtNote));
        assertEquals("2", text(activity, R.id.txtNoteFooter));

        // ...and auto mode over the whole range: B2 with its octave twice as loud.
        activity.findViewById(R.id.imgBtnAuto).performClick();
        hear(123.47, 0.5, 246.94, 1);
        // Both the selected string and the shown pitch must settle on B2, not on its octave at
        // 246.94 Hz.
        waitFor("string 3", () -> activity.mSelectedString == 3 && Math.abs(shownHz(activity) - 123.47) < 0.3);
    }

    @Test
    public void aSecondStartEndsTheFirstRecordingAndLeavingTheScreenEndsTheLast() throws Exception {
        // The tuner field is private in MainActivity, so reflection reads it.
        Field field = MainActivity.class.getDeclaredField("tuner");
        field.setAccessible(true);
        TunerCls tuner = (TunerCls) field.get(activity);
        Thread firstThread = tuner.audioThread;
        AudioRecord firstRecord = tuner.mRecord;

        // Request code 200 with the permission granted starts recording a second time.
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // These are checked with no waiting, so the second start must have ended the first thread
        // and left its AudioRecord uninitialized before returning.
        assertFalse(firstThread.isAlive());
        assertEquals(AudioRecord.STATE_UNINITIALIZED, firstRecord.getState());
        activity.findViewById(R.id.imageS5).performClick();
        hear(220, 1);
        waitFor("220 Hz", () -> Math.abs(shownHz(activity) - 220) < 0.3);

        Thread lastThread = tuner.audioThread;
        AudioRecord lastRecord = tuner.mRecord;
        // The activity is paused, stopped and destroyed in order, as leaving the screen does.
        // Afterwards the last thread and record must be ended too.
        controller.pause().stop().destroy();
        assertFalse(lastThread.isAlive());
        assertEquals(AudioRecord.STATE_UNINITIALIZED, lastRecord.getState());
    }
}

/*
 * Checks the reference tones the neck plays when a string or note button is tapped. It catches
 * every PCM buffer written to an AudioTrack and measures its pitch from zero crossings. A listener
 * registered before each test fills the written list, and lastTone measures the newest buffer. The
 * tests compare that pitch with the expected frequency and with what the sound manager's isPlaying
 * reports.
 */
package com.ralsafen.oudtuner;

import static com.ralsafen.oudtuner.TestSupport.key;
import static com.ralsafen.oudtuner.TestSupport.notFirstStart;
import static com.ralsafen.oudtuner.TestSupport.prefs;
import static com.ralsafen.oudtuner.TestSupport.startMain;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * The reference tones a string tap sends out, read back from the AudioTrack shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferenceToneTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets a fresh list, with one
     * entry per AudioTrack write in write order.
     */
    final List<byte[]> written = new ArrayList<byte[]>();
    /**
     * Each buffer is cloned, so a later reuse of the same array by the writer cannot change what
     * was recorded.
     */
    final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> written.add(data.clone());

    @Before
    public void listen() {
        // The registration is static on ShadowAudioTrack, so stopListening must undo it, or this
        // instance's list would keep collecting during later tests.
        ShadowAudioTrack.addAudioDataListener(listener);
    }

    @After
    public void stopListening() {
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    /** The frequency of 16-bit PCM, from the first and last rising zero crossings. */
    static double frequencyOf(byte[] pcm) {
        double first = -1, last = -1;
        int crossings = 0;
        short previous = 0;
        for (int i = 0; i < pcm.length / 2; i++) {
            // The samples are little-endian: the low byte is masked to 0..255, the high byte keeps
            // its sign through the shift, and the cast gives the signed sample.
            short sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            if (i > 0 && previous < 0 && sample >= 0) {
                // The crossing point is interpolated linearly between the two samples: previous
                // -100 and sample 300 put it a quarter of the way along, at i - 0.75.
                double at = i - 1 + previous / (double) (previous - sample);
                if (first < 0) first = at;
                last = at;
                crossings++;
            }
            previous = sample;
        }
        // Between first and last lie crossings - 1 whole periods. At 44100 samples per second, 10
        // crossings spanning 1804.1 samples give 9 × 44100 / 1804.1 ≈ 220 Hz. The buffer needs at
        // least two rising crossings.
        return (crossings - 1) * 44100.0 / (last - first);
    }

    double lastTone() {
        // This throws if nothing has been written yet.
        return frequencyOf(written.get(written.size() - 1));
    }

    @Test
    public void continuousTonesFollowTheCalibrationAndASecondTapStops() {
        notFirstStart();
        // With A set to 432 Hz, every tone scales by 432/440: string 5's 220 Hz becomes 216 Hz,
        // and 92.5 Hz becomes about 90.82 Hz.
        prefs().edit().putInt(key(R.string.savedparamCalibrationFrequency), 432).commit();
        ActivityController<MainActivity> controller = startMain(false);
        MainActivity activity = controller.get();
        NeckFragment neck = (NeckFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentNeck);

        activity.findViewById(R.id.imageS5).performClick();
        assertEquals(220 * 432 / 440.0, lastTone(), 0.05);
        assertEquals(4, neck.soundManager.isPlaying());
        // Five seconds of main-looper time pass, and a continuous tone must still report the same
        // string afterwards.
        TestSupport.idle(5000);
        assertEquals("loops", 4, neck.soundManager.isPlaying());

        activity.findViewById(R.id.btnA).performClick();
        assertEquals(92.5 * 432 / 440.0, lastTone(), 0.05);
        assertEquals(1, neck.soundManager.isPlaying());

        // The test expects this tap to stop the tone, which isPlaying shows as -1.
        activity.findViewById(R.id.btnA_2).performClick();
        assertEquals(-1, neck.soundManager.isPlaying());

        // A tone is started again so that pausing the activity, not a tap, is what must stop it.
        activity.findViewById(R.id.btnEh).performClick();
        controller.pause();
        assertEquals("leaving the screen stops it", -1, neck.soundManager.isPlaying());
    }

    @Test
    public void singleShotTonesPlayOnce() {
        notFirstStart();
        prefs().edit().putBoolean(key(R.string.savedparamPlayContinuously), false).commit();
        ActivityController<MainActivity> controller = startMain(false);
        MainActivity activity = controller.get();
        NeckFragment neck = (NeckFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentNeck);

        activity.findViewById(R.id.btnD).performClick();
        // No calibration is saved in this test, and the tone is expected at 123.47 Hz unscaled.
        assertEquals(123.47, lastTone(), 0.05);
        assertEquals(2, neck.soundManager.isPlaying());
        // After 2.1 seconds of looper time, the single-shot tone is expected to have ended.
        TestSupport.idle(2100);
        assertEquals(-1, neck.soundManager.isPlaying());

        activity.findViewById(R.id.btnD).performClick();
        assertEquals("a second tap plays it again", 2, neck.soundManager.isPlaying());
        // Exactly two writes across both taps means each single-shot tap writes its whole tone in
        // one buffer.
        assertEquals(2, written.size());
        controller.pause();
    }
}

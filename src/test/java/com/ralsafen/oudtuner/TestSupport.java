package com.ralsafen.oudtuner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the app's preferences, starting the main screen as the launcher does,
 * a microphone that hears a chosen tone, and waiting for the 100 ms display loop.
 */
public class TestSupport {

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("File1", Context.MODE_PRIVATE);
    }

    public static String key(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Marks the first start done with note naming 0, so the device language plays no part. */
    public static void notFirstStart() {
        prefs().edit().putBoolean(key(R.string.savedparamFirstStart), false).commit();
    }

    public static ActivityController<MainActivity> startMain(boolean microphone) {
        if (microphone) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * The microphone hears a sum of sines: pairs of frequency (Hz) and amplitude (of full scale).
     * No pairs is silence. Each read takes a little real time, as a microphone's does.
     */
    public static void hear(final double... frequencyAmplitude) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long position = 0;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, position++) {
                    double value = 0;
                    for (int k = 0; k + 1 < frequencyAmplitude.length; k += 2) {
                        value += frequencyAmplitude[k + 1] * Math.sin(2 * Math.PI * frequencyAmplitude[k] * position / 44100.0);
                    }
                    data[offset + i] = (short) Math.round(value * 16000);
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Runs the display loop until the condition holds, for at most about ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The detected pitch the main screen shows, in Hz. */
    public static float shownHz(Activity activity) {
        return Float.parseFloat(text(activity, R.id.txtFirstHarmonic).replace(',', '.'));
    }

    public static int drawableOf(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    public static int drawableOf(Activity activity, int id) {
        return drawableOf((ImageView) activity.findViewById(id));
    }
}

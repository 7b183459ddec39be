package com.ralsafen.lib.soundprocessing;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;

/**
 * Synthesises one reference tone per string and plays it through an AudioTrack. Index i is
 * string i + 1. The tones are 16-bit PCM sines at 44100 Hz, each holding a whole number of
 * cycles so that a looping tone has no seam.
 */
public class SoundManager {
    static final int SAMPLE_RATE = 44100;
    /**
     * Length of one tone, about two seconds. A single-shot tone plays it once.
     */
    static final double TONE_SECONDS = 2.0;

    private byte[][] mSounds;
    private int[] mFrames;

    private AudioTrack mTrack;
    private int mPlayingIndex = -1;
    private boolean mLooping = false;
    private long mStartTime;
    private long mDurationMs;

    public SoundManager(Context context, double[] frequencies) {
        createStringSounds(frequencies);
    }

    /**
     * Makes the tones anew, one per frequency in Hz.
     */
    public void createStringSounds(double[] frequencies) {
        mSounds = new byte[frequencies.length][];
        mFrames = new int[frequencies.length];
        for (int i = 0; i < frequencies.length; i++) {
            // A whole number of cycles: the tone's frequency is cycles * SAMPLE_RATE / frames,
            // within a thousandth of a hertz of the one asked for.
            long cycles = Math.max(1, Math.round(frequencies[i] * TONE_SECONDS));
            int frames = (int) Math.round(cycles * SAMPLE_RATE / frequencies[i]);
            byte[] pcm = new byte[frames * 2];
            for (int n = 0; n < frames; n++) {
                short sample = (short) Math.round(0.8 * Short.MAX_VALUE * Math.sin(2.0 * Math.PI * cycles * n / frames));
                pcm[2 * n] = (byte) (sample & 0xff);
                pcm[2 * n + 1] = (byte) ((sample >> 8) & 0xff);
            }
            mSounds[i] = pcm;
            mFrames[i] = frames;
        }
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    /**
     * Sounds tone index, stopping whatever sounds.
     */
    public void play(int index) {
        stop();
        if (index < 0 || index >= mSounds.length) return;

        byte[] pcm = mSounds[index];
        mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, pcm.length, AudioTrack.MODE_STATIC);
        mTrack.write(pcm, 0, pcm.length);
        if (mLooping) {
            mTrack.setLoopPoints(0, mFrames[index], -1);
        }
        mTrack.play();
        mPlayingIndex = index;
        mStartTime = SystemClock.uptimeMillis();
        mDurationMs = mFrames[index] * 1000L / SAMPLE_RATE;
    }

    public void stop() {
        if (mTrack != null) {
            try {
                mTrack.stop();
            } catch (IllegalStateException e) {
                // never played: nothing to stop
            }
            mTrack.release();
            mTrack = null;
        }
        mPlayingIndex = -1;
    }

    /**
     * The index of the tone sounding, or -1 when none is. A single-shot tone ends by itself.
     */
    public int isPlaying() {
        if (mPlayingIndex != -1 && !mLooping && SystemClock.uptimeMillis() - mStartTime >= mDurationMs) {
            return -1;
        }
        return mPlayingIndex;
    }
}

/*
 * Captures mono 16-bit microphone audio at 44100 Hz on a background thread and passes each window
 * of samples to native code, which estimates the frequency of the played string. The constructor
 * sets up the native globals, startProcessing creates the recorder and the loop thread, and
 * stopProcessing ends both. Each pass of the loop reads one window, sends it to native code, then
 * either picks the nearest string or tunes toward mTargetFrequency, depending on fields of
 * MainActivity. The result goes into mFirstHarmonic and MainActivity.mSelectedString, so the
 * Context must be a MainActivity.
 */
package com.ralsafen.oudtuner;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.widget.Toast;

import java.util.concurrent.Semaphore;

public class TunerCls
{
    private Context mContext;

    // Recording values
    final int SAMPLE_RATE = 44100;
    /**
     * At 44100 Hz, 4416 samples cover about 0.1 s of audio per analysis window.
     */
    final int DATA_WINDOW_SIZE = 4416;
    final int AUDIO_BUFFER_SIZE = DATA_WINDOW_SIZE;
    AudioRecord mRecord = null;
    short audioBuffer[];
    Runnable recordingProcess = null;
    Thread audioThread = null;

    public float mFirstHarmonic = 0.0f;
    public float mTargetFrequency = 0.0f;

    /**
     * Starts with no permits, so the loop cannot run until the thread has started recording and
     * released the one permit that the loop then takes and returns on each pass.
     */
    final Semaphore waiterRecorderProcess = new Semaphore(0);

    // Loads the library with native hooks.
    static {
        System.loadLibrary("native-lib");
    }

    //Native calls
    private native void updateAudioBuffer ( short audioBuffer[] );
    private native float floatFromJNI();
    private native int getSamplingRate();

    private native float getAudioBuffElement();

    private native float getFirstHarmonic();
    private native void EstimateGuitarStringFrequencyVer2();

    private native void initCppGlobalVariables(int SAMPLE_RATE, int DATA_WINDOW_SIZE, int AUDIO_BUFFER_SIZE);

    private native void TuneSelectedString(float targetFrequency);

    public TunerCls(Context context){

        // Sends the sizes to native code once, before any buffer is passed to it.
        initCppGlobalVariables(SAMPLE_RATE, DATA_WINDOW_SIZE, AUDIO_BUFFER_SIZE);
        mContext = context;
    }

    public void startProcessing(){

        // A second start first ends the recorder and thread of the previous one.
        stopProcessing();

        //Allocating audio buffer ------------------------------->
        audioBuffer = new short[AUDIO_BUFFER_SIZE];
        //Starting recording ------------------------------->
        mRecord =  new AudioRecord(MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                2 * AUDIO_BUFFER_SIZE);

        // On failure, no thread is started, so update never runs and mFirstHarmonic keeps its last
        // value.
        if (mRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Toast.makeText(mContext,
                    "Microphone not initialized. Restart app",
                    Toast.LENGTH_SHORT).show();
            mRecord.release();
            return;
        }

        // Recording process
        recordingProcess = new Runnable() {
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
                mRecord.startRecording();
                // Makes the single permit available only after recording has begun.
                waiterRecorderProcess.release();
                while (true)   // Recording loop
                {
                    try {
                        // acquire throws InterruptedException if the interrupt flag is set, even
                        // when a permit is free, so an interrupt raised during read ends the loop
                        // on the next pass.
                        waiterRecorderProcess.acquire();
                    } catch (InterruptedException e) {
                        // stopProcessing interrupts the thread to end the loop.
                        return;
                    }
                    waiterRecorderProcess.release();
                    // Blocks until the whole window is filled, which sets the pace of the loop.
                    mRecord.read(audioBuffer, 0, audioBuffer.length);

                    update();
                }
            }

        }; // recordingProcess Runnable


        // create the thread
        audioThread = new Thread(recordingProcess);
        audioThread.start();
    }

    /**
     * Ends the recording thread and releases the recorder.
     */
    public void stopProcessing(){
        // The thread is joined before the recorder is released, so read is never called on a
        // released recorder.
        if (audioThread != null) {
            audioThread.interrupt();
            try {
                audioThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            audioThread = null;
        }
        if (mRecord != null) {
            mRecord.release();
            mRecord = null;
        }
    }

    /**
     * Runs on the audio thread. In auto mode the string is guessed from the estimate. With a
     * target set, the estimate is tuned toward it. Otherwise 0 is reported.
     */
    private void update(){
        updateAudioBuffer ( audioBuffer );
        if( ((MainActivity)mContext).mAutoModeOn ){
            //Estimate the frequency of the played string
            EstimateGuitarStringFrequencyVer2();
            mFirstHarmonic = getFirstHarmonic();
            selectString();
        }else if ( mTargetFrequency != 0 ){
            TuneSelectedString( mTargetFrequency );
            mFirstHarmonic = getFirstHarmonic();
        }
        else{
            mFirstHarmonic = 0.0f;
        }
    }

    /**
     * Each string's range ends halfway to its neighbours. For example, with strings at 100 and 110
     * Hz, d12 is 5, so 104.9 Hz selects string 1 and 105 Hz selects string 2. This assumes at
     * least six frequencies in ascending order.
     */
    private void selectString(){

        double d12 = (((MainActivity)mContext).mFrequencySet[1] - ((MainActivity)mContext).mFrequencySet[0])*0.5;
        double d23 = (((MainActivity)mContext).mFrequencySet[2] - ((MainActivity)mContext).mFrequencySet[1])*0.5;
        double d34 = (((MainActivity)mContext).mFrequencySet[3] - ((MainActivity)mContext).mFrequencySet[2])*0.5;
        double d45 = (((MainActivity)mContext).mFrequencySet[4] - ((MainActivity)mContext).mFrequencySet[3])*0.5;
        double d56 = (((MainActivity)mContext).mFrequencySet[5] - ((MainActivity)mContext).mFrequencySet[4])*0.5;
        // The outer limits are fixed: string 1 starts 5 Hz below its frequency and string 6 ends
        // 18 Hz above its own. Anything outside the ranges gives 0.
        if( mFirstHarmonic >= ((MainActivity)mContext).mFrequencySet[0] - 5 && mFirstHarmonic < ((MainActivity)mContext).mFrequencySet[0] + d12 ){
            ((MainActivity)mContext).mSelectedString = 1;
        }else if( mFirstHarmonic >= ((MainActivity)mContext).mFrequencySet[1] - d12 && mFirstHarmonic <  ((MainActivity)mContext).mFrequencySet[1] + d23 ){
            ((MainActivity)mContext).mSelectedString = 2;
        }else if( mFirstHarmonic >= ((MainActivity)mContext).mFrequencySet[2] - d23 && mFirstHarmonic <  ((MainActivity)mContext).mFrequencySet[2] + d34 ){
            ((MainActivity)mContext).mSelectedString = 3;
        }else if( mFirstHarmonic >= ((MainActivity)mContext).mFrequencySet[3] - d34 && mFirstHarmonic <  ((MainActivity)mContext).mFrequencySet[3] + d45 ){
            ((MainActivity)mContext).mSelectedString = 4;
        }else if( mFirstHarmonic >= ((MainActivity)mContext).mFrequencySet[4] - d45 && mFirstHarmonic <  ((MainActivity)mContext).mFrequencySet[4] + d56 ){
            ((MainActivity)mContext).mSelectedString = 5;
        }else if( mFirstHarmonic >= ((MainActivity)mContext).mFrequencySet[5] - d56 && mFirstHarmonic <  ((MainActivity)mContext).mFrequencySet[5] + 18 ){
            ((MainActivity)mContext).mSelectedString = 6;
        }else{
            ((MainActivity)mContext).mSelectedString = 0;
        }
    }

}

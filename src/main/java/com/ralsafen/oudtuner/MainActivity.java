/*
 * Runs a six-string tuner screen. On create it reads the saved settings, finds the three layout
 * fragments, starts the tuner's audio processing once record permission is held, and works out
 * each string's target frequency from the chosen tuning's semitone offsets around the calibration
 * pitch. A runnable that reposts itself every 100 ms then reads the tuner's detected frequency. It
 * pushes the target, note name, octave, in-tune state and a marker offset to the fragments.
 * updateFrequencies needs initialize to have run first, because it uses the fragments and the name
 * lists that initialize loads.
 */
package com.ralsafen.oudtuner;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ralsafen.appresources.Globals;
import com.ralsafen.lib.apputilities.AppRater;
import com.ralsafen.lib.apputilities.NoteNamingFunctions;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class MainActivity  extends AppCompatActivity implements Globals {

    /**
     * Checked at the end of updateUi to decide whether to repost; onPause clears it so the loop
     * stops after its next run, and onResume sets it again.
     */
    private boolean activityInForeground = true;
    private TunerCls tuner;

    /**
     * String number counted from 1, where 0 means no string is selected; SetTargetFrequency
     * subtracts 1 to index the frequency arrays.
     */
    public int mSelectedString;
    public boolean mAutoModeOn = false;
    public boolean mPlayCnt = true;
    public boolean mAdsDisabled = false;
    public boolean mTuningsEnabled = false; //modes enabled

    private int mCalibrationFrequency = 440;
    /**
     * The starting values are replaced by updateFrequencies; each entry is the target pitch in Hz
     * for one string.
     */
    public double[] mFrequencySet = {82.4f,110,146.83f,196,247,329.6f};
    /**
     * For each string, the gap in Hz between its target and the pitch one semitone higher; it
     * becomes fdiff, the scale for the in-tune and marker tolerances.
     */
    public double[] mFrequencyDiffSet = {5,5.5,8,12,14,19};

    private String mCustomTuningName = "Custom Tuning";
    /**
     * Semitone offsets from the calibration pitch, one per string; they replace the selected
     * tuning's offsets while mCustomTuningSelected is true.
     */
    private int[] mCustomTuningFreqs = new int[6];
    private boolean mCustomTuningSelected = false;

    String[] noteNames = {"E","A","D","G","B","E"};
    /**
     * The current target's semitone gap, refreshed on every UI tick by SetTargetFrequency.
     */
    float fdiff = 0;

    private TopFragment fragmentTop;
    private NeckFragment fragmentNeck;
    private MarkerFragment fragmentMarker;

    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEditor;
    private boolean firstStart = true;

    static final String TAG = "CRASH";
    static final String TAG2 = "FUNC";

    /**
     * Created when the activity is constructed, so the runnable posted to it runs on that thread's
     * looper, where it can touch views.
     */
    Handler uiUpdateHandler = new Handler();
    Runnable uiUpdateRunnable = new Runnable()
    {
        @Override
        public void run() {
            updateUi();
        }
    };

    public boolean mRecordingPermitted = false;
    private int mNoteNaming = 0;
    public int mSelectedTuning = 0;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //request rating
        AppRater.app_launched(this,this.getPackageName(), this.getString(R.string.app_name));

        // The tuner is created before settings and permissions are handled, because initialize may
        // call startProcessing on it straight away.
        tuner = new TunerCls(this);

        // One private preferences file holds all settings and the interstitial launch counter;
        // mEditor is reused for every write.
        mSharedPref = getSharedPreferences("File1", MODE_PRIVATE);
        mEditor = mSharedPref.edit();

        // Has to run before initialize, which reads mPlayCnt and mAdsDisabled.
        loadUserSettings();

        initialize();

        //initialize crashlytics
        Fabric.with(this, new Crashlytics());

        // Runs after initialize because it writes to fragmentTop and fragmentNeck and indexes the
        // name lists.
        updateFrequencies();

        //update the value in ui
        uiUpdateRunnable.run();
    }

    /***********************************************************************************************
     * User Settings
     */
    private void loadUserSettings(){

        // Called from onCreate and again from every onResume, so settings changed while the screen
        // was hidden are picked up; each index read is clamped right after reading.
        mCustomTuningSelected = mSharedPref.getBoolean(getResources().getString(R.string.savedparamCustomTuningSelected), false);

        mCustomTuningName = mSharedPref.getString(getResources().getString(R.string.savedparamCustomTuningName), getString(R.string.customTuningName));

        // The defaults are semitone offsets from the calibration pitch, e.g. -29 at 440 Hz gives
        // 440·2^(-29/12) ≈ 82.4 Hz and -5 gives ≈ 329.6 Hz.
        mCustomTuningFreqs[0] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString1Freq), -29);
        mCustomTuningFreqs[1] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString2Freq), -24);
        mCustomTuningFreqs[2] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString3Freq), -19);
        mCustomTuningFreqs[3] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString4Freq), -14);
        mCustomTuningFreqs[4] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString5Freq), -10);
        mCustomTuningFreqs[5] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString6Freq), -5);

        mSelectedTuning = mSharedPref.getInt(getResources().getString(R.string.savedparamSelectedTuning), 0);
        // A stored index past the number of tunings would overrun the name lists and the
        // frequencies array, so it falls back to 0.
        limitSelectedTuning();

        mCalibrationFrequency = mSharedPref.getInt(getResources().getString(R.string.savedparamCalibrationFrequency), 440);
        limitCalibrationFrequency();

        mPlayCnt = mSharedPref.getBoolean(getResources().getString(R.string.savedparamPlayContinuously), true);

        mAdsDisabled = mSharedPref.getBoolean(getResources().getString(R.string.savedparamAdsDisabled), false);

        mTuningsEnabled = mSharedPref.getBoolean(getResources().getString(R.string.savedparamModesEnabled), false);

        // On the first launch the note naming comes from the device language and is saved together
        // with the cleared flag; on later launches the saved naming is read and clamped instead.
        firstStart = mSharedPref.getBoolean(getResources().getString(R.string.savedparamFirstStart), true);

        if(firstStart){
            //it is the first
            firstStart = false;

            //get current language
            String languageToLoad = Locale.getDefault().getLanguage();

            //and set note naming accordingly
            if(languageToLoad.equals("en")) { mNoteNaming = 0; }
            else if(languageToLoad.equals("fr")) {mNoteNaming = 2;}
            else if(languageToLoad.equals("es")) {mNoteNaming = 2;}
            else if(languageToLoad.equals("pt")) {mNoteNaming = 2;}
            else if(languageToLoad.equals("tr")) {mNoteNaming = 3;}
            else if(languageToLoad.equals("de")) {mNoteNaming = 1;}
            else if(languageToLoad.equals("ru")) {mNoteNaming = 4;}

            else if(languageToLoad.equals("ja")) {mNoteNaming = 5;}
            else if(languageToLoad.equals("el")) {mNoteNaming = 6;}
            else if(languageToLoad.equals("ko")) {mNoteNaming = 7;}
            else if(languageToLoad.equals("ar")) {mNoteNaming = 8;}

            else {mNoteNaming = 0;} //default is English

            // commit writes at once, so the next launch sees the flag as false and no longer
            // derives naming from the language.
            mEditor.putBoolean(getResources().getString(R.string.savedparamFirstStart), firstStart);
            mEditor.putInt(getResources().getString(R.string.savedparamNoteNaming), mNoteNaming);
            mEditor.commit();
        }else {
            //no, not first time run, so  load from previously saved data
            mNoteNaming = mSharedPref.getInt(getResources().getString(R.string.savedparamNoteNaming),0);
            limitSelectedNoteNaming();
        }
    }

    /**
     * Any value outside 380–480 Hz resets to 440, e.g. 500 becomes 440 while 480 is kept.
     */
    private void limitCalibrationFrequency(){
        if(mCalibrationFrequency > 480 || mCalibrationFrequency < 380)
            mCalibrationFrequency = 440;
    }

    /**
     * The valid range is 0 to numOfTunings − 1; anything else becomes 0.
     */
    private void limitSelectedTuning(){
        if(mSelectedTuning >= getResources().getInteger(R.integer.numOfTunings) || mSelectedTuning < 0)
            mSelectedTuning = 0;
    }


    /**
     * Same clamp for the naming index, against numOfNoteNamings.
     */
    private void limitSelectedNoteNaming(){
        if(mNoteNaming >= getResources().getInteger(R.integer.numOfNoteNamings) || mNoteNaming < 0)
            mNoteNaming = 0;
    }


    /**
     * Looks up the fragments declared in activity_main, sets the repeat-play icon from mPlayCnt,
     * keeps the screen on, loads the per-tuning name arrays, then starts processing or asks for
     * microphone access, and finally sets up ads unless they are disabled.
     */
    private void initialize() {

        //get fragments
        fragmentTop = (TopFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentTop);
        // findFragmentById returns these only if the layout declares them; the fields are then
        // used without null checks.
        fragmentNeck = (NeckFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentNeck);
        fragmentMarker = (MarkerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentMarker);

        if(mPlayCnt)
            fragmentNeck.imgBtnRepeatPlay.setImageResource(R.drawable.repeat_play_on);
        else
            fragmentNeck.imgBtnRepeatPlay.setImageResource(R.drawable.repeat_play_off);

        //keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Keep screen from locking
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must come before updateFrequencies, which indexes these arrays by mSelectedTuning.
        initializeLists();

        //have microphone permission?
        String permissions[] = {Manifest.permission.RECORD_AUDIO};
        // Below API 23 hasPermission returns true, so processing starts here; on 23 and above a
        // missing grant is requested with code 200 and handled in onRequestPermissionsResult.
        if(!hasPermission(permissions[0])){
            //no, ask user permission
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(permissions, 200);
            }
        }else {
            //yes, we have permission, so start recording
            tuner.startProcessing();
        }

        if(!mAdsDisabled)
            setupAd();
    }

    /**
     * Every array is indexed by the tuning number, so each needs one entry per tuning, in the same
     * order as R.array.frequencies.
     */
    private void initializeLists(){
        orderNameList = getResources().getStringArray(R.array.orderNameList);
        string1NoteNameList = getResources().getStringArray(R.array.string1NoteNameList);
        string2NoteNameList = getResources().getStringArray(R.array.string2NoteNameList);
        string3NoteNameList = getResources().getStringArray(R.array.string3NoteNameList);
        string4NoteNameList = getResources().getStringArray(R.array.string4NoteNameList);
        string5NoteNameList = getResources().getStringArray(R.array.string5NoteNameList);
        string6NoteNameList = getResources().getStringArray(R.array.string6NoteNameList);
    }
    private String[] orderNameList;
    private String[] string1NoteNameList;
    private String[] string2NoteNameList;
    private String[] string3NoteNameList;
    private String[] string4NoteNameList;
    private String[] string5NoteNameList;
    private String[] string6NoteNameList;
    /**
     * Calculate frequencies for 6 strings
     */
    private void updateFrequencies() {

        //get frequencies for the selected tuning
        TypedArray stringFrequencies = getResources().obtainTypedArray(R.array.frequencies);
        // R.array.frequencies holds one array resource id per tuning; the entry at mSelectedTuning
        // names a string array of six semitone offsets. The TypedArray is recycled as soon as the
        // id has been read.
        int selectedTuningId = stringFrequencies.getResourceId(mSelectedTuning, 0);
        stringFrequencies.recycle();
        String[] semitoneOffsets = getResources().getStringArray(selectedTuningId);

        // The ratio of one equal-tempered semitone, 2^(1/12).
        double a = Math.pow(2,1.0/12.0);

        //calculate frequency for each string in hz
        for(int i=0; i<6; i++) {

            //the manipulated frequency
            double f = Double.parseDouble(semitoneOffsets[i]);

            //custom item selected?
            if(mCustomTuningSelected) f = mCustomTuningFreqs[i];

            // Target = calibration × a^offset, e.g. offset -24 at 440 Hz gives 110 Hz; the next
            // line subtracts this from the pitch at offset -23 (≈116.54 Hz), storing a gap of
            // ≈6.54 Hz.
            mFrequencySet[i] = mCalibrationFrequency * Math.pow(a, f);

            //the calculated next frequency
            mFrequencyDiffSet[i] = mCalibrationFrequency * Math.pow(a, f+1) - mFrequencySet[i];
        }

        //update order detail UI
        fragmentTop.textTitle.setText(orderNameList[mSelectedTuning]);

        // Names come from the tuning's list first; the custom branch below overwrites all six
        // along with the title.
        noteNames[0] = NoteNamingFunctions.updateOrderDetail(string1NoteNameList[mSelectedTuning], mNoteNaming);
        noteNames[1] = NoteNamingFunctions.updateOrderDetail(string2NoteNameList[mSelectedTuning], mNoteNaming);
        noteNames[2] = NoteNamingFunctions.updateOrderDetail(string3NoteNameList[mSelectedTuning], mNoteNaming);
        noteNames[3] = NoteNamingFunctions.updateOrderDetail(string4NoteNameList[mSelectedTuning], mNoteNaming);
        noteNames[4] = NoteNamingFunctions.updateOrderDetail(string5NoteNameList[mSelectedTuning], mNoteNaming);
        noteNames[5] = NoteNamingFunctions.updateOrderDetail(string6NoteNameList[mSelectedTuning], mNoteNaming);

        //custom tuning selected?
        if(mCustomTuningSelected) {
            // For a custom tuning the title and note names are built from the stored offsets
            // instead of the resource lists.
            fragmentTop.textTitle.setText(mCustomTuningName);

            noteNames[0] = NoteNamingFunctions.updateOrderDetail(NoteNamingFunctions.freqToNoteString(mCustomTuningFreqs[0]), mNoteNaming);
            noteNames[1] = NoteNamingFunctions.updateOrderDetail(NoteNamingFunctions.freqToNoteString(mCustomTuningFreqs[1]), mNoteNaming);
            noteNames[2] = NoteNamingFunctions.updateOrderDetail(NoteNamingFunctions.freqToNoteString(mCustomTuningFreqs[2]), mNoteNaming);
            noteNames[3] = NoteNamingFunctions.updateOrderDetail(NoteNamingFunctions.freqToNoteString(mCustomTuningFreqs[3]), mNoteNaming);
            noteNames[4] = NoteNamingFunctions.updateOrderDetail(NoteNamingFunctions.freqToNoteString(mCustomTuningFreqs[4]), mNoteNaming);
            noteNames[5] = NoteNamingFunctions.updateOrderDetail(NoteNamingFunctions.freqToNoteString(mCustomTuningFreqs[5]), mNoteNaming);
        }

        // The neck fragment gets the same frequencies and names used for detection, so playback
        // matches the targets.
        fragmentNeck.updateSounds(mFrequencySet);
        fragmentNeck.setNoteNames(noteNames);
    }

    /**
     * Below API 23 permissions are granted at install time, so the runtime check is skipped.
     */
    private boolean hasPermission(String perm){
        if (Build.VERSION.SDK_INT < 23)
            return true;

        if (checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED)
            return true;
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // 200 matches the request code used in initialize; results for other codes leave
        // mRecordingPermitted as it was.
        if (requestCode == 200) {
            mRecordingPermitted = false;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mRecordingPermitted = true;
            }
        }

        if(mRecordingPermitted){
            tuner.startProcessing();
        }
    }

    /**
     * Loads a banner into the layout's adView and prepares an interstitial that only loads on some
     * launches, using the counter kept in preferences.
     */
    private void setupAd(){
        mAdView = (AdView) findViewById(R.id.adView);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.loadAd(adRequest);

        //-----------------------------Setup Interstitial AD----------------------------------------

        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // The counter goes up on every call, and the interstitial loads only when the stored value
        // is odd: first launch 0 → no load, saved 1; next launch 1 → load, saved 2.
        int x = mSharedPref.getInt("interstitialAdCountSoFar", 0);
        if(x % 2 == 1) //it will be displayed 50% or less of the app launches
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mEditor.putInt("interstitialAdCountSoFar", ++x);
        mEditor.commit();

        // The only listener action is to show the interstitial as soon as it finishes loading; the
        // other callbacks do nothing.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("AD", "The interstitial wasn't loaded yet.");
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

        });



    }


    /**
     * Updates the UI (main loop)
     */
    public void updateUi(){

        //Set the target frequency
        SetTargetFrequency();

        //Update the top fragment: the string info (E,A,D,G,B,E) and harmonics etc
        UpdateTopFragment();

        //Update the tuned marker
        UpdateMarkerPosition();

        //Highlight current note
        fragmentNeck.highlightString(mSelectedString);


        //restart ui update handler if still in foreground: repeat this in every 100 ms
        if(activityInForeground)
            uiUpdateHandler.postDelayed(uiUpdateRunnable, 100L);
    }

    /**
     * Set the tuner's target frequency
     */
    private void SetTargetFrequency(){

        //keep mSelectedString in its valid range
        if(mSelectedString > 6 || mSelectedString < 0)
            mSelectedString = 0;

        //set target frequency to the selected string's frequency
        if(mSelectedString == 0 || mFrequencySet == null ) {
            //set default if slselected string is 0 or if frequency has not been calculated
            tuner.mTargetFrequency = 0;
            // With no string selected the target is 0, and fdiff gets a non-zero value so the
            // later division and tolerance stay defined.
            fdiff = 5;
        }else {
            // String n uses index n − 1, e.g. string 2 takes mFrequencySet[1].
            tuner.mTargetFrequency = (float) mFrequencySet[mSelectedString - 1]; //-1 because E(1) is 0
            fdiff = (float)mFrequencyDiffSet[mSelectedString - 1];
        }
    }


    /**
     * Update Top Fragment with Detected note data
     */
    private void UpdateTopFragment(){

        // These stay empty, and are shown that way, when nothing is detected or no string is
        // selected.
        String englishNote = "";
        String octave = "";

        //Get note data
        if(tuner.mFirstHarmonic != 0 && mSelectedString != 0) {

            //Get the english naming for the tone (A, Bb etc)
            englishNote = noteNames[mSelectedString - 1];

            //Determine which harmonic was used and what should we display?
            //How many times harmonics the detected frequency is to our target freq?
            octave = "3";
            // The default octave is 3; strings 1–2 get 2 and string 6 gets 4, and the
            // tuning-specific lines below override in order, so the last match wins.
            if(mSelectedString-1 <= 1)
                octave = "2";
            else if(mSelectedString == 6)
                octave = "4";

            //special cases for some tunings
            if(mSelectedTuning == 2 && mSelectedString == 1) {octave = "1";}
            if(mSelectedTuning == 9 && mSelectedString == 2) {octave = "3";}
            if(mSelectedTuning <= 8 && mSelectedString == 3) {octave = "2";}
            // Example: tuning 9, string 5 starts at 3 and ends at 4. After this, in tune means the
            // detected pitch is within 15% of fdiff, e.g. ±0.98 Hz when fdiff is 6.54.
            if(mSelectedTuning >= 9 && mSelectedString == 5) {octave = "4";}

        }

        //is selected tone in tune? Calculate the difference b/w detected tone and target and display acc. to the target freq's diff
        boolean inTune = (tuner.mFirstHarmonic != 0 && Math.abs(tuner.mFirstHarmonic - tuner.mTargetFrequency) < fdiff * 0.15F);

        //update top fragment
        fragmentTop.setNoteData(tuner.mFirstHarmonic, englishNote, octave, inTune);
    }

    /**
     * Calculate the marker position from the detected frequency and target frequency
     */
    private void UpdateMarkerPosition(){

        // With no reading, 10 moves the marker ten widths to the left of its origin, since
        // MarkerFragment sets x to −ratio × width.
        float shiftRatio = 10f;

        //calculate how close is detected freq to target freq (shiftRatio=0 => freq is dead on target)
        if(tuner.mFirstHarmonic != 0 && mSelectedString != 0) {
            // A deviation beyond one fdiff is pinned to ±0.45; inside that it scales by 0.44/fdiff
            // with the sign flipped, e.g. 2 Hz sharp with fdiff 8 gives −0.11, moving the marker
            // right.
            if(tuner.mFirstHarmonic - tuner.mTargetFrequency > fdiff)
                shiftRatio = -0.45f;
            else if(tuner.mFirstHarmonic - tuner.mTargetFrequency < -1f*fdiff)
                shiftRatio = 0.45f;
            else
                shiftRatio = -(tuner.mFirstHarmonic - tuner.mTargetFrequency) * 0.44f / fdiff;
        }

        //inform the marker fragment to shift the marker image
        fragmentMarker.shiftMarker(shiftRatio);
    }

    /**
     * Activity Pause
     */
    @Override
    public void onPause() {
        super.onPause();

        // Stops updateUi from reposting, so the loop ends after at most one more tick.
        activityInForeground = false;

        //pause the recorder data processing
        if(tuner != null)
            tuner.waiterRecorderProcess.drainPermits();

        if(mAdView != null)
            mAdView.pause();

        // Stops any reference tone that is playing, so it does not continue after the screen is
        // left.
        if(fragmentNeck != null)
            fragmentNeck.stopPlaying();
    }

    /**
     * Leaving the tuner screen ends the recording.
     */
    @Override
    protected void onDestroy() {
        // Processing is stopped only here; pause and resume just drain and release the tuner's
        // semaphore.
        super.onDestroy();
        if(tuner != null)
            tuner.stopProcessing();
    }

    /**
     * Activity Resume
     */
    @Override
    public void onResume() {
        super.onResume();

        // Reloads settings and then recomputes frequencies below, so tuning or calibration changes
        // made elsewhere take effect on return.
        loadUserSettings();

        // Set before posting, so the restarted loop keeps rescheduling itself.
        activityInForeground = true;

        //ui updating: restart if they are not generating anymore, otherwise they will just get back to work
        uiUpdateHandler.postDelayed(uiUpdateRunnable, 100L);

        //resume the recorder data processing
        if(tuner != null)
            tuner.waiterRecorderProcess.release();

        //update tunings in case they have changed
        updateFrequencies();


        // With ads disabled the banner is not resumed, and it is made fully transparent below.
        if(mAdView != null && !mAdsDisabled)
            mAdView.resume();

        //hide adv if ads are disabled
        if(mAdView != null && mAdsDisabled)
            mAdView.setAlpha(0);
    }



}

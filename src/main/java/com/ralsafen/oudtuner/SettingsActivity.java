/*
 * Settings screen that hosts an in-app billing fragment and a fragment showing the current note
 * naming. On every resume it reads the saved note-naming index from the "File1" preferences,
 * clamps it into range and shows the matching entry of noteNamingList. Activity results are
 * offered to the billing helper first and reach the superclass only when the helper does not
 * handle them.
 */
package com.ralsafen.oudtuner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.ralsafen.appresources.Globals;
import com.ralsafen.lib.inappbilling.IabFragment;
import com.ralsafen.lib.tuninglistactivity.TransitionToNoteNamingFragment;

public class SettingsActivity extends AppCompatActivity implements Globals {
    static final String TAG = "InApp";

    SharedPreferences mSharedPref;

    private boolean mCustomTuningSelected = false;

    TransitionToNoteNamingFragment fragmentTransitionToNoteNaming;
    String[] noteNamingList;
    /**
     * Index into noteNamingList; loadUserSettings refreshes it from preferences on each resume.
     */
    public int mNoteNaming = 0;

    IabFragment fragmentIab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        fragmentIab = (IabFragment)getSupportFragmentManager().findFragmentById(R.id.fragmentIab);

        fragmentTransitionToNoteNaming = (TransitionToNoteNamingFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentTransitionToNoteNaming);

        noteNamingList = getResources().getStringArray(R.array.noteNamingList);

        // This is the same "File1" file that NeckFragment writes to.
        mSharedPref = getSharedPreferences("File1", MODE_PRIVATE);
    }

    /**
     * Resets out-of-range values to 0. Example: with numOfNoteNamings 3, a saved 5 or -1 becomes
     * 0, while 2 is kept. noteNamingList must hold at least numOfNoteNamings entries for the
     * lookup in loadUserSettings.
     */
    private void limitSelectedNoteNaming() {
        if(mNoteNaming >= getResources().getInteger(R.integer.numOfNoteNamings) || mNoteNaming < 0){
            mNoteNaming = 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // With no helper, the method returns without calling super, so the result goes nowhere.
        if (fragmentIab.inAppPurchaser.mHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!fragmentIab.inAppPurchaser.PassResultToHelper(requestCode, resultCode, data)) {
            // not handled by the billing helper, so pass it on
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        loadUserSettings();
    }

    void loadUserSettings() {
        // Defaults to 0 when nothing has been saved, and is then clamped before it is used as an
        // array index.
        mNoteNaming = mSharedPref.getInt(getResources().getString(R.string.savedparamNoteNaming), 0);
        limitSelectedNoteNaming();
        fragmentTransitionToNoteNaming.setTextNoteNaming(noteNamingList[mNoteNaming]);
    }
}

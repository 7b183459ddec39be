/*
 * Shows a code box and, when Enter is pressed, compares the number typed against values derived
 * from the current month. A match sets one or more feature flags to true in the private
 * preferences file "File1", which other screens in this package read. The preferences and editor
 * are opened in onCreateView, so the unlock methods rely on it having run first. Each unlock
 * method commits synchronously, so the flags are on disk before the keyboard is hidden.
 */
package com.ralsafen.lib.tuninglistactivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Date;

public class AccessCodeFragment extends Fragment {

    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEditor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.access_code, container, false);

        // Other screens open the same file name, so flags written here reach them.
        mSharedPref = getActivity().getSharedPreferences("File1", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();

        //set up widgets
        final EditText editTextCode = (EditText) rootView.findViewById(R.id.editTextCode);
        editTextCode.clearFocus();

        // Gaining focus empties the field, so a new code can be typed without deleting the
        // previous one.
        editTextCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editTextCode.getText().clear();
                }
            }
        });

        editTextCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is handled. Other keys, and the key-up, return false
                // so the field still receives normal typing.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    // An empty or non-numeric entry leaves 0. That never matches, because the
                    // smallest accepted code is 1401.
                    int codeEntered = 0;
                    try {
                        codeEntered = Integer.parseInt(editTextCode.getText().toString());
                    } catch (Exception e) {
                    }
                    Date currentTime = Calendar.getInstance().getTime();
                    Calendar c = Calendar.getInstance();
                    c.setTime(currentTime);
                    // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12. In March, for
                    // example, base is 1403 and the five accepted codes are 1403, 1503, 1603, 1703
                    // and 1803.
                    int month = c.get(Calendar.MONTH) + 1;
                    int base = 1400 + month;
                    // The five targets differ by 100 each, so at most one branch runs per entry.
                    if (codeEntered == base) {
                        EnableAlFeatures();
                    }
                    if (codeEntered == (base + 100)) {
                        EnableModes();
                    }
                    if (codeEntered == (base + 200)) {
                        EnableCalibration();
                    }
                    if (codeEntered == (base + 300)) {
                        EnableCustomTuning();
                    }
                    if (codeEntered == (base + 400)) {
                        RemoveAds();
                    }

                    // Runs whether or not the code matched: the keyboard is hidden, focus is
                    // dropped and true consumes the Enter key.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextCode.getWindowToken(), 0);
                    v.clearFocus();
                    return true;
                } else {
                    return false;
                }
            }
        });
        return rootView;
    }

    /**
     * Each single setter writes one flag as true and commits. Nothing in this class ever sets a
     * flag back to false.
     */
    public void RemoveAds() {
        mEditor.putBoolean(getResources().getString(R.string.savedparamAdsDisabled), true);
        mEditor.commit();
    }

    public void EnableModes() {
        mEditor.putBoolean(getResources().getString(R.string.savedparamModesEnabled), true);
        mEditor.commit();
    }

    public void EnableCalibration() {
        mEditor.putBoolean(getResources().getString(R.string.savedparamCalibrationEnabled), true);
        mEditor.commit();
    }

    public void EnableCustomTuning() {
        mEditor.putBoolean(getResources().getString(R.string.savedparamCustomTuningEnabled), true);
        mEditor.commit();
    }

    /**
     * Puts all four flags in one commit, giving the same result as calling the four single
     * setters.
     */
    public void EnableAlFeatures() {
        mEditor.putBoolean(getResources().getString(R.string.savedparamAdsDisabled), true);
        mEditor.putBoolean(getResources().getString(R.string.savedparamModesEnabled), true);
        mEditor.putBoolean(getResources().getString(R.string.savedparamCustomTuningEnabled), true);
        mEditor.putBoolean(getResources().getString(R.string.savedparamCalibrationEnabled), true);
        mEditor.commit();
    }
}

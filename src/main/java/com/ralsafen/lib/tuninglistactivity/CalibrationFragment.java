/*
 * Lets the user step a stored calibration frequency up or down by one within 380 to 480, starting
 * from 440. Stepping works only after the calibration flag in "File1" has been set; otherwise a
 * lock image is shown and tapping the screen opens the in-app billing activity. onResume reloads
 * both the frequency and the flag each time the fragment returns, so an unlock made on another
 * screen takes effect on the next resume. Each step is saved with apply, which writes in the
 * background.
 */
package com.ralsafen.lib.tuninglistactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsafen.appresources.Globals;
import com.ralsafen.lib.inappbilling.IabActivity;

public class CalibrationFragment extends Fragment implements View.OnClickListener, Globals {

    private ImageView imageButtonUp;
    private ImageView imageButtonDown;
    private ImageView imageLock;
    private TextView textFrequency;
    /**
     * Used only until onResume reads the stored value, which also falls back to 440 when unset.
     */
    private int mCalibrationFrequency = 440;
    private boolean mCalibrationEnabled = false;
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEditor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.calibration_fragment, container, false);

        imageButtonUp = (ImageView) rootView.findViewById(R.id.imageButtonUp);
        imageButtonDown = (ImageView) rootView.findViewById(R.id.imageButtonDown);
        imageLock = (ImageView) rootView.findViewById(R.id.imageLock);
        textFrequency = (TextView) rootView.findViewById(R.id.textFrequency);
        mSharedPref = getActivity().getSharedPreferences("File1", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();

        imageButtonUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageButtonUpClicked();
            }
        });

        imageButtonDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageButtonDownClicked();
            }
        });

        // Taps on the background go to onClick below. The arrows have their own listeners, so they
        // do not reach it.
        rootView.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mCalibrationFrequency = mSharedPref.getInt(getString(R.string.savedparamCalibrationFrequency), 440);
        mCalibrationEnabled = mSharedPref.getBoolean(getString(R.string.savedparamCalibrationEnabled), false);
        textFrequency.setText(String.format("%d", mCalibrationFrequency));
        // The lock image is hidden once calibration is unlocked and shown otherwise.
        if (mCalibrationEnabled) {
            imageLock.setVisibility(View.INVISIBLE);
        } else {
            imageLock.setVisibility(View.VISIBLE);
        }
    }

    private void imageButtonUpClicked() {
        // When locked the tap is ignored. At 480 another press computes 481, which is reset to
        // 480, and that value is still saved and redisplayed.
        if (!mCalibrationEnabled) return;
        mCalibrationFrequency++;
        if (mCalibrationFrequency > 480) {
            mCalibrationFrequency = 480;
        }
        mEditor.putInt(getString(R.string.savedparamCalibrationFrequency), mCalibrationFrequency);
        mEditor.apply();
        textFrequency.setText(String.format("%d", mCalibrationFrequency));
    }

    private void imageButtonDownClicked() {
        if (!mCalibrationEnabled) return;
        // At 380 a press computes 379, which is clamped back to 380 before saving.
        mCalibrationFrequency--;
        if (mCalibrationFrequency < 380) {
            mCalibrationFrequency = 380;
        }
        mEditor.putInt(getString(R.string.savedparamCalibrationFrequency), mCalibrationFrequency);
        mEditor.apply();
        textFrequency.setText(String.format("%d", mCalibrationFrequency));
    }

    @Override
    public void onClick(View view) {
        // When calibration is unlocked, background taps do nothing.
        if (!mCalibrationEnabled) {
            Intent intent = new Intent(getActivity(), IabActivity.class);
            startActivity(intent);
        }

    }

}

/*
 * Shows a switch for the continuous-play setting, kept in the private "File1" preferences under
 * the savedparamPlayContinuously key, which defaults to true. The switch and the surrounding row
 * both toggle mPlayCnt and commit it at once.
 */
package com.ralsafen.lib.tuninglistactivity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

public class RepeatPlayFragment extends Fragment{
    /**
     * Mirrors the switch state, and both listeners keep it in step.
     */
    private boolean mPlayCnt;

    View viewRepeatPlay;
    Switch switchRepeatPlay;

    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEditor;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.repeat_play_selection, container, false);

        mSharedPref = getActivity().getSharedPreferences("File1", Activity.MODE_PRIVATE);
        mEditor = mSharedPref.edit();

        mPlayCnt = mSharedPref.getBoolean(getResources().getString(R.string.savedparamPlayContinuously), true);

        switchRepeatPlay = (Switch) view.findViewById(R.id.switchRepeatPlay);
        viewRepeatPlay = view.findViewById(R.id.viewRepeatPlay);

        // The switch is set before its listener is attached, so loading the stored value does not
        // write it back.
        switchRepeatPlay.setChecked(mPlayCnt);

        switchRepeatPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPlayCnt=isChecked;
                mEditor.putBoolean(getResources().getString(R.string.savedparamPlayContinuously), mPlayCnt);
                // commit writes synchronously, so the stored value is in place before the handler
                // returns.
                mEditor.commit();
            }
        });

        viewRepeatPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayCnt=!mPlayCnt;
                // setChecked also fires the switch's own listener, which stores the same value
                // again.
                switchRepeatPlay.setChecked(mPlayCnt);
                mEditor.putBoolean(getResources().getString(R.string.savedparamPlayContinuously), mPlayCnt);
                mEditor.commit();
            }
        });

        return view;
    }

}

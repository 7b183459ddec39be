/*
 * Shows a card with the current tuning's name and notes, and opens OrderListActivity when tapped.
 * onResume reloads the preferences each time, so a choice made in that activity shows on return.
 * For a custom tuning, the name comes from the preferences and the notes are built from the stored
 * per-string values. For a preset, both come from resource arrays at mSelectedOrder. In both cases
 * the notes are passed through updateOrderDetail with the note-naming index.
 */
package com.ralsafen.lib.tuninglistactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsafen.appresources.Globals;
import com.ralsafen.lib.apputilities.NoteNamingFunctions;

/**
 * The fragment is its own click listener, so a tap anywhere on the root view runs onClick.
 */
public class SelectTuningFragment extends Fragment implements View.OnClickListener, Globals{

    SharedPreferences mSharedPref;
    /**
     * These two arrays run in parallel: both are indexed by mSelectedOrder, one holding names and
     * the other note strings.
     */
    String[] orderNameList;
    String[] orderNoteList;
    private TextView textSelectedOrderSettings;
    private TextView textSelectedOrderDetailSettings;

    public int mNoteNaming = 0;
    private int mSelectedOrder = 0;
    private boolean mCustomTuningSelected = false;
    private String mCustomTuningName;
    private String mOrderDetail;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.select_tuning_fragment, container, false);

        view.setOnClickListener(this);

        textSelectedOrderSettings = (TextView) view.findViewById(R.id.textSelectedOrderSettings);
        textSelectedOrderDetailSettings = (TextView) view.findViewById(R.id.textSelectedOrderDetailSettings);

        // These are read here but used in onResume; onCreateView runs first, so they are filled by
        // then.
        orderNameList = getResources().getStringArray(R.array.orderNameList);
        orderNoteList = getResources().getStringArray(R.array.orderNoteList);

        mSharedPref = getActivity().getSharedPreferences("File1", Activity.MODE_PRIVATE);

        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Loading must come first, because UpdateSettingsView reads only the fields that
        // loadUserSettings sets.
        loadUserSettings();
        UpdateSettingsView();
    }


    private void loadUserSettings(){
        mNoteNaming = mSharedPref.getInt(getResources().getString(R.string.savedparamNoteNaming), 0);
        limitSelectedNoteNaming();

        mSelectedOrder = mSharedPref.getInt(getResources().getString(R.string.savedparamSelectedTuning), 0);
        limitSelectedTuning();

        // The per-string values stored for a custom tuning; the literal defaults apply when none
        // were saved.
        int freqs[] = new int[6];

        freqs[0] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString1Freq),-29 );
        freqs[1] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString2Freq),-24 );
        freqs[2] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString3Freq), -19);
        freqs[3] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString4Freq),-14 );
        freqs[4] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString5Freq),-10);
        freqs[5] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString6Freq),-5);

        int numOfStrings = getResources().getInteger(R.integer.numOfStrings);

        // With six strings, all six values are turned into note names and joined with '-' in
        // stored order.
        if (numOfStrings ==6) {
            mOrderDetail = NoteNamingFunctions.freqToNoteString(freqs[0]) + "-" + NoteNamingFunctions.freqToNoteString(freqs[1]) + "-" + NoteNamingFunctions.freqToNoteString(freqs[2]) + "-" + NoteNamingFunctions.freqToNoteString(freqs[3]) + "-" + NoteNamingFunctions.freqToNoteString(freqs[4]) + "-" + NoteNamingFunctions.freqToNoteString(freqs[5]);
        }

        // With five strings, only the first three values are used, in reverse order; with any
        // other count, mOrderDetail keeps its previous value.
        if (numOfStrings ==5){
            mOrderDetail = NoteNamingFunctions.freqToNoteString(freqs[2]) + "-" + NoteNamingFunctions.freqToNoteString(freqs[1]) + "-" + NoteNamingFunctions.freqToNoteString(freqs[0]);
        }

        // The default is the field's current value, so it is false on the first load and the last
        // loaded value after that.
        mCustomTuningSelected = mSharedPref.getBoolean(getResources().getString(R.string.savedparamCustomTuningSelected), mCustomTuningSelected);

        mCustomTuningName = mSharedPref.getString(getString(R.string.savedparamCustomTuningName), getString(R.string.customTuningName));


    }


    private void UpdateSettingsView(){

        // The custom branch reformats the string built in loadUserSettings; the preset branch
        // replaces it with orderNoteList's entry.
        if (mCustomTuningSelected) {
            textSelectedOrderSettings.setText(mCustomTuningName);
            mOrderDetail = NoteNamingFunctions.updateOrderDetail(mOrderDetail, mNoteNaming);
        }
        else{
            // The index stays below numOfTunings, so both arrays need at least that many entries.
            textSelectedOrderSettings.setText(orderNameList[mSelectedOrder]);
            mOrderDetail = NoteNamingFunctions.updateOrderDetail(orderNoteList[mSelectedOrder], mNoteNaming);
        }

        textSelectedOrderDetailSettings.setText(mOrderDetail);
    }


    @Override
    public void onClick(View view) {
        // Any change made there is picked up by onResume when this fragment shows again.
        Intent intent = new Intent(getActivity(), OrderListActivity.class);
        startActivity(intent);
    }

    private void limitSelectedTuning()
    {
        //Seçilen akort sayısınıı uygun sınırlar içerisinde tutmak için
        if ((mSelectedOrder >= getResources().getInteger(R.integer.numOfTunings)) || (mSelectedOrder < 0)) {
            // Out-of-range values fall back to the first tuning, e.g. with numOfTunings 10, a
            // stored 12 or -1 becomes 0, while 9 is kept.
            mSelectedOrder = 0;
        }

    }

    private void limitSelectedNoteNaming()
    {
        //Seçilen not ismi sayısınıı uygun sınırlar içerisinde tutmak için
        if ((mNoteNaming >= getResources().getInteger(R.integer.numOfNoteNamings)) || (mNoteNaming < 0)) {
            // Same rule for the naming index: a stored value at or above numOfNoteNamings, or
            // below 0, becomes 0.
            mNoteNaming = 0;
        }

    }


}

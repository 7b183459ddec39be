/*
 * Lets the user choose a note for each string row and a name for the tuning, saving each choice at
 * once to the "File1" preferences. Tapping a string row marks it active, fills the shared list
 * with that row's note names from its resource array and highlights the saved note. Tapping a list
 * item then stores that array's value for the active row. onResume reads the preferences and
 * creates the editor that every listener writes through, so the saved tuning is redrawn whenever
 * the screen returns. A lock image opens the purchase screen while the enabled flag read from
 * preferences is false.
 */
package com.ralsafen.lib.customtuningactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsafen.lib.apputilities.NoteNaming;
import com.ralsafen.lib.apputilities.NoteNamingFunctions;
import com.ralsafen.lib.inappbilling.IabActivity;

import java.util.ArrayList;

public class CustomTuningActivity extends  AppCompatActivity implements NoteNaming{
    ImageView imageLock;

    /**
     * Index 0 is the top row. Row ii is labeled string 6 - ii, or, in five-string mode, rows 0 to
     * 2 are labeled string 3, 2 and 1.
     */
    TextView[] textCustomTuningNote = new TextView[6];
    TextView[] textCustomTuningString = new TextView[6];
    /**
     * Semitone offsets as read by freqToNoteString, one per row; each must appear in that row's
     * freqs array for its list entry to be highlighted.
     */
    int currentCustomTuning[] = new int[6];
	ListView mlistViewCustomTuningNotes;
	View listViewCustomTuningNotes;
    /**
     * Row ii's list entries are built from freqs[ii] in order, so a list position is also an index
     * into this array.
     */
    int freqs [][] = new int[6][];
	/**
	 * Row whose list is open; set by onClick(int) and read by the item listener to pick which slot
	 * and preference key to update.
	 */
	int mActiveString = 0;
	String mNameOfTuning = "";

    EditText editCustomTuningName;
    CustomTuningAdapter mAdapter;
    /**
     * The adapter holds this same list, so what fillUpList puts here is shown once
     * notifyDataSetChanged is called.
     */
    final ArrayList<String> mListItems = new ArrayList<String>();

	SharedPreferences mSharedPref;
	/**
	 * Both are null until loadUserSettings runs from onResume, and the listeners that write
	 * through mEditor depend on that having happened.
	 */
	SharedPreferences.Editor mEditor;
    private int mNoteNaming = 0;

    View[] customNoteView = new View[6];

    int mNumOfStrings = 6;
    private boolean mCustomTuningEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_tuning);

        imageLock = (ImageView) findViewById(R.id.imageLock);
        imageLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToShopping();
            }
        });

        // Only the value 5 is treated specially: it hides rows 3 to 5 and relabels the first
        // three. Any other value leaves all six rows visible.
        mNumOfStrings = this.getResources().getInteger(R.integer.numOfStrings);

        customNoteView[0] = findViewById(R.id.custom_note_1);
        customNoteView[1] = findViewById(R.id.custom_note_2);
        customNoteView[2] = findViewById(R.id.custom_note_3);
        customNoteView[3] = findViewById(R.id.custom_note_4);
        customNoteView[4] = findViewById(R.id.custom_note_5);
        customNoteView[5] = findViewById(R.id.custom_note_6);

        for (int ii = 0; ii < 6; ii++){
            textCustomTuningNote[ii] =(TextView) customNoteView[ii].findViewById(R.id.textView2);
            textCustomTuningString [ii] = (TextView) customNoteView[ii].findViewById(R.id.textView);
        }

        editCustomTuningName = (EditText) findViewById(R.id.editTextCustomTuning);
        listViewCustomTuningNotes = findViewById(R.id.listViewCustomTuningNotes);
        listViewCustomTuningNotes.setVisibility(View.INVISIBLE);

        if(mNumOfStrings == 5){
            customNoteView[3].setVisibility(View.INVISIBLE);
            customNoteView[4].setVisibility(View.INVISIBLE);
            customNoteView[5].setVisibility(View.INVISIBLE);

            textCustomTuningString[0].setText(getString(R.string.customTuningString) + " 3");
            textCustomTuningString[1].setText(getString(R.string.customTuningString) + " 2");
            textCustomTuningString[2].setText(getString(R.string.customTuningString) + " 1");
        }else {
            for (int ii = 0; ii < 6; ii++) {
                // Worked: ii = 0 is labeled 6 and ii = 5 is labeled 1.
                textCustomTuningString[ii].setText(getString(R.string.customTuningString) + " " + Integer.toString(6 - ii));
            }
        }

        freqs[0] = this.getResources().getIntArray(R.array.string1NoteFreqs);
        freqs[1] = this.getResources().getIntArray(R.array.string2NoteFreqs);
        freqs[2] = this.getResources().getIntArray(R.array.string3NoteFreqs);
        freqs[3] = this.getResources().getIntArray(R.array.string4NoteFreqs);
        freqs[4] = this.getResources().getIntArray(R.array.string5NoteFreqs);
        freqs[5] = this.getResources().getIntArray(R.array.string6NoteFreqs);

        mlistViewCustomTuningNotes = (ListView) findViewById(R.id.listViewCustomTuningNotes);

        mAdapter = new CustomTuningAdapter(this, mListItems);

        mlistViewCustomTuningNotes.setAdapter(mAdapter);

        mlistViewCustomTuningNotes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position indexes both the adapter's list and freqs[mActiveString]; the two line up
            // because fillUpList built one from the other in order. The row text is set to the
            // already converted display name, and the list closes after the choice.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mAdapter.setSelected(position);
                mAdapter.notifyDataSetChanged();
                textCustomTuningNote[mActiveString].setText((String) mAdapter.getItem(position));
                currentCustomTuning[mActiveString] = freqs[mActiveString][position];
                listViewCustomTuningNotes.setVisibility(View.INVISIBLE);
                // Each row has its own preference key, and the value is committed right away so
                // the choice is persisted before leaving the screen.
                switch (mActiveString) {
                    case 0:
                        // save current tuning note
                        mEditor.putInt(getResources().getString(R.string.savedparamCustomTuningString1Freq), currentCustomTuning[0]);
                        break;
                    case 1:
                        // save current tuning note
                        mEditor.putInt(getResources().getString(R.string.savedparamCustomTuningString2Freq), currentCustomTuning[1]);
                        break;
                    case 2:
                        // save current tuning note
                        mEditor.putInt(getResources().getString(R.string.savedparamCustomTuningString3Freq), currentCustomTuning[2]);
                        break;
                    case 3:
                        // save current tuning note
                        mEditor.putInt(getResources().getString(R.string.savedparamCustomTuningString4Freq), currentCustomTuning[3]);
                        break;
                    case 4:
                        // save current tuning note
                        mEditor.putInt(getResources().getString(R.string.savedparamCustomTuningString5Freq), currentCustomTuning[4]);
                        break;
                    case 5:
                        // save current tuning note
                        mEditor.putInt(getResources().getString(R.string.savedparamCustomTuningString6Freq), currentCustomTuning[5]);
                        break;
                    default:
                        break;
                }
                mEditor.commit();
            }
        });

        editCustomTuningName.setOnKeyListener(new View.OnKeyListener() {
            // Any key hides the note list. Enter saves the typed name only if it is non-empty,
            // hides the keyboard and drops focus, then returns true so the press is consumed.
            // Other keys return false and reach the field.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                listViewCustomTuningNotes.setVisibility(View.INVISIBLE);
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    try {
                        mNameOfTuning = editCustomTuningName.getText().toString();
                        if (!mNameOfTuning.equals("")) {
                            // save current tuning name
                            mEditor.putString(getResources().getString(R.string.savedparamCustomTuningName), mNameOfTuning);
                            mEditor.commit();
                        }
                    } catch (Exception e) {}

                    // hide virtual keyboard
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(editCustomTuningName.getWindowToken(), 0);
                    v.clearFocus();
                    return true;
                }
                return false;
            }
        });
        editCustomTuningName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus empties the field for a fresh name; the stored name changes only
                // when Enter is pressed with text in the field.
                if(hasFocus){
                    editCustomTuningName.getText().clear();
                }
            }
        });

        // Each row passes its own index to onClick(int), which ties the tapped row to the same
        // index in every per-row array.
        customNoteView[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomTuningActivity.this.onClick(0);
            }
        });

        customNoteView[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomTuningActivity.this.onClick(1);
            }
        });

        customNoteView[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomTuningActivity.this.onClick(2);
            }
        });
        customNoteView[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomTuningActivity.this.onClick(3);
            }
        });

        customNoteView[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomTuningActivity.this.onClick(4);
            }
        });
        customNoteView[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomTuningActivity.this.onClick(5);
            }
        });
    }
    private void goToShopping(){
        // The purchase screen opens only while the enabled flag is false; once the flag is true,
        // the lock is hidden as well.
        if(!mCustomTuningEnabled) {
            Intent intent = new Intent(this, IabActivity.class);
            startActivity(intent);
        }
    }
    void setColorsToWhite(){
        for (int ii = 0; ii < 6; ii++){
            customNoteView[ii].setBackgroundColor(Color.rgb(255,255,255));
        }
    }

    private void setColorsToGray() {
        for (int ii = 0; ii < 6; ii++) {
            textCustomTuningNote[ii].setTextColor(Color.rgb(176, 176, 176));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the preferences, including the enabled flag, are reread after
        // returning from another screen such as the purchase one.
        loadUserSettings();
    }
    void loadUserSettings() {
        mSharedPref =this. getSharedPreferences("File1", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();

        mNameOfTuning = mSharedPref.getString(getResources().getString(R.string.savedparamCustomTuningName), getString(R.string.customTuningName));
        editCustomTuningName.setText(mNameOfTuning);

        mNoteNaming = mSharedPref.getInt(getString(R.string.savedparamNoteNaming), 0);
        limitSelectedNoteNaming();
        // Defaults used when nothing was saved: -29, -24, -19, -14, -10 and -5 map through % 12 to
        // Mi, La, Re, Sol, Si and Mi.
        currentCustomTuning[0] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString1Freq), -29);
        currentCustomTuning[1] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString2Freq), -24);
        currentCustomTuning[2] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString3Freq), -19);
        currentCustomTuning[3] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString4Freq), -14);
        currentCustomTuning[4] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString5Freq), -10);
        currentCustomTuning[5] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString6Freq), -5);

        for(int ii =0; ii<6; ii++) {

            textCustomTuningNote[ii].setText(NoteNamingFunctions.updateOrderDetail(NoteNamingFunctions.
                    freqToNoteString(currentCustomTuning[ii]),mNoteNaming));
        }

        mCustomTuningEnabled = mSharedPref.getBoolean(getResources().getString(R.string.savedparamCustomTuningEnabled), false);

        // The lock is only ever hidden here; nothing in this method shows it again.
        if(mCustomTuningEnabled){
            imageLock.setVisibility(View.INVISIBLE);
        }
    }
    private void limitSelectedNoteNaming(){
        // Resets out-of-range stored values before any name is drawn. For example, if
        // numOfNoteNamings is 9, a stored 9 or -1 becomes 0.
        if (mNoteNaming >= this.getResources().getInteger(R.integer.numOfNoteNamings)||mNoteNaming < 0){
            mNoteNaming = 0;
        }
    }

	/**
	 * Resets every row to gray text and a white background before marking the tapped row, so at
	 * most one row is highlighted. If the saved offset is not in that row's array, index is -1 and
	 * no list entry is marked.
	 */
	private void onClick(int pos) {
		//change stringColor
		setColorsToGray();
		setColorsToWhite();
		listViewCustomTuningNotes.setVisibility(View.VISIBLE);
		
		mActiveString = pos;
		
		customNoteView[pos].setBackgroundColor(Color.rgb(192, 192, 192));
		
		textCustomTuningNote[pos].setTextColor(Color.rgb(0, 0, 0));

		fillUpList(freqs[pos]);

        int index = findIndexOfIntInArray(freqs[pos], currentCustomTuning[pos]);
        mAdapter.setSelected(index);
        mAdapter.notifyDataSetChanged();
        mlistViewCustomTuningNotes.smoothScrollToPosition(index);
    }

	/**
	 * Clears the list, then refills it in array order, converting each offset to the current
	 * naming, so entry ii always matches mFreq[ii].
	 */
	private void  fillUpList(int[] mFreq){
        mListItems.clear();
        for(int ii=0;ii<mFreq.length; ii++){
            mListItems.add(ii, NoteNamingFunctions.updateOrderDetail(NoteNamingFunctions.freqToNoteString(mFreq[ii]), mNoteNaming));
        }
    }

    /**
     * Linear search that returns the first matching index, or -1 when the value is absent or the
     * array is empty.
     */
    int findIndexOfIntInArray(int[] mArray, int mValue){
        for(int ii = 0; ii<mArray.length;ii++){
            if(mValue ==mArray[ii]){
                return ii;
            }
        }
        return -1;
    }
}

/*
 * Lists the note-naming styles from a string-array resource and lets the user pick one. The picked
 * row index is saved as an int in "File1" and marked with a check by NoteNamingListAdapter. The
 * list is filled once in onCreate. onResume reloads the saved index, clamps it to the valid range
 * and passes it to the adapter.
 */
package com.ralsafen.lib.tuninglistactivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralsafen.lib.apputilities.NoteNaming;

import java.util.ArrayList;

public class NoteNamingListActivity extends AppCompatActivity implements NoteNaming {

    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEditor;
    private int mNoteNaming;

    final ArrayList<NoteNamingElement> notenamingList = new ArrayList<NoteNamingElement>();
    ListView notenamingListView;
    NoteNamingListAdapter notenamingAdapter;
    /**
     * Replaced from the integer resource before the list is filled. The noteNamingList array must
     * have at least that many entries, or filling throws ArrayIndexOutOfBoundsException.
     */
    int NUM_OF_NOTE_NAMINGS = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_naming_list);

        mSharedPref = getSharedPreferences("File1", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();

        NUM_OF_NOTE_NAMINGS = getResources().getInteger(R.integer.numOfNoteNamings);

        // The list is filled before the adapter is built. The adapter keeps the same list object,
        // so no separate refresh is needed.
        fillUpNoteNamingList();
        notenamingAdapter = new NoteNamingListAdapter(this, notenamingList);
        notenamingListView = (ListView) findViewById(R.id.noteNamingList);
        notenamingListView.setAdapter(notenamingAdapter);

        notenamingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The row position is what gets stored, so saved values follow the order of the
                // string array.
                mNoteNaming = position;
                notenamingAdapter.setSelectedNoteNaming(mNoteNaming);
                notenamingAdapter.notifyDataSetChanged();
                mEditor.putInt(getResources().getString(R.string.savedparamNoteNaming), mNoteNaming);
                mEditor.commit();
            }
        });
    }

    private void fillUpNoteNamingList() {
        String[] noteNamingStringList = getResources().getStringArray(R.array.noteNamingList);
        String title = noteNamingStringList[0];
        // Every naming style is added as available; no row is locked here.
        boolean availability = true;

        for (int i = 0; i < NUM_OF_NOTE_NAMINGS; i++) {
            title = noteNamingStringList[i];
            notenamingList.add(i, new NoteNamingElement(title, availability));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUserSettings();
        // onCreate has already built the adapter, so it exists when the saved selection is applied
        // here.
        notenamingAdapter.setSelectedNoteNaming(mNoteNaming);
    }

    private void loadUserSettings() {
        mNoteNaming = mSharedPref.getInt(getResources().getString(R.string.savedparamNoteNaming), 0);
        limitSelectedNoteNaming();
    }

    /**
     * An out-of-range saved value resets to the first style; with 8 namings, for example, a stored
     * 8 or -1 becomes 0. Only the in-memory value changes, and the stored value stays as it is
     * until the next tap.
     */
    private void limitSelectedNoteNaming() {
        if ((mNoteNaming >= getResources().getInteger(R.integer.numOfNoteNamings)) || (mNoteNaming < 0)) {
            mNoteNaming = 0;
        }
    }
}

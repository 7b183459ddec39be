/*
 * Shows the preset tunings plus a separate custom-tuning row, and records which is active in
 * "File1": an int for the preset index and a boolean for whether the custom tuning is chosen
 * instead. Unless the modes flag is set, presets are locked or unlocked per row based on the
 * package name, and tapping a locked row opens the billing activity. onResume reloads every
 * setting, rebuilds the rows with note names in the chosen naming style, and syncs the adapter and
 * the custom row's check or lock image. The preference editor is created in loadUserSettings, so
 * the click handlers depend on onResume having run.
 */
package com.ralsafen.lib.tuninglistactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsafen.lib.apputilities.NoteNaming;
import com.ralsafen.lib.apputilities.NoteNamingFunctions;
import com.ralsafen.lib.customtuningactivity.CustomTuningActivity;
import com.ralsafen.lib.inappbilling.IabActivity;

import java.util.ArrayList;

public class OrderListActivity extends AppCompatActivity implements NoteNaming {
    RelativeLayout customTuningRow;
    TextView customTuningTextView;
    TextView customTuningDetailTextView;
    ImageView imageCheckOrderListCustomTuning;
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEditor;

    final ArrayList<OrderElement> orderList = new ArrayList<OrderElement>();
    ListView buckysListView;
    OrderListAdapter buckysAdapter;
    /**
     * Mirrors the adapter's own flag; both are set together everywhere in this class.
     */
    private boolean mCustomTuningSelected = false;
    private boolean mTuningsEnabled = false;
    private boolean mCustomTuningsEnabled = false;
    private int mSelectedTuning = 0;
    private int mNoteNaming = 0;
    /**
     * Replaced from the integer resource in onCreate. The name and note arrays must have at least
     * that many entries.
     */
    int NUM_OF_TUNINGS = 21;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        customTuningRow = (RelativeLayout) findViewById(R.id.orderListCustomTuning);
        customTuningTextView = (TextView) findViewById(R.id.textTitleOrderListCustomTuning);
        customTuningDetailTextView = (TextView) findViewById(R.id.textDetailOrderListCustomTuning);
        imageCheckOrderListCustomTuning = (ImageView) findViewById(R.id.imageCheckOrderListCustomTuning);

        // Every tap opens the custom tuning editor. Only when custom tunings are unlocked does the
        // tap also mark this row, tell the adapter to drop the preset check, and save the choice.
        // When locked, the lock image is restored on the next onResume.
        customTuningRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCustomTuningPage();
                if (mCustomTuningsEnabled) {
                    imageCheckOrderListCustomTuning.setImageResource(R.drawable.check);
                    buckysAdapter.mCustomTuningSelected = true;
                    mCustomTuningSelected = true;
                    mEditor.putBoolean(getResources().getString(R.string.savedparamCustomTuningSelected), mCustomTuningSelected);
                    mEditor.commit();
                    buckysAdapter.notifyDataSetChanged();
                }
            }
        });

        NUM_OF_TUNINGS = getResources().getInteger(R.integer.numOfTunings);

        buckysAdapter = new OrderListAdapter(this, orderList);
        buckysListView = (ListView) findViewById(R.id.orderList);
        buckysListView.setAdapter(buckysAdapter);

        buckysListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A locked row only opens the shop, so the custom tuning stays selected.
                if (mTuningsEnabled || getAvailability(position)) {
                    buckysAdapter.mCustomTuningSelected = false;
                    mCustomTuningSelected = false;
                    mEditor.putBoolean(getResources().getString(R.string.savedparamCustomTuningSelected), mCustomTuningSelected);
                    imageCheckOrderListCustomTuning.setImageResource(R.drawable.checkpasif);
                }

                // With all modes unlocked any row can be chosen. Otherwise only rows passing
                // getAvailability can be chosen, and a locked row opens billing while leaving
                // mSelectedTuning unchanged.
                if (mTuningsEnabled) {
                    mSelectedTuning = position;
                    buckysAdapter.setSelectedOrder(mSelectedTuning);
                    buckysAdapter.notifyDataSetChanged();

                } else if (getAvailability(position)) {
                    mSelectedTuning = position;
                    buckysAdapter.setSelectedOrder(mSelectedTuning);
                    buckysAdapter.notifyDataSetChanged();
                } else {
                    gotoIabPage();
                }

                // This also runs for a locked row, rewriting the unchanged selection. The commit
                // also flushes the custom-selected flag put above, which has no commit of its own.
                mEditor.putInt(getResources().getString(R.string.savedparamSelectedTuning), mSelectedTuning);
                mEditor.commit();
            }
        });
    }

    private void goToCustomTuningPage() {
        Intent intent = new Intent(this, CustomTuningActivity.class);
        startActivity(intent);
    }

    void gotoIabPage() {
        Intent intent = new Intent(this, IabActivity.class);
        startActivity(intent);
    }

    /**
     * Cleared first because onResume calls this every time; without the clear, rows would be
     * appended again on each resume. Note text uses mNoteNaming, so loadUserSettings must run
     * before this.
     */
    private void fillUpOrderList() {
        String[] orderNameStringList = getResources().getStringArray(R.array.orderNameList);
        String[] orderNoteStringList = getResources().getStringArray(R.array.orderNoteList);
        String title = orderNameStringList[0];
        String note = orderNoteStringList[0];
        orderList.clear();

        for (int i = 0; i < NUM_OF_TUNINGS; i++) {
            title = orderNameStringList[i];
            note = NoteNamingFunctions.updateOrderDetail(orderNoteStringList[i], mNoteNaming);
            if (mTuningsEnabled) {
                orderList.add(i, new OrderElement(title, note, true));
            } else if (getAvailability(i)) {
                orderList.add(i, new OrderElement(title, note, true));
            } else {
                orderList.add(i, new OrderElement(title, note, false));
            }
        }
    }

    /**
     * Per-row rule: if the package name contains "oudtuner", only positions 0 and 6 are free; if
     * it contains "guitartuner", positions 0 to 6 (seven rows) are free; any other package gets
     * every row. The oud check comes first, so a name containing both follows the oud rule.
     */
    boolean getAvailability(int position) {
        boolean result = false;

        if (getPackageName().contains("oudtuner")) {
            if ((position == 0) || (position == 6)) {
                result = true;
            }
        } else if (getPackageName().contains("guitartuner")) {
            if (position <= 6) {
                result = true;
            }
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public void onResume () {
        super.onResume();
        loadUserSettings();
        fillUpOrderList();
        // Pushes the freshly loaded selection into the adapter and redraws, since the list was
        // just rebuilt.
        buckysAdapter.mCustomTuningSelected = mCustomTuningSelected;
        buckysAdapter.setSelectedOrder(mSelectedTuning);
        buckysAdapter.notifyDataSetChanged();

        // The lock image takes priority: when custom tunings are locked it shows regardless of the
        // saved selected flag.
        if (mCustomTuningsEnabled) {
            if (mCustomTuningSelected) {
                imageCheckOrderListCustomTuning.setImageResource(R.drawable.check);
            } else {
                imageCheckOrderListCustomTuning.setImageResource(R.drawable.checkpasif);
            }
        } else {
            imageCheckOrderListCustomTuning.setImageResource(R.drawable.lock);
        }
    }

    private void limitSelectedTuning() {
        // Resets an out-of-range stored preset index to 0 in memory only; the stored value is not
        // rewritten here.
        if ((mSelectedTuning >= getResources().getInteger(R.integer.numOfTunings)) || (mSelectedTuning < 0)) {
            mSelectedTuning = 0;
        }
    }

    void loadUserSettings() {

        // The preferences and editor are opened here on each resume, so they are ready before any
        // click handler uses mEditor.
        mSharedPref = getSharedPreferences("File1",Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();

        mCustomTuningsEnabled = mSharedPref.getBoolean(getString(R.string.savedparamCustomTuningEnabled), false);
        mCustomTuningSelected = mSharedPref.getBoolean(getResources().getString(R.string.savedparamCustomTuningSelected), false);
        // If no custom name has been saved, the default name from resources is shown.
        customTuningTextView.setText(mSharedPref.getString(getResources().getString(R.string.savedparamCustomTuningName), getString(R.string.customTuningName)));

        mTuningsEnabled = mSharedPref.getBoolean(getResources().getString(R.string.savedparamModesEnabled), false);
        mSelectedTuning = mSharedPref.getInt(getResources().getString(R.string.savedparamSelectedTuning), 0);
        limitSelectedTuning();
        
        mNoteNaming = mSharedPref.getInt(getResources().getString(R.string.savedparamNoteNaming), 0);
        limitSelectedNoteNaming();

        // Six stored values for the custom tuning; each falls back to its own default when unset.
        int[] freqs = new int[6];
        freqs[0] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString1Freq), -29);
        freqs[1] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString2Freq), -24);
        freqs[2] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString3Freq), -19);
        freqs[3] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString4Freq), -14);
        freqs[4] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString5Freq), -10);
        freqs[5] = mSharedPref.getInt(getResources().getString(R.string.savedparamCustomTuningString6Freq), -5);

        String tuningString = "";
        // With six strings, all six notes are joined in order with hyphens. With five, the first
        // three values are joined in reverse order. Any other count leaves the string empty.
        if (getResources().getInteger(R.integer.numOfStrings) == 6) {
            tuningString = NoteNamingFunctions.freqToNoteString(freqs[0]) + "-" + NoteNamingFunctions.freqToNoteString(freqs[1])
                    + "-" + NoteNamingFunctions.freqToNoteString(freqs[2]) + "-" + NoteNamingFunctions.freqToNoteString(freqs[3])
                    + "-" + NoteNamingFunctions.freqToNoteString(freqs[4]) + "-" + NoteNamingFunctions.freqToNoteString(freqs[5]);
        }
        if (getResources().getInteger(R.integer.numOfStrings) == 5) {
            tuningString = NoteNamingFunctions.freqToNoteString(freqs[2]) + "-" + NoteNamingFunctions.freqToNoteString(freqs[1])
                    + "-" + NoteNamingFunctions.freqToNoteString(freqs[0]);
        }
        // The detail text is converted to the current naming style, which is why mNoteNaming is
        // loaded and clamped above.
        customTuningDetailTextView.setText(NoteNamingFunctions.updateOrderDetail(tuningString, mNoteNaming));
    }

    private void limitSelectedNoteNaming() {
        if ((mNoteNaming >= getResources().getInteger(R.integer.numOfNoteNamings)) || (mNoteNaming < 0)) {
            mNoteNaming = 0;
        }
    }
}

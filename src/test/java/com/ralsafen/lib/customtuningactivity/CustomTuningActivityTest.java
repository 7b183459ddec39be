/*
 * Drives the custom tuning editor through Robolectric, first locked and then unlocked by a saved
 * preference. Unlocked, it is opened from the tuning list's custom tuning row. Choosing a note for
 * string 1 and entering a name are both stored in the app's preferences. A freshly started main
 * screen is then checked to read those same values back.
 */
package com.ralsafen.lib.customtuningactivity;

import static com.ralsafen.oudtuner.TestSupport.key;
import static com.ralsafen.oudtuner.TestSupport.notFirstStart;
import static com.ralsafen.oudtuner.TestSupport.prefs;
import static com.ralsafen.oudtuner.TestSupport.startMain;
import static com.ralsafen.oudtuner.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralsafen.lib.inappbilling.IabActivity;
import com.ralsafen.lib.tuninglistactivity.OrderListActivity;
import com.ralsafen.oudtuner.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The custom tuning editor, locked and unlocked, and the main screen tuned to its result.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomTuningActivityTest {

    /**
     * Sets the text, then sends a single Enter key-down, which the test relies on to commit the
     * name.
     */
    static void enter(EditText edit, String name) {
        edit.setText(name);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void lockedEditorOpensTheShop() {
        // Nothing in this test writes the custom tuning preference, so the editor is expected to
        // start with its lock showing.
        CustomTuningActivity editor = Robolectric.buildActivity(CustomTuningActivity.class).setup().get();
        View lock = editor.findViewById(R.id.imageLock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        assertEquals(IabActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notesAndNameAreSavedAndTheMainScreenTunesToThem() {
        notFirstStart();
        // Setting this preference is what the test relies on to find the lock hidden once the
        // editor opens.
        prefs().edit().putBoolean(key(R.string.savedparamCustomTuningEnabled), true).commit();

        OrderListActivity tunings = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        tunings.findViewById(R.id.orderListCustomTuning).performClick();
        // Built from the intent the tuning list's row started, so the editor receives whatever
        // that row passes to it.
        CustomTuningActivity editor = Robolectric.buildActivity(CustomTuningActivity.class,
                shadowOf(tunings).getNextStartedActivity()).setup().get();
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.imageLock).getVisibility());

        View lowest = editor.findViewById(R.id.custom_note_1);
        // Before any choice, string 1 reads E.
        assertEquals("E", ((android.widget.TextView) lowest.findViewById(R.id.textView2)).getText().toString());
        lowest.performClick();
        ListView notes = (ListView) editor.findViewById(R.id.listViewCustomTuningNotes);
        assertEquals(View.VISIBLE, notes.getVisibility());
        // List positions follow string1NoteFreqs, so the row for offset -27 is found by its index
        // in that array rather than assumed.
        int[] offered = editor.getResources().getIntArray(R.array.string1NoteFreqs);
        int position = editor.findIndexOfIntInArray(offered, -27);
        notes.performItemClick(null, position, position);
        assertEquals("F#", ((android.widget.TextView) lowest.findViewById(R.id.textView2)).getText().toString());
        // The offset, not the note name, is what gets saved: -27 semitones from La gives 440 *
        // 2^(-27/12) ≈ 92.5 Hz, the frequency checked at the end.
        assertEquals(-27, prefs().getInt(key(R.string.savedparamCustomTuningString1Freq), 0));

        EditText name = (EditText) editor.findViewById(R.id.editTextCustomTuning);
        enter(name, "My Oud");
        // An empty name entered after a real one leaves the saved name as it was.
        enter(name, "");
        assertEquals("My Oud", prefs().getString(key(R.string.savedparamCustomTuningName), null));

        // The new main screen shows the saved name, F# on string 1 and the 92.5 Hz frequency;
        // string 2 still reads A.
        MainActivity main = startMain(false).get();
        assertEquals("My Oud", text(main, com.ralsafen.oudtuner.R.id.textTitle));
        assertEquals("F#", text(main, com.ralsafen.oudtuner.R.id.textS1));
        assertEquals("A", text(main, com.ralsafen.oudtuner.R.id.textS2));
        assertEquals(92.5, main.mFrequencySet[0], 0.01);
    }
}

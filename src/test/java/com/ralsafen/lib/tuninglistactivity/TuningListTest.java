/*
 * Exercises the tuning list and the note naming list, each built from an empty row view per
 * position. In the tuning list, a free row's index is saved as the selected tuning and the check
 * moves to that row. A locked row opens the shop instead, and the saved selection stays as it was.
 * A chosen note naming is saved the same way, and the main screen is then started to show each
 * choice.
 */
package com.ralsafen.lib.tuninglistactivity;

import static com.ralsafen.oudtuner.TestSupport.drawableOf;
import static com.ralsafen.oudtuner.TestSupport.key;
import static com.ralsafen.oudtuner.TestSupport.notFirstStart;
import static com.ralsafen.oudtuner.TestSupport.prefs;
import static com.ralsafen.oudtuner.TestSupport.startMain;
import static com.ralsafen.oudtuner.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsafen.lib.inappbilling.IabActivity;
import com.ralsafen.oudtuner.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tuning list and the note naming list.
 */
@RunWith(RobolectricTestRunner.class)
public class TuningListTest {

    /**
     * Asks the adapter for a new row view on each call, so the row shows the adapter's state at
     * that moment.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The position is passed as both the position and the id.
     */
    static void click(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    @Test
    public void freeTuningsAreSelectableAndLockedOnesOpenTheShop() {
        notFirstStart();
        // Naming 2 leaves solfège as it is, so the details read exactly as stored.
        prefs().edit().putInt(key(R.string.savedparamNoteNaming), 2).commit();
        OrderListActivity tunings = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView list = (ListView) tunings.findViewById(R.id.orderList);

        assertEquals(10, list.getAdapter().getCount());
        for (int i = 0; i < 10; i++) {
            // Only rows 0 and 6 are free: they are drawn black, and every other row is grey at
            // 176,176,176.
            int expected = (i == 0 || i == 6) ? Color.BLACK : Color.rgb(176, 176, 176);
            assertEquals("row " + i, expected, ((TextView) row(list, i).findViewById(R.id.textTitle)).getCurrentTextColor());
        }
        assertEquals("Do#-Fa#-Si-Mi-La-Re", ((TextView) row(list, 0).findViewById(R.id.textDetail)).getText().toString());
        assertEquals(R.drawable.check, drawableOf((ImageView) row(list, 0).findViewById(R.id.imageOrderElementCheck)));

        click(list, 6);
        assertEquals(6, prefs().getInt(key(R.string.savedparamSelectedTuning), -1));
        assertEquals(R.drawable.check, drawableOf((ImageView) row(list, 6).findViewById(R.id.imageOrderElementCheck)));
        assertEquals(R.drawable.checkpasif, drawableOf((ImageView) row(list, 0).findViewById(R.id.imageOrderElementCheck)));

        // A locked row starts the shop and leaves the saved selection at 6.
        click(list, 3);
        assertEquals(IabActivity.class.getName(), shadowOf(tunings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(6, prefs().getInt(key(R.string.savedparamSelectedTuning), -1));

        // The main screen follows selection 6: the Arabic title and Do at 65.41 Hz on string 1.
        MainActivity main = startMain(false).get();
        assertEquals("Arabic", text(main, com.ralsafen.oudtuner.R.id.textTitle));
        assertEquals("Do", text(main, com.ralsafen.oudtuner.R.id.textS1));
        assertEquals(65.41, main.mFrequencySet[0], 0.01);
    }

    @Test
    public void theChosenNoteNamingIsSavedAndShown() {
        notFirstStart();
        NoteNamingListActivity namings = Robolectric.buildActivity(NoteNamingListActivity.class).setup().get();
        ListView list = (ListView) namings.findViewById(R.id.noteNamingList);
        assertEquals(9, list.getAdapter().getCount());
        // List positions match the saved naming index, as the tap on row 4 saving 4 shows.
        assertEquals("Do Re Mi", ((TextView) row(list, 2).findViewById(R.id.textTitleNoteNaming)).getText().toString());
        assertEquals(R.drawable.check, drawableOf((ImageView) row(list, 0).findViewById(R.id.imageNoteNamingElementCheck)));

        click(list, 4);
        assertEquals(4, prefs().getInt(key(R.string.savedparamNoteNaming), -1));
        assertEquals(R.drawable.check, drawableOf((ImageView) row(list, 4).findViewById(R.id.imageNoteNamingElementCheck)));
        assertEquals(R.drawable.checkpasif, drawableOf((ImageView) row(list, 0).findViewById(R.id.imageNoteNamingElementCheck)));

        // Naming 4 writes string 1 in Cyrillic solfège.
        assertEquals("До#", text(startMain(false).get(), com.ralsafen.oudtuner.R.id.textS1));
    }
}

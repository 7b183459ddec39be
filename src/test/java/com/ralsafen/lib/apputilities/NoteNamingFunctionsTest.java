/*
 * Checks the note naming rules on their own, with no screen involved. updateOrderDetail rewrites a
 * dash-separated solfège tuning into the naming whose index it is given. freqToNoteString names a
 * note from its semitone offset to La.
 */
package com.ralsafen.lib.apputilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The note naming rules every screen's notes go through.
 */
public class NoteNamingFunctionsTest {

    @Test
    public void letterNamingsUseBOrH() {
        // Namings 0 and 1 differ only in how Si is written, B or H, and naming 2 returns the input
        // unchanged.
        assertEquals("C#-F#-B-E-A-D", NoteNamingFunctions.updateOrderDetail("Do#-Fa#-Si-Mi-La-Re", 0));
        assertEquals("C#-F#-H-E-A-D", NoteNamingFunctions.updateOrderDetail("Do#-Fa#-Si-Mi-La-Re", 1));
        assertEquals("Do#-Fa#-Si-Mi-La-Re", NoteNamingFunctions.updateOrderDetail("Do#-Fa#-Si-Mi-La-Re", 2));
    }

    @Test
    public void turkishNamingIsWrittenAFourthAbove() {
        // Naming 3 raises each note five semitones: La becomes Re, Fa becomes La#, Sol becomes Do,
        // and Sol# becomes Do#.
        assertEquals("Re-Mi-Fa-Sol-La-La#-Do", NoteNamingFunctions.updateOrderDetail("La-Si-Do-Re-Mi-Fa-Sol", 3));
        assertEquals("Fa#-Si-Mi-La-Re-Sol", NoteNamingFunctions.updateOrderDetail("Do#-Fa#-Si-Mi-La-Re", 3));
        assertEquals("Do#", NoteNamingFunctions.updateOrderDetail("Sol#", 3));
    }

    @Test
    public void offsetsBelowLaNameTheirNote() {
        // Offsets repeat every 12 semitones, so -24 and 0 are both La, and -29 is five below La,
        // Mi; the offset 5 gets an empty string.
        assertEquals("Mi", NoteNamingFunctions.freqToNoteString(-29));
        assertEquals("La", NoteNamingFunctions.freqToNoteString(-24));
        assertEquals("La", NoteNamingFunctions.freqToNoteString(0));
        assertEquals("Do#", NoteNamingFunctions.freqToNoteString(-8));
        assertEquals("La#", NoteNamingFunctions.freqToNoteString(-11));
        assertEquals("", NoteNamingFunctions.freqToNoteString(5));
    }
}

package com.ralsafen.lib.apputilities;

/**
 * Marks the classes that show notes in the user's note naming.
 */
public interface NoteNaming {
}

package com.ralsafen.lib.tuninglistactivity;

/**
 * One row of the note naming list.
 */
public class NoteNamingElement {
    public String title;
    public boolean availability;

    public NoteNamingElement(String title, boolean availability) {
        this.title = title;
        this.availability = availability;
    }
}

package com.ralsafen.appresources;

/**
 * Marks the app's screens that share its global settings.
 */
public interface Globals {
}

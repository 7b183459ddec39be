package com.ralsafen.lib.tuninglistactivity;

/**
 * One row of the tuning list: its name, its notes, and whether it can be selected.
 */
public class OrderElement {
    public String title;
    public String detail;
    public boolean activated;

    public OrderElement(String title, String detail, boolean activated) {
        this.title = title;
        this.detail = detail;
        this.activated = activated;
    }
}

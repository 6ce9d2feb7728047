/*
 * Mutable holder for view state; lastIndex starts at -1 and flags at 0, and other fields keep Java
 * defaults.
 */
package com.fenneLin.model;

public final class ViewState {

    public int position;
    public int count;
    public String text;
    public String description;
    public double score;
    public boolean selected;
    public boolean enabled;
    public boolean visible;
    public int lastIndex = -1;
    public int flags = 0;

}

package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * Maps a mouse button and modifier combination to a user action on the chart.
 */
public class EventTrigger implements Serializable {

    protected int modifiers;
    protected int action;

    public EventTrigger(int modifiers, int action) {
        this.modifiers = modifiers;
        this.action = action;
    }

    /** Returns the modifier mask that starts the action. */
    public int getModifiers() { return modifiers; }
    /** Returns the action code. */
    public int getAction() { return action; }
}

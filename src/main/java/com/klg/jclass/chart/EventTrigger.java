package com.klg.jclass.chart;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.Serializable;

/**
 * Maps a mouse button and modifier combination to a user action on the chart. The modifiers are
 * the masks of MouseEvent.getModifiers(): SHIFT_MASK and CTRL_MASK are the keys, META_MASK is the
 * right button and ALT_MASK the middle one; 0 is the left button alone.
 */
public class EventTrigger implements Serializable {

    /** action: none */
    public static final int NONE = 0;
    /** action: zoom to the band dragged out */
    public static final int ZOOM = 1;
    /** action: move the axes with the pointer */
    public static final int TRANSLATE = 2;
    /** action: rotate (horizontal drag) and elevate (vertical drag) a 3D chart */
    public static final int ROTATE = 3;
    /** action: change the depth of a 3D chart */
    public static final int DEPTH = 4;
    /** action: undo zooms and translations */
    public static final int RESET = 5;
    /** action: pick the data nearest the pointer */
    public static final int PICK = 6;

    /**
     * Only the four masks take part; a value holding any other bit never matches.
     */
    protected int modifiers;
    protected int action;

    public EventTrigger(int modifiers, int action) {
        this.modifiers = modifiers;
        this.action = action;
    }

    /** Returns the modifier mask that starts the action. */
    public int getModifiers() { return modifiers; }
    /** Sets the modifier mask that starts the action. */
    public void setModifiers(int m) { modifiers = m; }
    /** Returns the action code. */
    public int getAction() { return action; }
    /** Sets the action code. */
    public void setAction(int a) { action = a; }

    /**
     * Returns whether the event's button and modifier keys are those of this trigger (the left
     * button is implied).
     */
    public boolean isTrigger(MouseEvent e) {
        int keys = InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.META_MASK | InputEvent.ALT_MASK;
        // Exact match: a shift-only trigger does not fire for shift plus ctrl. Other bits, such as
        // the left button's, are ignored.
        return (e.getModifiers() & keys) == modifiers;
    }
}

package com.klg.jclass.util.progress;

import java.util.EventObject;

/**
 * Tells a JCProgressListener how far a process has come. A listener that
 * marks the event aborted stops the process.
 */
public class JCProgressEvent extends EventObject {

    protected int id;

    protected String message;

    protected String processName;

    /** Number of units in the process, or -1 if unknown. */
    protected int numUnits;

    protected int currentUnit;

    /**
     * Starts false. Only a listener's setAborted changes it.
     */
    protected boolean aborted = false;

    /**
     * Creates an event for the unit <code>currentUnit</code> of <code>numUnits</code>
     * of the named process.
     */
    public JCProgressEvent(Object source, int id, String message, String processName,
            int numUnits, int currentUnit) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
        this.id = id;
        this.message = message;
        this.processName = processName;
        // numUnits and currentUnit are stored as given, without range checks.
        this.numUnits = numUnits;
        this.currentUnit = currentUnit;
    }

    /**
     * Returns true if a listener has asked the process to stop.
     */
    public boolean isAborted() {
        return aborted;
    }

    /**
     * Asks the process to stop (true) or to go on (false).
     */
    public void setAborted(boolean aborted) {
        this.aborted = aborted;
    }
}

package com.klg.jclass.util.progress;

/**
 * Thrown by a process that a progress listener has aborted.
 */
public class JCProgressAbortedException extends Exception {

    protected String processName;

    /**
     * Creates the exception for the named process.
     */
    public JCProgressAbortedException(String message, String processName) {
        // The message is the exception's own message.
        super(message);
        // Kept to say which process was stopped.
        this.processName = processName;
    }
}

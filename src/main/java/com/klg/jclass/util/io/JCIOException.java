package com.klg.jclass.util.io;

import java.io.IOException;

/**
 * Signals that properties could not be read or written.
 */
public class JCIOException extends IOException {

    /**
     * Constructs an exception with the given message and the error that caused it.
     */
    public JCIOException(String message, Throwable cause) {
        // Keeping the cause leaves the underlying IOException reachable through getCause.
        super(message, cause);
    }
}

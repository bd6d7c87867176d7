package com.klg.jclass.util.io;

import java.io.IOException;

/**
 * Signals that a document could not be parsed.
 */
public class JCParseException extends IOException {

    /**
     * Constructs a parse exception with the given message.
     */
    public JCParseException(String message) {
        // This constructor is for a failure found in the text itself, with no underlying error.
        super(message);
    }

    /**
     * Constructs a parse exception with the given message and the error that caused it.
     */
    public JCParseException(String message, Throwable cause) {
        // The cause keeps the underlying error reachable through getCause.
        super(message, cause);
    }
}

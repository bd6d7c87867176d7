package com.klg.jclass.util.swing.encode;

/**
 * Thrown when an encoder cannot encode its component or image.
 */
public class EncoderException extends Exception {

    /**
     * Creates the exception with the given message.
     * @param msg the error message
     */
    public EncoderException(String msg) {
        // The message is stored as given; no cause is attached.
        super(msg);
    }
}

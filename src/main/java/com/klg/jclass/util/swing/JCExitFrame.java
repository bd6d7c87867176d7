package com.klg.jclass.util.swing;

import javax.swing.JFrame;

/**
 * A frame that ends the program when it is closed.
 */
public class JCExitFrame extends JFrame {

    /**
     * Constructs a frame with the given title.
     */
    public JCExitFrame(String title) {
        super(title);
        // Replaces JFrame's hide-on-close, so closing this frame exits the whole JVM.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
    }
}

package com.klg.jclass.util.progress;

import java.util.EventListener;

/**
 * Receives the progress of a process. A listener may stop the process by
 * marking the event aborted.
 */
public interface JCProgressListener extends EventListener {

    /**
     * Called when the process begins.
     */
    public void processingBegin(JCProgressEvent event);

    /**
     * Called when the process has done one unit of work.
     */
    public void processingUnit(JCProgressEvent event);

    /**
     * Called when the process has completed.
     */
    public void processingEnd(JCProgressEvent event);

    /**
     * Called when the process stops before completing.
     */
    public void processingError(JCProgressEvent event);
}

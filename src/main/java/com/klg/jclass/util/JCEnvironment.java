package com.klg.jclass.util;

/**
 * Facts about the environment the classes run in.
 */
public class JCEnvironment {

    /**
     * Returns whether the classes run inside a WebSphere application server, which sets the
     * system property "was.install.root".
     */
    public static boolean isWebSphere() {
        // Only checks whether the property is set; its value is never read.
        return System.getProperty("was.install.root") != null;
    }
}

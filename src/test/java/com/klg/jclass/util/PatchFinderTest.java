/*
 * Runs the patch finder's main through a chosen class loader and captures what it prints. On the
 * shipped classpath it reports no patches. With a temporary directory ahead of the compiled
 * classes, it prints only the listed entries whose file is present.
 */
package com.klg.jclass.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PatchFinderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Loading and initialising the class through the given loader, then calling main by
     * reflection, lets a test control where resources are found; System.out is swapped and
     * restored in finally even if main throws.
     */
    private String run(ClassLoader loader) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            Class.forName(PatchFinder.class.getName(), true, loader)
                .getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        } finally {
            System.setOut(old);
        }
        return buf.toString("UTF-8").trim();
    }

    @Test
    public void shippedListFindsNoPatches() throws Exception {
        assertEquals("No patches found", run(PatchFinder.class.getClassLoader()));
    }

    @Test
    public void printsTheReadmeEntriesWhoseResourceExists() throws Exception {
        File root = tmp.getRoot();
        File list = new File(root, "com/klg/jclass/util/" + PatchFinder.PATCH_LIST);
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), "README_patch_1.txt\nREADME_patch_2.txt\nother.txt\n"
            .getBytes(StandardCharsets.UTF_8));
        Files.write(new File(root, "README_patch_1.txt").toPath(), new byte[] { 'x' });
        URL classes = PatchFinder.class.getProtectionDomain().getCodeSource().getLocation();
        // A null parent stops delegation to the application loader, so PatchFinder is defined
        // again by this loader, which searches the temporary root before the classes location.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { root.toURI().toURL(), classes }, null)) {
            // README_patch_2.txt and other.txt have no file, so only the first entry is printed.
            assertEquals("README_patch_1.txt", run(loader));
        }
    }
}

/*
 * Tests ManifestTable, which reads several manifest files into one entry per section name, merging
 * sections that share a name, and writes a manifest back out. The output is checked by reading it
 * with java.util.jar.Manifest, for merged values, for a name too long for one manifest line, and
 * for a write error reaching the caller.
 */
package com.klg.jclass.util.jar;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ManifestTableTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String write(String name, String text) throws IOException {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    @Test
    public void mergesSectionsOfTheSameNameAndWritesAReadableManifest() throws IOException {
        // The first file has main attributes plus a pkg/Bean.class section with bean, dependency
        // and title attributes.
        String a = write("a.mf", "Manifest-Version: 1.0\r\nMain-Class: pkg.Main\r\n\r\n"
            + "Name: pkg/Bean.class\r\nJava-Bean: True\r\nDepends-On: pkg/A.class pkg/B.class\r\n"
            + "Implementation-Title: Beans\r\n\r\n");
        // The second file repeats the section with an overlapping Depends-On list, a version and
        // an attribute the entry has no getter for.
        String b = write("b.mf", "Manifest-Version: 1.0\r\n\r\n"
            + "Name: pkg/Bean.class\r\nDepends-On: pkg/B.class pkg/C.class\r\n"
            + "Specification-Version: 2.1\r\nX-Extra: kept\r\n\r\n");
        // The files are read in order, a then b.
        ManifestTable table = new ManifestTable(new String[] { a, b });

        // Main attributes are not counted among the entries, so both sections merge into one
        // entry.
        assertEquals(1, table.getManifestEntries().size());
        ManifestEntry entry = (ManifestEntry) table.getManifestEntries().get("pkg/Bean.class");
        assertTrue(entry.isBean());
        // The Depends-On lists are joined in first-seen order, with the shared pkg/B.class kept
        // once.
        assertEquals(Arrays.asList("pkg/A.class", "pkg/B.class", "pkg/C.class"), entry.getDependsOnList());
        assertEquals("Beans", entry.getImplementationTitle());
        assertEquals("2.1", entry.getSpecificationVersion());

        File out = new File(tmp.getRoot(), "out.mf");
        table.writeManifest(out.getPath());
        Manifest read;
        try (InputStream in = new FileInputStream(out)) {
            read = new Manifest(in);
        }
        assertEquals("pkg.Main", read.getMainAttributes().getValue("Main-Class"));
        Attributes section = read.getAttributes("pkg/Bean.class");
        assertEquals("pkg/A.class pkg/B.class pkg/C.class", section.getValue("Depends-On").trim());
        assertEquals("Beans", section.getValue("Implementation-Title"));
        assertEquals("2.1", section.getValue("Specification-Version"));
        // The unknown X-Extra attribute survives the merge and the rewrite.
        assertEquals("kept", section.getValue("X-Extra"));
    }

    @Test
    public void readsAndWritesANameLongerThanALine() throws IOException {
        // The name is 4 + 65 + 6 = 75 characters, so a Name line no longer fits within the
        // manifest line limit of 72 bytes and the JDK writer continues it on following lines.
        String name = "pkg/" + new String(new char[65]).replace('\0', 'a') + ".class";
        Manifest jdk = new Manifest();
        jdk.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        jdk.getEntries().put(name, new Attributes());
        // The input is written by the JDK writer so that the table must read its continued-line
        // form.
        jdk.getAttributes(name).putValue("Java-Bean", "True");
        File in = tmp.newFile("long.mf");
        try (OutputStream out = new FileOutputStream(in)) {
            jdk.write(out);
        }
        ManifestTable table = new ManifestTable(new String[] { in.getPath() });
        assertTrue(((ManifestEntry) table.getManifestEntries().get(name)).isBean());

        File out = new File(tmp.getRoot(), "out.mf");
        table.writeManifest(out.getPath());
        try (InputStream read = new FileInputStream(out)) {
            assertEquals("True", new Manifest(read).getAttributes(name).getValue("Java-Bean"));
        }
    }

    @Test(expected = IOException.class)
    public void writeErrorReachesTheCaller() throws IOException {
        // On Linux, every write to /dev/full fails for lack of space, so the IOException has to
        // reach the caller rather than be dropped.
        new ManifestTable().writeManifest("/dev/full");
    }
}

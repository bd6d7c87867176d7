/*
 * Tests JarInfo, which starts from seed file names and finds the classes and resources they need
 * in a class directory and a jar, then reports missing files, writes jar or zip archives and shows
 * the result as a tree table with progress events. Before any test runs, build compiles a small
 * source tree once. It then deletes Gone.class and moves Helper.class into lib.jar, so a search
 * has to consult both places on the path and meets one missing class. The info helper ties every
 * search to the same manifest and search path, and names and entries read search results and
 * archive contents back for the assertions.
 */
package com.klg.jclass.util.jar;

import static org.junit.Assert.*;

import com.klg.jclass.util.progress.JCProgressAbortedException;
import com.klg.jclass.util.progress.JCProgressEvent;
import com.klg.jclass.util.progress.JCProgressListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarInfoTest {

    /**
     * As a class rule, the folder is shared by all tests in the class and is removed after the
     * last one.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * These are set once by build and shared by every test, so a file a test adds to dir, such as
     * Cut.class, stays there for later tests.
     */
    static File dir, lib, manifest;

    private static File write(File base, String name, String text) throws IOException {
        File f = new File(base, name);
        // mkdirs creates the package folders that a name such as pkg/res/icon.gif needs.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** dir: pkg/Main (main, lambda, string concat), Util, Odd (uses the deleted Gone), Deep (uses Odd),
     *  res/icon.gif; lib.jar: pkg/sub/Helper; a manifest making Main depend on the icon, with a pkg/sub/ section. */
    @BeforeClass
    public static void build() throws IOException {
        dir = tmp.newFolder("dir");
        File src = tmp.newFolder("src");
        String[] files = {
            write(src, "pkg/Main.java", "package pkg; public class Main { public static void main(String[] a) {"
                + " Runnable r = () -> System.out.println(\"n=\" + a.length); r.run(); new Util(); new pkg.sub.Helper(); } }").getPath(),
            write(src, "pkg/Util.java", "package pkg; public class Util { int f(int i) { return i; } }").getPath(),
            write(src, "pkg/Odd.java", "package pkg; public class Odd { Gone g = new Gone(); }").getPath(),
            write(src, "pkg/Gone.java", "package pkg; public class Gone { }").getPath(),
            write(src, "pkg/Deep.java", "package pkg; public class Deep { Odd o = new Odd(); }").getPath(),
            write(src, "pkg/sub/Helper.java", "package pkg.sub; public class Helper { }").getPath() };
        // The compiler arguments are -d with the output folder, followed by every source path.
        String[] args = new String[files.length + 2];
        args[0] = "-d";
        args[1] = dir.getPath();
        System.arraycopy(files, 0, args, 2, files.length);
        // Null streams make the compiler use the standard streams, and a return value of 0 means
        // every source compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args));
        // Deleting Gone.class after compiling leaves Odd referring to a class that cannot be found
        // on the path.
        assertTrue(new File(dir, "pkg/Gone.class").delete());
        File helper = new File(dir, "pkg/sub/Helper.class");
        lib = new File(tmp.getRoot(), "lib.jar");
        // Helper is written only into lib.jar, and its copy in dir is deleted below, so it can be
        // found only through the jar.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(lib))) {
            z.putNextEntry(new ZipEntry("pkg/sub/Helper.class"));
            z.write(Files.readAllBytes(helper.toPath()));
        }
        assertTrue(helper.delete());
        write(dir, "pkg/res/icon.gif", "GIF89a");
        // The manifest uses CRLF lines with a blank line after each section: the Main section's
        // Depends-On pulls in the icon, and the pkg/sub/ section belongs to a package folder
        // rather than a file.
        manifest = write(tmp.getRoot(), "deps.mf",
            "Manifest-Version: 1.0\r\n\r\nName: pkg/Main.class\r\nDepends-On: pkg/res/icon.gif\r\n\r\n"
            + "Name: pkg/sub/\r\nImplementation-Title: Helpers\r\n\r\n");
    }

    private static JarInfo info(String... seeds) {
        // The exclusions are cloned so each JarInfo gets its own array and not the shared
        // constant; dir comes before lib on the search path.
        return new JarInfo(JarInfo.JDK_EXCLUSIONS.clone(), seeds, new String[] { manifest.getPath() },
            new File[] { dir, lib });
    }

    private static TreeSet<String> names(JarInfo info) {
        TreeSet<String> names = new TreeSet<String>();
        // The file list yields JarEntry objects, and only their names are kept, in sorted order.
        for (Iterator it = info.getFileList(); it.hasNext();) {
            names.add(((JarEntry) it.next()).getFileName());
        }
        return names;
    }

    private static TreeMap<String, byte[]> entries(ByteArrayOutputStream archive) throws IOException {
        TreeMap<String, byte[]> entries = new TreeMap<String, byte[]>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(archive.toByteArray()))) {
            // Each entry's body is read byte by byte until read returns -1 at the end of that
            // entry.
            for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (int c; (c = in.read()) != -1;) {
                    body.write(c);
                }
                entries.put(e.getName(), body.toByteArray());
            }
        }
        return entries;
    }

    @Test
    public void searchFollowsReferencesAndDependsOnAndReportsMissing() throws Exception {
        // No explicit beginSearch is called here before the results are read. Main leads to Util,
        // Helper (in lib.jar) and the icon through Depends-On, while Odd leads to Gone, which is
        // reported missing.
        JarInfo info = info("pkg/Main.class", "pkg/Odd.class");
        assertArrayEquals(new String[] { "pkg/Gone.class" }, info.getMissingFiles());
        TreeMap<String, String> found = new TreeMap<String, String>();
        for (Iterator it = info.getFileList(); it.hasNext();) {
            JarEntry e = (JarEntry) it.next();
            // A missing file stays in the file list with a null location; found files carry the
            // dir path or the jar's absolute path.
            found.put(e.getFileName(), e.getLocation());
        }
        TreeMap<String, String> expected = new TreeMap<String, String>();
        expected.put("pkg/Main.class", dir.getPath());
        expected.put("pkg/Odd.class", dir.getPath());
        expected.put("pkg/Util.class", dir.getPath());
        expected.put("pkg/res/icon.gif", dir.getPath());
        expected.put("pkg/sub/Helper.class", lib.getAbsolutePath());
        expected.put("pkg/Gone.class", null);
        assertEquals(expected, found);
    }

    @Test
    public void createJarAddsManifestCreateZipDoesNotAndAbortThrows() throws Exception {
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(jar)) {
            info("pkg/Main.class").createJar(z, false);
        }
        TreeSet<String> files = new TreeSet<String>(Arrays.asList(
            "pkg/Main.class", "pkg/Util.class", "pkg/res/icon.gif", "pkg/sub/Helper.class"));
        TreeSet<String> withManifest = new TreeSet<String>(files);
        withManifest.add("META-INF/MANIFEST.MF");
        TreeMap<String, byte[]> inJar = entries(jar);
        // The jar holds the four found files plus a generated META-INF/MANIFEST.MF.
        assertEquals(withManifest, inJar.keySet());
        assertArrayEquals("GIF89a".getBytes(), inJar.get("pkg/res/icon.gif"));
        Manifest mf = new Manifest(new ByteArrayInputStream(inJar.get("META-INF/MANIFEST.MF")));
        // The value is trimmed so the check does not depend on spacing that the writer puts around
        // the Depends-On value.
        assertEquals("pkg/res/icon.gif", mf.getAttributes("pkg/Main.class").getValue("Depends-On").trim());

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            info("pkg/Main.class").createZip(z, true);
        }
        // Unlike createJar, createZip writes the found files without a manifest entry.
        assertEquals(files, entries(zip).keySet());

        JarInfo aborted = info("pkg/Main.class");
        // The search runs before the listener is added, so only the later write steps report to
        // it.
        aborted.beginSearch();
        aborted.addProgressListener(new JCProgressListener() {
            public void processingBegin(JCProgressEvent e) { }
            // Every write step aborts at its first unit, and processingEnd must not be reached
            // after an abort.
            public void processingUnit(JCProgressEvent e) { e.setAborted(true); }
            public void processingEnd(JCProgressEvent e) { fail("ended"); }
            public void processingError(JCProgressEvent e) { }
        });
        try {
            aborted.createJar(new ZipOutputStream(new ByteArrayOutputStream()), false);
            fail("not aborted");
        } catch (JCProgressAbortedException expectedAbort) {
        }
        try {
            aborted.writeManifest(new ByteArrayOutputStream());
            fail("not aborted");
        } catch (JCProgressAbortedException expectedAbort) {
            // The abort message quotes the name of the step that was running.
            assertEquals("Process: \"Writing manifest file\" was aborted.", expectedAbort.getMessage());
        }
    }

    @Test
    public void failedCopyIsReported() throws Exception {
        ZipOutputStream z = new ZipOutputStream(new ByteArrayOutputStream());
        // An entry for pkg/Util.class is already open in the stream, so writing the same name
        // again fails, and createZip reports that as IllegalArgumentException.
        z.putNextEntry(new ZipEntry("pkg/Util.class"));
        try {
            info("pkg/Util.class").createZip(z, true);
            fail("returned normally");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void truncatedClassIsFoundWithoutACrash() throws Exception {
        // The bytes stop partway through the class file, so a reader runs out of data while
        // parsing; the file stays in dir afterwards.
        Files.write(new File(dir, "pkg/Cut.class").toPath(),
            new byte[] { (byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE, 0, 0, 0, 52, 0, 3, 7, 0, 2 });
        // Searching must not fail on the cut-off file, and null rather than an empty array means
        // nothing is missing.
        assertNull(info("pkg/Cut.class").getMissingFiles());
    }

    @Test
    public void foundEntriesJoinTheTreeAndTheirPackageSectionsAreWritten() throws Exception {
        JarInfo info = info("pkg/Main.class");
        info.beginSearch();
        // Helper is marked as a bean, and the icon's entry is updated with a location in dir after
        // the search.
        info.setFileAsBean("pkg/sub/Helper.class", true);
        info.updateJarEntry("pkg/res/icon.gif", 6L, 6L, 0L, dir.getPath());
        Object pkg = info.getChild(info.getRoot(), 0);
        // The first child of the root is the pkg folder, whose four children are two class files
        // and two subfolders.
        assertEquals(4, info.getChildCount(pkg)); // Main.class, Util.class, sub, res
        ByteArrayOutputStream mf = new ByteArrayOutputStream();
        info.writeManifest(mf);
        Manifest read = new Manifest(new ByteArrayInputStream(mf.toByteArray()));
        // Helper lies under pkg/sub/, so that folder's section from the input manifest is copied
        // into the written manifest.
        assertEquals("Helpers", read.getAttributes("pkg/sub/").getValue("Implementation-Title"));
    }

    @Test
    public void directSearchExpandsEachSeedButNotWhatItFinds() throws Exception {
        JarInfo info = info("pkg/Main.class", "pkg/Deep.class");
        // A direct search follows only the seeds' own references: Deep brings in Odd, but Odd's
        // reference to Gone is not followed, so nothing is missing.
        info.beginSearch(true);
        assertEquals(new TreeSet<String>(Arrays.asList("pkg/Deep.class", "pkg/Main.class", "pkg/Odd.class",
            "pkg/Util.class", "pkg/res/icon.gif", "pkg/sub/Helper.class")), names(info));
        assertNull(info.getMissingFiles());
    }

    @Test
    public void treeTableViewOfAnExistingJar() throws Exception {
        // A thousand zero bytes compress well, so the packed size differs from the size and the
        // Ratio column has something to show.
        byte[] data = new byte[1000];
        File f = new File(tmp.getRoot(), "view.jar");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            z.putNextEntry(new ZipEntry("a/b/Data.bin"));
            z.write(data);
            // top.txt is an empty entry at the root.
            z.putNextEntry(new ZipEntry("top.txt"));
        }
        JarInfo info;
        ZipEntry stored;
        try (ZipFile zf = new ZipFile(f)) {
            // This constructor views an existing archive, and the stored entry is taken before the
            // ZipFile is closed so its time and compressed size stay readable.
            info = new JarInfo(null, zf, new File[] { dir });
            stored = zf.getEntry("a/b/Data.bin");
        }
        Object root = info.getRoot();
        assertEquals("/", root.toString());
        // The root holds folder a at index 0 and top.txt at index 1.
        assertEquals(2, info.getChildCount(root));
        Object a = info.getChild(root, 0);
        assertEquals("top.txt", info.getValueAt(info.getChild(root, 1), 0));
        Object b = info.getChild(a, 0);
        assertFalse(info.isLeaf(b));
        // For a folder, the Path column gives its full path, here a/b.
        assertEquals("a/b", info.getValueAt(b, 7));
        Object file = info.getChild(b, 0);
        assertTrue(info.isLeaf(file));
        assertEquals(0, info.getIndexOfChild(b, file));

        String[] columns = new String[info.getColumnCount()];
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = info.getColumnName(i);
            values[i] = info.getValueAt(file, i);
        }
        assertArrayEquals(new String[] { "File Name", "Bean", "Size", "Ratio", "Packed", "Date", "Time", "Path" }, columns);
        Date when = new Date(stored.getTime());
        long packed = stored.getCompressedSize();
        // Ratio is the share of the 1000 bytes saved by compression, truncated to a whole percent:
        // with 20 packed bytes, (1000-20)/10.0 = 98.0, giving 98%. Date and Time use the formats
        // MM/dd/yy and HH:mm.
        assertArrayEquals(new Object[] { "Data.bin", Boolean.FALSE, 1000L, (int) ((1000 - packed) / 10.0) + "%", packed,
            new SimpleDateFormat("MM/dd/yy").format(when), new SimpleDateFormat("HH:mm").format(when), "a/b/Data.bin" }, values);
    }

    @Test
    public void detectsMainMethodOfAPackagedClass() throws Exception {
        JarEntry entry = new JarEntry("pkg/Main.class");
        // A null parent leaves only the bootstrap classes and dir visible to the loader, which is
        // closed once the main-method check is done.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL() }, null)) {
            entry.processMainMethod(loader);
        }
        assertTrue(entry.isMainMethodProcessed());
        assertTrue(entry.hasMainMethod());
    }
}

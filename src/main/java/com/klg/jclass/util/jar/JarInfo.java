/*
 * Finds the files a set of seed classes needs. It reads each class file's constant pool and method
 * descriptors for the class names they refer to, looks each name up along a search path of
 * directories and zip archives, and parses each class it finds in turn, depth first. Results
 * collect in dependency_list, keyed by '/'-separated file name, and names found nowhere are also
 * kept in missing_files. Each added entry is also hung under package nodes, so the same data
 * serves as a tree-table model. Output methods (file lists, manifest, zip or jar) first run
 * beginSearch if no search has completed. Each long operation reports begin, unit, end and error
 * events to progress listeners, and a listener that aborts the event makes the operation throw
 * JCProgressAbortedException.
 */
package com.klg.jclass.util.jar;

import com.klg.jclass.util.JCListenerList;
import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.JCLocaleManagerModel;
import com.klg.jclass.util.progress.JCProgressAbortedException;
import com.klg.jclass.util.progress.JCProgressEvent;
import com.klg.jclass.util.progress.JCProgressListener;
import com.klg.jclass.util.treetable.JCTreeTableModel;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * As a tree model, the root is a "/" node, inner nodes are package nodes from packageList and
 * leaves are file entries; as a table, each node's columns come from getValueAt.
 */
public class JarInfo implements JCTreeTableModel {

    /**
     * Tag bytes of constant pool entries, matched by the switch in createConstantUtf8Array; tags
     * 15 to 20 are handled there as literals.
     */
    public static final byte CONSTANT_Utf8 = 1;

    public static final byte CONSTANT_Unicode = 2;

    public static final byte CONSTANT_Integer = 3;

    public static final byte CONSTANT_Float = 4;

    public static final byte CONSTANT_Long = 5;

    public static final byte CONSTANT_Double = 6;

    public static final byte CONSTANT_Class = 7;

    public static final byte CONSTANT_String = 8;

    public static final byte CONSTANT_Fieldref = 9;

    public static final byte CONSTANT_Methodref = 10;

    public static final byte CONSTANT_InterfaceMethodref = 11;

    public static final byte CONSTANT_NameAndType = 12;

    /**
     * Keeps the text of one Utf8 pool entry together with the pool index it was read at, so
     * getClassNames can match it against the indices that Class, NameAndType and method entries
     * refer to.
     */
    protected class ConstantUtf8 {

        private int pool_index;

        private short length;

        private String string;

        public ConstantUtf8(int index, String string) {
            pool_index = index;
            this.string = string;
            // length counts the chars of the decoded String, not the encoded bytes, and a null
            // string gives 0.
            length = string == null ? (short) 0 : (short) string.length();
        }

        public final short getLength() {
            return length;
        }

        public final String getString() {
            return string;
        }

        public final int getPoolIndex() {
            return pool_index;
        }
    }

    /**
     * Pairs an opened archive with the absolute path it was opened from. addNewFileToList looks
     * entries up by that path in zipfile_list, so each archive on the search path is opened, and
     * its manifest read, only once per JarInfo.
     */
    protected class ZipFileInfo {

        private ZipFile zipfile;

        private String path;

        public ZipFileInfo(String path, ZipFile zipfile) {
            this.path = path;
            this.zipfile = zipfile;
        }

        public String getPath() {
            return path;
        }

        public ZipFile getZipFile() {
            return zipfile;
        }
    }

    /**
     * Read once when the class loads; initialize turns it into the search path when a constructor
     * is given a null search path.
     */
    protected static String classpath = System.getProperty("java.class.path");

    protected static String file_separator = System.getProperty("file.separator");

    /**
     * Descriptor characters that parseClassName skips before a class name: the primitive type
     * letters, the array bracket, parentheses and V. Skipping them leaves "[Ljava/lang/Object"
     * with the 'L' that starts the class name as its first kept character.
     */
    protected static String ignoreChars = "BCDFIJSZ[()V";

    /**
     * Directories and archives tried in order by addNewFileToList; the first entry that holds a
     * file decides its location.
     */
    protected File[] search_path;

    protected Vector zipfile_list = new Vector(5);

    /**
     * Set by initialize to the caller's own array, rewritten in place so that each prefix uses '/'
     * and ends with '/' unless it names a .class file.
     */
    protected String[] exclusions = null;

    protected ManifestTable manifest_table;

    /**
     * Holds the event most recently fired. Each step builds a new event before firing it, so that
     * its isAborted flag, which a listener may set, is read right after the listeners return.
     */
    private JCProgressEvent prog_event;

    /**
     * Set only at the end of a beginSearch that completes; an abort leaves it false, so the next
     * output method runs the search again.
     */
    private boolean done_search = false;

    /**
     * Running number of entries added by addToList, reported as the progress unit value; it is not
     * reset between searches.
     */
    private int list_count;

    /**
     * When true, only seed files have their references followed; see addNewFileToList.
     */
    protected boolean directDependenciesOnly = false;

    protected Vector progress_listeners = new Vector(0);

    /**
     * Head of a JCListenerList, replaced by each add or remove call; it stays null until the first
     * tree listener is added.
     */
    protected JCListenerList treeListeners;

    protected JCListenerList tableListeners;

    /**
     * Prefixes a caller can pass as exclusions to leave platform classes out of the search; they
     * already end with '/', so initialize keeps them as they are.
     */
    public static final String[] JDK_EXCLUSIONS = { "java/", "javax/",
            "com/sun/java/", "com/sun/image" };

    protected static JCLocaleManagerModel lm; 
    static {
        // Static initializers run in textual order, so lm is set here before columnNames below
        // calls it. A named locale manager class is tried first by reflection, and any failure to
        // load or create it falls back to the default manager. Whichever manager is used then gets
        // the core resource bundle added.
        try {
            // look for JarMaster specific locale manager
            Class c = Class.forName("com.klg.jclass.jarmaster.JarMasterLocaleManager");
            lm = (JCLocaleManagerModel) c.newInstance();
        } catch (Exception ex) {
            lm = JCLocaleManager.getDefault();
        }
        // add the core jarparser resources
        lm.add("com.klg.jclass.util.jar.resources.LocaleInfo");
    }


    /**
     * Name of the archive process under way, set by createZip and createJar.
     */
    protected String process_create_archive;

    /**
     * Names, with extensions, that no search path entry held, in the order the search met them;
     * getMissingFiles and createArchive report them.
     */
    protected Vector missing_files = new Vector(10);

    /**
     * Every file the model knows, keyed by '/'-separated name with extension such as
     * "a/b/C.class"; the values are the JarEntry leaves shown in the tree.
     */
    protected Hashtable dependency_list = new Hashtable();

    /**
     * Shallow copy of the seeds from the String-array constructor, taken before any search so that
     * later additions stay out of it; it is null for the other constructors. beginSearch starts
     * from it, and addNewFileToList uses it to tell seeds from references.
     */
    protected Hashtable initial_list = null;

    /**
     * Seed files from the File-array constructor; beginSearch parses each one that exists as a
     * regular file.
     */
    protected File[] initial_file_list = null;

    /**
     * Tree root named "/". It is kept in neither dependency_list nor packageList, so
     * createTreePathForClass adds it to every path by hand.
     */
    protected Object root = new JarEntry("/", null, false, false, 0L, 0L, null, 0L);

    /**
     * Maps a package path such as "a/b" to its tree node; addParentsToTree creates nodes here on
     * demand and reuses them for later files in the same package.
     */
    protected Hashtable packageList = new Hashtable();

    /**
     * Flat list of nodes that addKids appends to in depth-first order; it must be assigned a
     * Vector before addKids runs.
     */
    protected Vector rowMap = null;

    /**
     * Column headings in the order that getValueAt's switch and columnClass use; changing one
     * means changing all three.
     */
    public static String[] columnNames = {
            lm.getString("FileName"), 
            lm.getString("BeanClass"), 
            lm.getString("FileSize"), 
            lm.getString("PackRatio"), 
            lm.getString("PackedSize"), 
            lm.getString("SaveDate"), 
            lm.getString("SaveTime"), 
            lm.getString("FilePath") };

    /**
     * Value class per column, matching getValueAt: column 1 returns the Boolean from isBean, and
     * columns 2 and 4 return Long sizes.
     */
    protected Class[] columnClass = { 
            String.class,
            Boolean.class,
            Long.class,
            String.class,
            Long.class,
            String.class,
            String.class,
            String.class };

    /**
     * Seeds the list with file names relative to the search path. Each name is converted to '/'
     * and put into dependency_list and the tree now, and null or empty names are skipped. A null
     * or empty array throws IllegalArgumentException before any state is built.
     */
    public JarInfo(String[] exclusions, String[] file_list,
            String[] manifest_list, File[] search_path) {
        if (file_list == null || file_list.length == 0) {
            throw new IllegalArgumentException("File list to search is empty");
        }
        createInitialJarEntryList(file_list);
        initialize(exclusions, manifest_list, search_path);
    }

    /**
     * Seeds with files on disk; nothing is added to the list or the tree until beginSearch parses
     * them by absolute path.
     */
    public JarInfo(String[] exclusions, File[] file_list,
            String[] manifest_list, File[] search_path) {
        if (file_list == null || file_list.length == 0) {
            throw new IllegalArgumentException("File list to search is empty");
        }
        initial_file_list = file_list;
        initialize(exclusions, manifest_list, search_path);
    }

    /**
     * Loads the listing of an existing archive, one leaf per non-directory entry with its sizes,
     * ratio and time. Neither seed field is set, so here beginSearch only fires its begin and end
     * events and the archive listing is the whole result. A null archive gives an empty model.
     */
    public JarInfo(String[] exclusions, ZipFile file, File[] search_path) {
        if (file != null) {
            Enumeration e = file.entries();
            JarEntry jar_entry = null;
            ZipEntry entry;
            while (e.hasMoreElements()) {
                entry = (ZipEntry) e.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                String fname = entry.getName();
                long size = entry.getSize();
                long csize = entry.getCompressedSize();
                // The ratio uses the raw sizes, before the clamping below. For example, 1000 bytes
                // packed to 400 give "60%", and two unknown sizes of -1 give (-1 - -1) / -1 =
                // -0.0, so "0%".
                String ratio = getRatio(entry.getSize(), entry.getCompressedSize());
                long time = entry.getTime();

                // ZipEntry reports -1 for a size it does not know; the entry stores 0 instead.
                if (size < 0)
                    size = 0;
                if (csize < 0)
                    csize = 0;

                jar_entry = new JarEntry(fname, null, false, true, size, csize, ratio, time);
                dependency_list.put(fname, jar_entry);
                addParentsToTree(fname, jar_entry);
            }
        }
        initialize(exclusions, null, search_path);
    }

    /**
     * Shared by all constructors after the seeds are stored. Example on a platform whose separator
     * is '\': "com\acme" becomes "com/acme/", while "java/" and "a/B.class" stay as they are, so
     * inExclusionsList can match them as plain prefixes.
     */
    protected void initialize(String[] exclusions, String[] manifest_list,
            File[] search_path) {

        this.exclusions = exclusions;
        for (int i = 0; exclusions != null && i < exclusions.length; i++) {
            exclusions[i] = exclusions[i].replace(file_separator.charAt(0), '/');

            if (exclusions[i].endsWith(".class")
                    || exclusions[i].endsWith("/")) {
                continue;
            } else {
                exclusions[i] = exclusions[i] + "/";
            }
        }

        // getSearchPathFromClassPath keeps only the class path entries that exist; an explicit
        // empty array is rejected instead.
        if (search_path == null) {
            this.search_path = getSearchPathFromClassPath(classpath);
        } else {
            if (search_path.length == 0) {
                throw new IllegalArgumentException("Search path is empty.");
            }
            this.search_path = search_path;
        }

        // A null manifest list is allowed, but an empty array throws. Manifests of archives met
        // during the search are added to this table later.
        if (manifest_list != null && manifest_list.length == 0) {
            throw new IllegalArgumentException("Manifest list is empty.");
        }
        manifest_table = new ManifestTable(manifest_list, false);
    }

    /**
     * Each seed is put into dependency_list and the tree before any search. The clone is shallow,
     * so initial_list shares the JarEntry objects but does not see entries the search adds later.
     */
    protected void createInitialJarEntryList(String[] file_list) {
        JarEntry elt;
        for (int i = 0; i < file_list.length; i++) {
            if (file_list[i] == null || file_list[i].length() == 0) {
                continue;
            }
            String fname = file_list[i].replace(file_separator.charAt(0), '/');
            elt = new JarEntry(fname, null, false, true, 0, 0, null, 0L);
            dependency_list.put(fname, elt);
            addParentsToTree(fname, elt);
        }
        initial_list = (Hashtable) dependency_list.clone();
    }

    /**
     * Hangs an entry under its package node and, recursively, each package node under its parent,
     * ending at root. Example "a/b/C.class": C is added to node "a/b", node "a/b" to node "a", and
     * node "a" to root. The recursion runs to root even when the package node already existed,
     * adding it again under the same name.
     */
    protected void addParentsToTree(String className, JarEntry jarEntry) {
        String pkgName = getPackageName(className);
        if (pkgName == null) {
            ((JarEntry) root).addChild(jarEntry.getFileName(), jarEntry);
            return;
        }

        JarEntry entry = null;

        if (packageList.containsKey(pkgName)) {
            entry = (JarEntry) packageList.get(pkgName);
        } else {
            entry = new JarEntry(pkgName, null, false, false, 0L, 0L, null, 0L);
            packageList.put(pkgName, entry);
        }
        entry.addChild(jarEntry.getFileName(), jarEntry);
        addParentsToTree(pkgName, entry);
    }

    public ManifestTable getManifestTable() {
        return manifest_table;
    }

    public Iterator getFileList() {
        return dependency_list.values().iterator();
    }

    /**
     * Joins all '/'-separated tokens except the last. "a/b/C.class" gives "a/b" and "C.class"
     * gives null; the tokenizer drops empty tokens, so "/a/C" gives "a".
     */
    public static String getPackageName(String className) {
        StringTokenizer tok = new StringTokenizer(className, "/");
        int numTokens = tok.countTokens();
        if (numTokens > 1) {
            String pkgName = tok.nextToken();
            for (int i = 1; i < numTokens - 1; i++) {
                pkgName += "/" + tok.nextToken();
            }
            return pkgName;
        }
        return null;
    }

    /**
     * Sets the mode that addNewFileToList reads, then runs the search; the flag stays set for
     * later searches.
     */
    public void beginSearch(boolean directDependenciesOnly)
            throws JCProgressAbortedException {
        this.directDependenciesOnly = directDependenciesOnly;
        beginSearch();
    }

    /**
     * The begin event is checked for an abort before anything is searched, and the exception then
     * leaves done_search false. Seeds from initial_list are split at the first '.', so "a/B.class"
     * becomes addNewFileToList("a/B", ".class"), and a name with no dot gets an empty extension.
     */
    public void beginSearch() throws JCProgressAbortedException {
        prog_event = new JCProgressEvent(this, -1, lm.getString("Begin"), lm.getString("ProcessSearch"), -1, 0);
        fireProcessBegin(prog_event);
        if (prog_event.isAborted()) {
            prog_event = new JCProgressEvent(this, -1, lm.getString("Abort"), lm.getString("ProcessSearch"), -1, 0);
            fireProcessError(prog_event);

            throw new JCProgressAbortedException("Process: \""+lm.getString("ProcessSearch")+"\" was aborted.", lm.getString("ProcessSearch"));

        }

        // Find dependency list for all class files in intial list
        if (initial_list != null) {
            Iterator iter = initial_list.values().iterator();
            String id, name;
            JarEntry elt;
            while (iter.hasNext()) {
                elt = (JarEntry) iter.next();
                id = elt.getFileName();
                int dotIdx = id.indexOf(".");
                if (dotIdx >= 0) {
                    name = id.substring(0, dotIdx);
                    addNewFileToList(name, id.substring(dotIdx));
                } else {
                    addNewFileToList(id, "");
                }
            }
        } else if (initial_file_list != null) {
            // File seeds are parsed directly; a missing path or a directory is passed over without
            // a missing-file record.
            for (int i = 0; i < initial_file_list.length; i++) {
                if (initial_file_list[i].exists()
                        && initial_file_list[i].isFile()) {
                    createDependencyList(initial_file_list[i].getAbsolutePath());
                }
            }
        }

        // done_search is set after the end event, so a listener on that event still sees the
        // search as not done.
        prog_event = new JCProgressEvent(this, -1, lm.getString("Complete"), lm.getString("ProcessSearch"), -1, 0);
        fireProcessEnd(prog_event);
        done_search = true;
    }

    /**
     * Runs the search if needed; returns null rather than an empty array when every file was
     * found.
     */
    public String[] getMissingFiles() throws JCProgressAbortedException {
        if (!done_search) {
            beginSearch();
        }
        int size = missing_files.size();
        if (size == 0) {
            return null;
        }
        String[] missing_arr = new String[size];
        missing_files.copyInto(missing_arr);
        return missing_arr;
    }

    /**
     * Writes one line per entry: its location, the platform separator and its name, with '/'
     * converted to the platform separator. Entries with no location print the name alone. A write
     * failure is logged for its line and the loop goes on. The stream is flushed, not closed, so
     * the caller keeps ownership of out.
     */
    public void printFileLocationsAndNames(OutputStream out)
            throws JCProgressAbortedException {
        if (!done_search) {
            beginSearch();
        }
        if (out == null) {
            return;
        }
        BufferedWriter bwrite = new BufferedWriter(new OutputStreamWriter(out));
        if (bwrite == null) {
            System.err.println("Error: Could not open stream to write to.");
        }

        String fname, loc, path;
        loc = null;
        Iterator iter = dependency_list.values().iterator();
        JarEntry elt;
        while (iter.hasNext()) {
            elt = (JarEntry) iter.next();
            loc = elt.getLocation();
            fname = elt.getFileName();
            path = null;
            if (loc == null) {
                path = fname;
            } else {
                path = loc + file_separator + fname;
            }
            path = path.replace('/', file_separator.charAt(0));
            try {
                bwrite.write(path, 0, path.length());
                bwrite.newLine();
            } catch (IOException ioe) {
                System.err.println("Could not write location and file name to output stream.");
            }
        }
        try {
            bwrite.flush();
        } catch (IOException ioe) {
            System.err.println("Error: Could not flush BufferedWriter");
        }
    }

    /**
     * Writes each stored name on its own line, in Hashtable iteration order, keeping the '/'
     * separators, unlike printFileLocationsAndNames. A null stream only triggers the search.
     */
    public void printFileNames(OutputStream out) throws JCProgressAbortedException {
        if (!done_search) {
            beginSearch();
        }
        if (out == null) {
            return;
        }
        BufferedWriter bwrite = new BufferedWriter(new OutputStreamWriter(out));
        if (bwrite == null) {
            System.err.println("Error: Could not open stream to write to.");
        }
        Iterator iter = dependency_list.values().iterator();
        String file;
        while (iter.hasNext()) {
            file = ((JarEntry) iter.next()).getFileName();
            try {
                bwrite.write(file, 0, file.length());
                bwrite.newLine();
            } catch (IOException ioe) {
                System.err.println("Could not write file name to output stream.");
            }
        }
        try {
            bwrite.flush();
        } catch (IOException ioe) {
            System.err.println("Error: Could not flush BufferedWriter");
        }
    }

    /**
     * Writes the manifest in this order: version and creator, the other main attributes, a blank
     * line, entries for packages, then entries for files in dependency_list. The unit count covers
     * every file, but a unit event fires only for files that have an entry, so event counts can
     * skip numbers; each such event can abort the write.
     */
    public void writeManifest(OutputStream out)
            throws JCProgressAbortedException {
        if (!done_search) {
            beginSearch();
        }
        Hashtable man_entries = manifest_table.getManifestEntries();

        BufferedWriter bwrite = new BufferedWriter(new OutputStreamWriter(out));
        int num_units = dependency_list.size();
        int count = 0;
        String fname;

        prog_event = new JCProgressEvent(this, -1, lm.getString("Begin"), 
                lm.getString("ProcessManifest"), num_units, 0);
        fireProcessBegin(prog_event);

        String process_manifest = lm.getString("ProcessManifest");
        if (prog_event.isAborted()) {
            prog_event = new JCProgressEvent(this, -1, lm.getString("Abort"), 
                    process_manifest, num_units, 0);
            fireProcessError(prog_event);

            throw new JCProgressAbortedException("Process: \""+process_manifest+"\" was aborted.", 
                    process_manifest);
        }
        try {  
            // Set Manifest Version and file creation name as first
            // attributes in Manifest file. 
            manifest_table.writeManifestAttribute(bwrite, 
                    Attributes.Name.MANIFEST_VERSION, "1.0");
            manifest_table.writeManifestAttribute(bwrite, ManifestTable.CREATED_BY, 
                    "JClass JarMaster 6.4.1"); 
 
            manifest_table.writeMainAttributes(bwrite); // write other main attributes 
            bwrite.newLine();
        } catch (IOException e) {
            System.err.println("Could not write Manifest header.");
         }
        // Write out any Package manifest entries first
        JarEntry elt;
        Iterator it = packageList.values().iterator();
        while (it.hasNext()) {
            elt = (JarEntry) it.next();
            // Package entries are keyed with a trailing '/', so node "a/b" looks up "a/b/".
            ManifestEntry me = (ManifestEntry) man_entries.get(elt.getFileName()+"/");
            if (me == null) {
                continue;
            }
            manifest_table.writeManifestEntry(bwrite, me);
        }
        // Write out the manifest for each file in dependency list that has
        // one defined.
        it = dependency_list.values().iterator();
        while (it.hasNext()) {
            elt = (JarEntry) it.next();
            fname = elt.getFileName();
            ManifestEntry entry = (ManifestEntry) man_entries.get(fname);

            if (entry != null) {
                manifest_table.writeManifestEntry(bwrite, entry);
                prog_event = new JCProgressEvent(this, -1, entry.getName(), 
                        process_manifest, num_units, count + 1);
                fireProcessUnit(prog_event);

                if (prog_event.isAborted()) {
                    prog_event = new JCProgressEvent(this, -1, lm.getString("Abort"), 
                            process_manifest, num_units, count + 1);
                    fireProcessError(prog_event);

                    throw new JCProgressAbortedException("Process: \""+process_manifest+"\" was aborted.", 
                            process_manifest);
                }
            }
            // count also advances for files without an entry, so a unit event's value is the
            // file's place in the walk.
            count++;
        }
        try {
            // Flushed rather than closed, because closing the writer would close out, which in
            // createJar's streamed mode is the ZipOutputStream still in use.
            bwrite.flush();
        } catch (IOException ioe) {
            System.err.println("Error: Could not flush BufferedWriter.");
        }
        fireProcessEnd(new JCProgressEvent(this, -1, lm.getString("Complete"), process_manifest, num_units, num_units));
    }

    /**
     * Copies in to zout through a 512-byte buffer until end of stream, closing neither stream.
     * Errors are logged and rethrown, so findAndSaveEntry can turn them into a false result.
     */
    protected static void copyFileToJar(InputStream in, ZipOutputStream zout)
            throws IOException {
        int bytesRead = 0;
        String ioerror = "Error: IOError occured while reading/writing to zip file";
        String ziperror = "Error: Could not read/write to zip file";

        try {
            byte[] b = new byte[512];
            while ((bytesRead = in.read(b, 0, b.length)) != -1) {
                zout.write(b, 0, bytesRead);
            }
        } catch (ZipException ze) {
            System.err.println(ziperror);
            throw ze;
        } catch (IOException ie) {
            System.err.println(ioerror);
            throw ie;
        }
    }

    /**
     * Sets the process name used in progress events and writes the archive with no manifest entry.
     */
    public void createZip(ZipOutputStream zout, boolean is_streamed)
            throws JCProgressAbortedException {
        process_create_archive = lm.getString("CreateZip");
        createArchive(zout, is_streamed);
    }

    /**
     * Writes META-INF/MANIFEST.MF first, as stream readers expect, and only when there is some
     * manifest content to write; then writes the archive.
     */
    public void createJar(ZipOutputStream zout, boolean is_streamed)
            throws JCProgressAbortedException {
        process_create_archive = lm.getString("CreateJar");
        if (!done_search) {
            beginSearch();
        }

        // The manifest entry is added only when there are files and the table holds per-file
        // entries or main attributes; writeManifest then runs with its own begin and end events.
        if (dependency_list.size() > 0
                && (manifest_table.getManifestEntries().size() > 0 || manifest_table.getMainAttributes().size() > 0)) {
            try {
                ZipEntry man_file = new ZipEntry("META-INF/MANIFEST.MF");

                // Not streamed: the manifest is built in memory first, so its size and CRC-32 can
                // be set before putNextEntry, as a STORED entry needs.
                if (!is_streamed) {
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    writeManifest(byteStream);
                    byteStream.close();
                    byte[] manifest = byteStream.toByteArray();
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                            manifest);
                    CheckedInputStream check = new CheckedInputStream(
                            byteArrayInputStream, new CRC32());
                    byte[] temp = new byte[manifest.length];
                    long crc = 0;
                    try {
                        // ByteArrayInputStream hands over all remaining bytes in one read, so this
                        // single call runs the checksum over the whole manifest.
                        check.read(temp, 0, temp.length);
                        crc = check.getChecksum().getValue();
                    } catch (IOException ioe) {
                        System.err.println("Problems retrieving checksum.");
                    }
                    check.close();

                    man_file.setSize(manifest.length);
                    man_file.setCrc(crc);
                    zout.putNextEntry(man_file);
                    zout.write(manifest, 0, manifest.length);
                } else {
                    // Streamed: the entry goes out without size or CRC, and writeManifest writes
                    // straight into zout. The entry stays open until the first putNextEntry in
                    // createArchive closes it.
                    zout.putNextEntry(man_file);
                    writeManifest(zout);
                }
            } catch (IOException ioe) {
                System.err.println("Could not create manifest file entry in jar.");
            }
        }
        createArchive(zout, is_streamed);
    }

    /**
     * Shared by createZip and createJar after process_create_archive is set. Each located file is
     * copied with findAndSaveEntry. A copy failure fires an error event and throws
     * IllegalArgumentException, leaving the archive partly written. The ZipOutputStream is not
     * finished or closed here.
     */
    protected void createArchive(ZipOutputStream zout, boolean is_streamed)
            throws JCProgressAbortedException {
        if (!done_search) {
            beginSearch();
        }
        String path;
        String fname;
        int num_units = dependency_list.size();
        int count = 0;

        prog_event = new JCProgressEvent(this, -1, lm.getString("Begin"), process_create_archive, num_units, 0);
        fireProcessBegin(prog_event);
        if (prog_event.isAborted()) {
            prog_event = new JCProgressEvent(this, -1, lm.getString("Abort"), process_create_archive, num_units, 0);
            fireProcessError(prog_event);

            throw new JCProgressAbortedException("Process: \""+process_create_archive+"\" was aborted.", process_create_archive);
        }

        Iterator iter = dependency_list.values().iterator();
        JarEntry elt;
        while (iter.hasNext()) {
            elt = (JarEntry) iter.next();
            path = elt.getLocation();
            fname = elt.getFileName();

            // Entries with no location, such as missing files, are counted but not copied.
            if (path == null || path.length() == 0) {
                count++;
                continue;
            }
            boolean success = findAndSaveEntry(zout, fname,
                    path, is_streamed);
            if (!success) {
                // A failed copy stops the archive and is reported like a missing file.
                fireProcessError(new JCProgressEvent(this, -1, fname, process_create_archive, num_units, count));
                throw new IllegalArgumentException("The following file could not be copied to the jar/zip: " + fname);
            }
            prog_event = new JCProgressEvent(this, -1, fname, process_create_archive, num_units, count + 1);
            fireProcessUnit(prog_event);

            if (prog_event.isAborted()) {
                prog_event = new JCProgressEvent(this, -1, lm.getString("Abort"), process_create_archive, num_units, count + 1);
                fireProcessError(prog_event);

                throw new JCProgressAbortedException("Process: \""+process_create_archive+"\" was aborted.", process_create_archive);
            }
            count++;
        }
        fireProcessEnd(new JCProgressEvent(this, -1, lm.getString("Complete"), process_create_archive, num_units, num_units));
        // done_search is true by now, so this only reads missing_files. Missing names, joined like
        // "x/A.class, y/B.class", make the call fail after all found files are already written.
        String[] missing = getMissingFiles();
        if (missing != null && missing.length > 0) {
            String missing_files = missing[0];
            for (int i = 1; i < missing.length; i++) {
                missing_files += ", " + missing[i];
            }
            throw new IllegalArgumentException(
                    "The following files could not be found to create the jar/zip: "
                            + missing_files);
        }
    }

    /**
     * Copies one file into zip_out from either a directory or a zip archive. When not streamed,
     * size and CRC are set first, as STORED entries need. It returns false only on an I/O or state
     * error. A zip entry missing from its archive returns true, so the archive build continues.
     */
    public static boolean findAndSaveEntry(ZipOutputStream zip_out, String fname,
            String path, boolean is_streamed) {
        InputStream bis = null;
        ZipFile zip = null;
        ZipEntry zip_entry = null;
        long time = 0L;
        long size = 0L;
        long csize = 0L;
        long crc = 0L;
        try {
            // A directory location holds the file at path/fname; any other location is opened as a
            // zip archive.
            if ((new File(path)).isDirectory()) {
                File f = new File(path + "/" + fname);
                time = f.lastModified();

                // Not streamed: the file is read once just to compute its length and CRC-32, then
                // opened again below for the copy.
                if (!is_streamed) {
                    size = f.length();
                    csize = 0;

                    CheckedInputStream cis = new CheckedInputStream(
                            new FileInputStream(path + "/" + fname), new CRC32());

                    byte[] temp = new byte[512];
                    try {
                        while (cis.read(temp, 0, temp.length) != -1) {
                        }
                        crc = cis.getChecksum().getValue();
                    } catch (IOException ioe) {
                        cis.close();
                        return false;
                    }
                    cis.close();
                }
                bis = new BufferedInputStream(new FileInputStream(path + "/"
                        + fname));
            } else {
                zip = new ZipFile(path);
                zip_entry = zip.getEntry(fname);
                if (zip_entry == null) {
                    zip.close();
                    return true;
                }
                // The time, and below the size and CRC, are copied from the source entry, so no
                // extra read is needed.
                time = zip_entry.getTime();
                bis = zip.getInputStream(zip_entry);
                if (!is_streamed) {
                    size = zip_entry.getSize();
                    csize = 0;
                    crc = zip_entry.getCrc();
                }
            }
            ZipEntry entry = new ZipEntry(fname);
            if (!is_streamed) {
                entry.setSize(size);
                entry.setCrc(crc);
            }
            entry.setTime(time);
            zip_out.putNextEntry(entry);
            // Bytes written after putNextEntry belong to the new entry, and closeEntry below ends
            // it before the next file starts.
            copyFileToJar(bis, zip_out);

            if (zip != null) {
                zip.close();
            }
            zip_out.closeEntry();
            bis.close();
        } catch (IllegalStateException ie) {
            return false;
        } catch (FileNotFoundException fnfe) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (zip != null)
                    zip.close();
                if (bis != null)
                    bis.close();
            } catch (IOException e) {
            }
        }
        return true;
    }

    /**
     * Splits a class path into existing files. File separators become '/' and the path separator
     * becomes '|' before tokenizing. With ':' as the separator, "lib/a.jar:classes:gone" gives
     * files for lib/a.jar and classes if they exist, and drops gone. Empty tokens are skipped, and
     * a null or empty path gives null, not an empty array.
     */
    public static File[] getSearchPathFromClassPath(String cp) {
        if (cp == null || cp.length() == 0) {
            return null;
        }
        String delimiter = "|";
        cp = cp.replace(file_separator.charAt(0), '/');
        String p_sep = System.getProperty("path.separator");
        cp = cp.replace(p_sep.charAt(0), delimiter.charAt(0));

        Vector temp = new Vector(10);
        StringTokenizer tok = new StringTokenizer(cp, delimiter);
        String str;
        File f;
        while (tok.hasMoreTokens()) {
            str = tok.nextToken();
            f = new File(str);
            if (f.exists()) {
                temp.addElement(f);
            }
        }
        File[] filelist = new File[temp.size()];
        temp.copyInto(filelist);
        return filelist;
    }

    /**
     * Parses one class stored in an archive; a read failure is logged and that class's references
     * are not collected.
     */
    protected void createDependencyList(ZipFile file, ZipEntry zip_entry)
            throws JCProgressAbortedException {
        try {
            InputStream is = file.getInputStream(zip_entry);
            BufferedInputStream bis = new BufferedInputStream(is);
            DataInputStream data_stream = new DataInputStream(bis);
            createList(data_stream);
            data_stream.close();
            data_stream = null;
        } catch (IOException e) {
            System.err.println("ZIP ENTRY NOT FOUND!");
        }
    }

    /**
     * Parses a class file on disk, or adds any other file straight to the list under its name
     * relative to the search path. Example: search path /w/classes and file /w/classes/img/a.gif
     * give location "/w/classes/" and name "img/a.gif". With no matching search path entry, the
     * name stays the full path and the location is null. A parsed class reaches the list through
     * its own Class pool entry, when that name is found on the search path.
     */
    protected void createDependencyList(String filename)
            throws JCProgressAbortedException {

        if (!filename.endsWith(".class")) {
            // if file is not a class, then there's no need to add it's
            // dependents, so simply add it to list and return
            String loc = getClassPathLocationFromAbsolutePath(filename,
                    search_path);
            int loc_len = 0;
            if (loc != null) {
                loc_len = loc.length();
            }
            String fname = filename.substring(loc_len);
            fname = fname.replace(file_separator.charAt(0), '/');
            addToList(fname, loc);
            return;
        }
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(filename));
            DataInputStream data_stream = new DataInputStream(bis);
            createList(data_stream);
            data_stream.close();
            data_stream = null;
        } catch (FileNotFoundException fe) {
            System.err.println("File Not Found: " + filename);
        } catch (IOException ie) {
            System.err.println("Could not close file: " + filename);
        } finally {
            try {
                if (bis != null)
                    bis.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Turns one parsed class into search work: each referenced class name that is not excluded and
     * not yet processed goes to addNewFileToList, which may parse that class in turn, so the walk
     * is depth first.
     */
    private void createList(DataInputStream data_stream)
            throws JCProgressAbortedException {

        Vector classNames;
        Vector utf8_indices = new Vector(40);
        ConstantUtf8[] pool_array = parseClassFile(data_stream, utf8_indices);
        classNames = getClassNames(pool_array, utf8_indices);

        pool_array = null;

        String name;
        for (int i = 0; i < classNames.size(); i++) {
            name = (String) classNames.elementAt(i);
            // Exclusions are tested on the name with ".class" added, so the prefix "java/"
            // excludes "java/lang/String".
            if (inExclusionsList(name + ".class")) {
                continue;
            }
            if (!isProcessed(name)) {
                String basename;

                StringTokenizer tok = new StringTokenizer(name, "/");
                int numTokens = tok.countTokens();

                // get package name and file name
                if (numTokens != 1) // filename is not at top level
                {
                    for (int j = 0; j < numTokens - 1; j++) {
                        tok.nextToken();
                    }
                    basename = tok.nextToken();
                } else {
                    basename = tok.nextToken();
                }
                addNewFileToList(name, ".class");
            }
            name = null;
        }
    }

    /**
     * Takes a name without extension and looks for its .class entry, so "a/B" checks "a/B.class".
     * Entries put in by the constructors are judged by the entry's own processed flag, not by
     * presence alone.
     */
    protected boolean isProcessed(String id) {
        id += ".class";
        if (!dependency_list.containsKey(id)) {
            return false;
        } else {
            return ((JarEntry) dependency_list.get(id)).isProcessed();
        }
    }

    /**
     * Expects the full key with its extension, unlike isProcessed.
     */
    public boolean isInDependencyList(String className) {
        return dependency_list.containsKey(className);
    }

    /**
     * Returns the first search path entry that prefixes absName, compared case-insensitively after
     * both use '/', with a trailing '/' added. Example: entry /w/classes and absName
     * /w/classes/a/B.class give "/w/classes/". No match, or a null argument, gives null.
     */
    public static String getClassPathLocationFromAbsolutePath(String absName,
            File[] search_path) {
        if (absName == null || search_path == null) {
            return null;
        }
        absName = absName.replace(file_separator.charAt(0), '/');
        String temp, classPath;
        classPath = null;
        for (int i = 0; i < search_path.length; i++) {
            temp = search_path[i].getAbsolutePath().replace(
                    file_separator.charAt(0), '/');
            if (absName.length() < temp.length()) {
                continue;
            }
            if (temp.equalsIgnoreCase(absName.substring(0, temp.length()))) {
                classPath = temp;
                if (!classPath.endsWith("/")) {
                    classPath += "/";
                }
                break;
            }
        }
        return classPath;
    }

    /**
     * For each collected pool index, scans the densely filled array for the Utf8 entry read at
     * that index and parses its text into class names. The scan stops at the first empty slot,
     * since the array is sized for the whole pool but holds only Utf8 entries. An index with no
     * Utf8 match adds nothing, and an index collected twice yields its names twice.
     */
    protected Vector getClassNames(ConstantUtf8[] pool_array, Vector utf8_indices) {
        Vector classNames = new Vector(utf8_indices.size());
        for (int i = 0; i < utf8_indices.size(); i++) {
            for (int j = 0; j < pool_array.length && pool_array[j] != null; j++) {
                // Stored indices are shorts that came from unsigned reads, so they are read back
                // unsigned.
                if ((((Short) utf8_indices.elementAt(i)).shortValue() & 0xFFFF) == pool_array[j].getPoolIndex()) {
                    parseClassName(classNames, pool_array[j].getString());
                    break;
                }
            }
        }
        return classNames;
    }

    /**
     * Splits a class name or descriptor at ';' and adds one class name for each piece. For example
     * "(Ljava/lang/String;I)V" gives "java/lang/String"; the tail "I)V" names no class and adds
     * nothing.
     */
    private void parseClassName(Vector classNames, String className) {
        StringTokenizer tok = new StringTokenizer(className, ";");
        String nextTok;
        int counter;
        boolean found;
        int numTokens = tok.countTokens();
        for (int i = 0; i < numTokens; i++) {
            found = false;
            nextTok = tok.nextToken();
            // A token with a package separator or descriptor characters, or of a single character,
            // may start with descriptor characters; they are skipped one by one.
            if (nextTok.indexOf("/") >= 0 || nextTok.indexOf("(") >= 0 || nextTok.indexOf("[") >= 0 || nextTok.indexOf(")") >= 0 || nextTok.length() == 1) {
                counter = 0;
                while (counter < nextTok.length()) {
                    found = false;
                    for (int j = 0; j < ignoreChars.length(); j++) {
                        if (nextTok.charAt(counter) == ignoreChars.charAt(j)) {
                            found = true;
                            break;
                        }
                    }
                    if (found == true) {
                        counter++;
                        continue;
                    }
                    // The first kept character decides the result. 'L' gives the rest of the
                    // token, so "[[Lx/Y" gives "x/Y"; anything else adds the whole token, such as
                    // "java/lang/String" from a Class entry. A token made only of skipped
                    // characters, such as "[I" or "I)V", adds nothing.
                    if ((nextTok.charAt(counter) == 'L')
                            && (counter + 1 < nextTok.length())) {
                        classNames.addElement(nextTok.substring(counter + 1));
                    } else {
                        classNames.addElement(nextTok);

                    }
                    break;
                }
            }
            else { 
                // tokens without package separators or descriptor characters
                if (nextTok.charAt(0) == 'L') {
                    classNames.addElement(nextTok.substring(1));
                } else {
                    classNames.addElement(nextTok);
                }
            }
        }

        tok = null;

    }

    /**
     * Walks the class file layout: header, constant pool through createConstantUtf8Array, access
     * and class indices, interfaces, fields, then methods. Field attributes are read and dropped.
     * For each method the descriptor index is collected, so parameter and return types become
     * references. Reading stops after the methods, and a read error is logged and returns whatever
     * pool array was built.
     */
    protected ConstantUtf8[] parseClassFile(DataInputStream data_stream, Vector utf8_indices) {
        short count = 0;

        ConstantUtf8[] const_utf8_array = null;
        try {
            data_stream.skipBytes(8); // skip over magic, minor, major
            // The pool count is read unsigned and passed as a short; createConstantUtf8Array reads
            // it back unsigned.
            count = (short) data_stream.readUnsignedShort();
            const_utf8_array = createConstantUtf8Array(data_stream, count, utf8_indices);
            data_stream.skipBytes(4); // skip access flags, and this class
            count = (short) data_stream.readUnsignedShort(); // super class

            count = (short) data_stream.readUnsignedShort(); // interface count
            // Each interface is a 2-byte pool index, so count * 2 bytes are skipped.
            data_stream.skipBytes(count * 2);
            // get field attributes;
            count = (short) data_stream.readUnsignedShort(); // field count

            short tag_count;
            int length;
            for (short i = 0; i < count; i++) {
                data_stream.skipBytes(6); // skip access flag, name and
                // descriptor
                tag_count = (short) data_stream.readUnsignedShort();
                // Each attribute is a 2-byte name index, a 4-byte length and that many bytes, read
                // fully and dropped.
                for (short j = 0; j < tag_count; j++) {
                    data_stream.readUnsignedShort(); // skip attribute index
                    length = data_stream.readInt();
                    byte[] b = new byte[length];
                    data_stream.readFully(b);
                }
            }
            // get methods attributes
            count = (short) data_stream.readUnsignedShort(); // method count
            for (short i = 0; i < count; i++) {
                data_stream.skipBytes(4); // skip access flags, and name
                tag_count = (short) data_stream.readUnsignedShort();
                // The descriptor index goes into the same list as the Class and NameAndType
                // indices, so getClassNames resolves all of them alike.
                utf8_indices.addElement(new Short(tag_count)); // add descriptor to list
                tag_count = (short) data_stream.readUnsignedShort();
                for (short j = 0; j < tag_count; j++) {
                    data_stream.readUnsignedShort(); // skip attribute index
                    // skip length
                    length = data_stream.readInt();
                    byte[] b = new byte[length];
                    data_stream.readFully(b);
                }
            }

        } catch (IOException ie) {
            System.err.println("Could not read file.");
        }
        return const_utf8_array;
    }

    /**
     * Reads cp_count - 1 pool entries starting at index 1, storing only the Utf8 ones and
     * collecting the indices that Class and NameAndType entries point at. Long and Double take two
     * index slots: with a Long at index 3, the next entry is index 5, which the extra i++ keeps in
     * step. Other entry kinds are read or skipped to keep the stream aligned.
     */
    protected ConstantUtf8[] createConstantUtf8Array(DataInputStream data_stream, 
            short cp_count, Vector utf8_indices) {
        int utf8_count = 0;
        int double_numbers = 0;
        String str;
        byte b;
        byte[] b_arr;
        ConstantUtf8[] const_utf8_array = new ConstantUtf8[cp_count & 0xFFFF];
        int i = 1;
        while (i < (cp_count & 0xFFFF)) {
            try {
                b = data_stream.readByte();

                switch (b) {
                case CONSTANT_Utf8:
                    int len = data_stream.readUnsignedShort();
                    b_arr = new byte[len];
                    data_stream.readFully(b_arr);
                    // Decoded with the platform default charset.
                    str = new String(b_arr);
                    // The array is filled densely by utf8_count, not by pool index; the pool
                    // index is kept in the entry so getClassNames can match it against the
                    // collected indices.
                    const_utf8_array[utf8_count] = new ConstantUtf8(i,
                            str);
                    utf8_count++;
                    break;
                case CONSTANT_Unicode:
                    len = (short) data_stream.readUnsignedShort();
                    // len was cast to short, so a length above 32767 is negative and is rejected
                    // with ClassFormatError, which addNewFileToList catches around its parse
                    // calls.
                    if (len < 0) {
                        throw new ClassFormatError("Invalid Class Format");
                    }
                    char[] c = new char[len];
                    for (short j = 0; j < len; j++) {
                        c[j] = data_stream.readChar();
                    }
                    break;
                case CONSTANT_Integer:
                    data_stream.readInt();
                    break;
                case CONSTANT_Float:
                    data_stream.readFloat();
                    break;
                case CONSTANT_Long:
                    data_stream.readLong();
                    double_numbers++;
                    i++;
                    break;
                case CONSTANT_Double:
                    data_stream.readDouble();
                    double_numbers++;
                    i++;
                    break;
                case CONSTANT_Class:
                    short name_index = (short) data_stream.readUnsignedShort();
                    // A Class entry's name index points at a Utf8 entry holding a class name or an
                    // array descriptor.
                    utf8_indices.addElement(new Short(name_index));
                    break;
                case CONSTANT_String:
                    data_stream.readUnsignedShort();
                    break;
                case CONSTANT_Fieldref:
                case CONSTANT_Methodref:
                case CONSTANT_InterfaceMethodref:
                    data_stream.skipBytes(4);
                    break;
                case CONSTANT_NameAndType:
                    data_stream.readUnsignedShort();
                    short descriptor_index = (short) data_stream.readUnsignedShort();
                    // Only the descriptor half of NameAndType is kept; it gives the types of a
                    // referenced field or method.
                    utf8_indices.addElement(new Short(descriptor_index));
                    break;
                case 15: // CONSTANT_MethodHandle
                    data_stream.skipBytes(3);
                    break;
                case 16: // CONSTANT_MethodType
                case 19: // CONSTANT_Module
                case 20: // CONSTANT_Package
                    data_stream.skipBytes(2);
                    break;
                case 17: // CONSTANT_Dynamic
                case 18: // CONSTANT_InvokeDynamic
                    data_stream.skipBytes(4);
                    break;
                default:
                    System.err.println("Invalid Java Class File");
                break;
                }
            } catch (IOException ie) {
                System.err.println("Problem reading class file");
            }
            i++;
        }
        return const_utf8_array;
    }

    /**
     * Plain prefix test against the normalized exclusions: "java/" excludes anything under java,
     * and "a/B.class" excludes that file. With no exclusions, nothing is excluded.
     */
    private boolean inExclusionsList(String filename) {
        if (exclusions == null) {
            return false;
        }
        for (int i = 0; i < exclusions.length; i++) {
            if (filename.startsWith(exclusions[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact, case-sensitive path match against archives already opened; null when this path has
     * not been opened yet.
     */
    private ZipFileInfo inZipFileList(String path) {
        ZipFileInfo info;
        for (int i = 0; i < zipfile_list.size(); i++) {
            info = (ZipFileInfo) zipfile_list.elementAt(i);
            if (info.getPath().equals(path)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Builds the path from root down to the class's parent package node, leaving the class itself
     * out, so "a/b/C.class" gives root, "a", "a/b". Tree events fired with it therefore name the
     * parent of the changed node. A top-level name gives a path of root alone.
     */
    public TreePath createTreePathForClass(String className) {
        Vector elts = new Vector();
        String pkgName = getPackageName(className);
        while (pkgName != null) {
            // Each ancestor's node is inserted at the front, so the finished path reads from the
            // root down.
            elts.add(0, packageList.get(pkgName));
            pkgName = getPackageName(pkgName);
        }
        elts.add(0, root);
        JarEntry[] jarEntry = new JarEntry[elts.size()];
        elts.copyInto(jarEntry);
        return new TreePath(jarEntry);
    }

    /**
     * Percentage saved, truncated toward zero: 1000 bytes packed to 667 give 33.3, so "33%". A
     * larger packed size gives a negative value, so 100 and 120 give "-20%". Sizes of 0 and 0 give
     * NaN, which casts to 0, so "0%".
     */
    protected String getRatio(long size, long compressed_size) {
        int ratio = (int) (((double) (size - compressed_size) / size) * 100);
        return "" + ratio + "%";
    }

    /**
     * Updates an existing entry only, recomputing its ratio, and size and compressedSize must not
     * be null. Unknown ids are ignored without an event; otherwise a changed event is fired with
     * the parent path.
     */
    public void updateJarEntry(String id, Long size, Long compressedSize, long dateTime, String location) {
        if (dependency_list.containsKey(id)) {
            JarEntry entry = (JarEntry) dependency_list.get(id);
            entry.setSize(size);
            entry.setCompressedSize(compressedSize);
            entry.setDateTime(dateTime);
            entry.setLocation(location);
            entry.setRatio(getRatio(size.longValue(), compressedSize.longValue()));
            TreePath path = createTreePathForClass(id);
            fireTreeModelChanged(new TreeModelEvent(this, path));
        }
    }

    /**
     * Adds one file without parsing it or searching for its references. A name already present
     * returns false and fires nothing; otherwise the entry joins the tree and an insert event
     * carries its parent path.
     */
    public boolean addJarEntryToList(String id, String location) {
        if (dependency_list.containsKey(id)) { // the entry list already contains this
                                        // file name
            return false;
        }
        JarEntry entry = new JarEntry(id, location, false, true, 0L, 0L, null, 0L);
        dependency_list.put(id, entry);
        addParentsToTree(id, entry);

        TreePath path = createTreePathForClass(id);
        fireTreeModelInsert(new TreeModelEvent(this, path));
        return true;
    }

    /**
     * For a package node, each child is removed using a path from createTreePathForClass with
     * doParent false. The package then leaves packageList and is detached from the path component
     * before it, so path must end with this package node. A leaf leaves dependency_list and, when
     * doParent is set, is detached from its parent the same way. A remove event is fired for each
     * node handled.
     */
    public void removeJarEntryFromList(JarEntry elt, TreePath path, boolean doParent) {
        if (elt == null) {
            return;
        }
        String id = elt.getFileName();

        if (!elt.isLeaf()) { // is a package
            Collection c = elt.getChildren();
            if (c == null) {
                return;
            }
            Iterator iter = c.iterator();
            TreePath childPath;
            while (iter.hasNext()) {
                elt = (JarEntry) iter.next();
                childPath = createTreePathForClass(elt.getFileName());
                removeJarEntryFromList(elt, childPath, false);
            }
            packageList.remove(id);
            elt = (JarEntry) path.getPathComponent(path.getPathCount() - 2);
            elt.removeChild(id);
        } else {
            dependency_list.remove(id);
            if (doParent) {
                elt = (JarEntry) path.getPathComponent(path.getPathCount() - 2);
                if (elt != null) {
                    elt.removeChild(id);
                }
            }
        }
        fireTreeModelRemove(new TreeModelEvent(this, path));
    }

    /**
     * Records a found or missing file. An existing entry, such as a seed, gets its location and is
     * marked processed, which isProcessed reads; a new entry joins the tree. A unit event is then
     * fired, and an abort throws out of the whole recursive search.
     */
    protected void addToList(String id, String path) throws JCProgressAbortedException {
        JarEntry entry;

        if (dependency_list.containsKey(id)) {
            entry = (JarEntry) dependency_list.get(id);
            entry.setLocation(path);
            entry.setProcessed(true);
        } else {
            // New entries from the search join the package tree as well as dependency_list.
            entry = new JarEntry(id, path, true, true, 0L, 0L, null, 0L);
            addParentsToTree(id, entry);
        }
        dependency_list.put(id, entry);

        list_count++;
        prog_event = new JCProgressEvent(this, -1, id, lm.getString("ProcessSearch"), -1, list_count);
        fireProcessUnit(prog_event);

        if (prog_event.isAborted()) {
            prog_event = new JCProgressEvent(this, -1, lm.getString("Abort"), lm.getString("ProcessSearch"), -1, list_count);
            fireProcessError(prog_event);
            throw new JCProgressAbortedException("Process: \""+lm.getString("ProcessSearch")+"\" was aborted.", lm.getString("ProcessSearch"));
        }
    }

    /**
     * Looks up basename + extension along the search path, and the first hit wins. In a directory
     * the file must exist; in an archive the entry must exist, and the location is the archive's
     * absolute path. A found class has its manifest Depends-On files added first, then is parsed
     * for references. A name found nowhere goes to missing_files and into the list with no
     * location.
     */
    protected void addNewFileToList(String basename, String extension)
            throws JCProgressAbortedException {
        if (isProcessed(basename) || inExclusionsList(basename + ".class")) { // cycle is in list
            return;
        }
        String fname = basename + extension;
        // With directDependenciesOnly only the seeds are expanded, so each seed's references are
        // found and theirs are not followed.
        boolean skipReferences = directDependenciesOnly
                && (initial_list == null || !initial_list.containsKey(fname));
        File path;
        String localPath;
        for (int i = 0; i < search_path.length; i++) {
            path = search_path[i];
            localPath = search_path[i].getAbsolutePath();
            if (path != null && path.exists()) {
                String absolute = path.getPath();
                if (path.isDirectory()) {
                    absolute += "/" + basename + extension;
                    if ((new File(absolute)).exists()) {
                        // Directory hits record path.getPath() as the location, which
                        // findAndSaveEntry later joins with the name. The entry is recorded before
                        // createDependencyList runs, so a class that refers back to this one meets
                        // it in the list.
                        addToList(fname, path.getPath());
                        // Example with the File-array constructor: initial_list is null, so every
                        // name found here skips its references, and only the classes the seed
                        // files name directly are listed.
                        if (skipReferences) {
                            return; // stop searching
                        }
                        if (extension.equals(".class")) {
                            addClassesFromManifest(basename);
                            try {
                                createDependencyList(absolute);
                            } catch (ClassFormatError ce) {
                                System.err.println("Could not parse: " + fname);
                            }
                        }
                        return;
                    }
                } else { // path is a zipfile, therefore can test for zipEntry
                         // existence rather than check for existence
                    ZipFile zip = null;
                    ZipFileInfo info = inZipFileList(localPath);
                    if (info == null) {
                        try {
                            // Opened on first use and cached, and its manifest, if any, is merged
                            // into manifest_table then, so only archives the loop reaches add
                            // manifest entries.
                            zip = new ZipFile(localPath);
                            zipfile_list.addElement(new ZipFileInfo(localPath, zip));
                            ZipEntry man_entry = zip.getEntry("META-INF/MANIFEST.MF");
                            if (man_entry != null) {
                                InputStream is = zip.getInputStream(man_entry);
                                manifest_table.addManifestFile(is, true);
                                is.close();
                                man_entry = null;
                                is = null;
                            }
                        } catch (IOException e) {
                            // If opening the archive fails, nothing is cached, so the next lookup
                            // tries to open it again.
                            System.err.println("Zipfile: " + localPath + " could not be opened.");
                        }
                    } else {
                        zip = info.getZipFile();
                    }
                    if (zip != null) {
                        ZipEntry zip_entry = zip.getEntry(basename + extension);
                        if (zip_entry != null) {
                            addToList(fname, localPath);
                            if (skipReferences) {
                                return;
                            }
                            if (extension.equals(".class")) {
                                addClassesFromManifest(basename);
                                try {
                                    createDependencyList(zip, zip_entry);
                                } catch (ClassFormatError ce) {
                                    System.err.println("Could not parse: " + fname);
                                }
                            }
                            zip_entry = null;
                            zip = null;
                            return;
                        }
                    }
                }
            }
        }
        missing_files.addElement(fname);
        addToList(fname, null);
    }

    /**
     * Follows the manifest Depends-On list of filename + ".class". Each name is split at the first
     * '.' of its last path segment: "a/b/C.class" gives addNewFileToList("a/b/C", ".class"), and
     * "img/x.tar.gz" gives "img/x" and ".tar.gz". Names with no dot in the last segment are logged
     * and skipped. These files are searched before the class's own references.
     */
    protected void addClassesFromManifest(String filename) throws JCProgressAbortedException {
        Hashtable man_entries = manifest_table.getManifestEntries();
        if (man_entries == null) {
            return;
        }
        if (man_entries.containsKey(filename + ".class")) {
            ManifestEntry entry = (ManifestEntry) man_entries.get(filename + ".class");
            Vector deps_list = entry.getDependsOnList();
            for (int i = 0; i < deps_list.size(); i++) {
                String depends_on = (String) deps_list.elementAt(i);
                StringTokenizer tok = new StringTokenizer(depends_on, "/");
                int numTokens = tok.countTokens();
                String basename = null;
                String name = null;
                if (numTokens != 1) // is not top level file
                {
                    for (int j = 0; j < numTokens - 1; j++) {
                        tok.nextToken();
                    }
                    name = tok.nextToken(); // get file name (not package name)
                } else {
                    name = tok.nextToken();
                }
                int dotIdx = name.indexOf(".");
                if (dotIdx > -1) {
                    String extension = name.substring(dotIdx);
                    int extIdx = depends_on.indexOf(extension);
                    if (extIdx > -1) {
                        basename = depends_on.substring(0, extIdx);
                        addNewFileToList(basename, extension);
                        basename = null;
                    } else {
                        System.err.println("Could not remove file extension from: " + depends_on);
                    }
                } else {
                    System.err.println("Depends-On file \"" + depends_on + "\" does not have a file extension.");
                }
            }
        }
    }

    /**
     * A null id, an unknown id or an unchanged flag returns without an event; otherwise the flag
     * changes and listeners get a changed event with the parent path.
     */
    public void setFileAsBean(String id, boolean isBean) {
        if (id == null)
            return;
        if (dependency_list.containsKey(id)) {
            JarEntry je = (JarEntry) dependency_list.get(id);
            if (je.isBean().booleanValue() == isBean) {
                return;
            }
            je.setBean(isBean);
            TreeModelEvent evt = new TreeModelEvent(this, createTreePathForClass(id));
            fireTreeModelChanged(evt);
        }
    }

    /**
     * Listeners are kept in registration order; adding the same listener twice makes it hear every
     * event twice.
     */
    public void addProgressListener(JCProgressListener listener) {
        progress_listeners.addElement(listener);
    }

    /**
     * Calls each listener in order. The caller checks the event's abort flag afterwards, so any
     * listener can stop the process.
     */
    protected void fireProcessBegin(JCProgressEvent evt) {
        int num_listeners = progress_listeners.size();
        if (num_listeners == 0) {
            return;
        }
        JCProgressListener listener;
        for (int i = 0; i < num_listeners; i++) {
            listener = (JCProgressListener) progress_listeners.elementAt(i);
            listener.processingBegin(evt);
        }
    }

    /**
     * Called for each file added or written; as with fireProcessBegin, any listener may abort the
     * event.
     */
    public void fireProcessUnit(JCProgressEvent evt){
        int num_listeners = progress_listeners.size();
        if (num_listeners == 0) {
            return;
        }
        JCProgressListener listener;
        for (int i = 0; i < num_listeners; i++) {
            listener = (JCProgressListener) progress_listeners.elementAt(i);
            listener.processingUnit(evt);
        }
    }

    /**
     * Fired once a process finishes; callers do not check the end event for an abort.
     */
    public void fireProcessEnd(JCProgressEvent evt) {
        int num_listeners = progress_listeners.size();
        if (num_listeners == 0) {
            return;
        }
        JCProgressListener listener;
        for (int i = 0; i < num_listeners; i++) {
            listener = (JCProgressListener) progress_listeners.elementAt(i);
            listener.processingEnd(evt);
        }
    }

    /**
     * Fired before an abort exception is thrown, and when createArchive cannot copy a file.
     */
    public void fireProcessError(JCProgressEvent evt) {
        int num_listeners = progress_listeners.size();
        if (num_listeners == 0) {
            return;
        }
        JCProgressListener listener;
        for (int i = 0; i < num_listeners; i++) {
            listener = (JCProgressListener) progress_listeners.elementAt(i);
            listener.processingError(evt);
        }
    }

    /**
     * Maps a node to its columns in columnNames order. The size columns return null for a node
     * that is not a leaf and has size 0, so package rows show blank, while a leaf shows 0.
     */
    public Object getValueAt(Object node, int column) {
        JarEntry je = (JarEntry) node;
        switch (column) {
        case 0:
            return je.toString();
        case 1:
            return je.isBean();
        case 2:
            return (je.getSize().longValue() != 0 || je.isLeaf()) ? je
                    .getSize() : null;
        case 3:
            return je.getRatio();
        case 4:
            return (je.getSize().longValue() != 0 || je.isLeaf()) ? je
                    .getCompressedSize() : null;
        case 5:
            return je.getDate();
        case 6:
            return je.getTime();
        case 7:
            return je.getFileName();
        default:
            return null;
        }
    }

    /**
     * The table is read-only: no cell is editable, and setValueAt ignores its input.
     */
    public boolean isCellEditable(Object node, int column) {
        return false;
    }

    public void setValueAt(Object value, Object node, int column) {
    }

    /**
     * There is no bounds check here: a column outside 0 to 7 throws
     * ArrayIndexOutOfBoundsException, while getColumnName returns null for it.
     */
    public Class getColumnClass(int column) {
        return columnClass[column];
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        if (column >= 0 && column < columnNames.length) {
            return columnNames[column];
        } else {
            return null;
        }
    }

    /**
     * Tree events carry only the parent path from createTreePathForClass, with no child indices.
     */
    protected void fireTreeModelInsert(TreeModelEvent evt) {

        if (evt == null)
            return;
        Enumeration elements = JCListenerList.elements(this.treeListeners);
        while (elements.hasMoreElements()) {
            TreeModelListener listener = (TreeModelListener)elements.nextElement();
            listener.treeNodesInserted(evt);
        } 


    }

    protected void fireTreeModelRemove(TreeModelEvent evt){
         if (evt == null)
            return;
        Enumeration elements = JCListenerList.elements(this.treeListeners);
        while (elements.hasMoreElements()) {
            TreeModelListener listener = (TreeModelListener)elements.nextElement();
            listener.treeNodesRemoved(evt);
        } 
    }

    protected void fireTreeModelChanged(TreeModelEvent evt){
        if (evt == null)
            return;
        Enumeration elements = JCListenerList.elements(this.treeListeners);
        while (elements.hasMoreElements()) {
            TreeModelListener listener = (TreeModelListener)elements.nextElement();
            listener.treeNodesChanged(evt);
        } 
    }

    /**
     * Walks the children collection to the element at index, returning null when index is past the
     * end. getIndexOfChild walks in the same order, so both rely on the collection iterating the
     * same way each time.
     */
    public Object getChild(Object parent, int index) {
        JarEntry je = (JarEntry) parent;
        Collection c = je.getChildren();
        if (c == null || c.size() == 0) {
            return null;
        }
        Iterator iter = c.iterator();
        int count = 0;
        Object child;
        while (iter.hasNext()) {
            child = iter.next();
            if (count == index) {
                return child;
            }
            count++;
        }
        return null;
    }

    public int getChildCount(Object parent) {
        JarEntry je = (JarEntry) parent;
        Collection c = je.getChildren();
        if (c != null) {
            return c.size();
        }
        return 0;
    }

    /**
     * Finds child by identity, not equals; returns -1 when it is not among the children.
     */
    public int getIndexOfChild(Object parent, Object child) {
        JarEntry je = (JarEntry) parent;
        Collection c = je.getChildren();
        if (c == null || c.size() == 0) {
            return -1;
        }
        Iterator iter = c.iterator();
        Object obj;
        int count = 0;
        while (iter.hasNext()) {
            obj = iter.next();
            if (child == obj) {
                return count;
            }
            count++;
        }
        return -1;
    }

    public Object getRoot() {
        return root;
    }

    public boolean isLeaf(Object node) {
        return ((JarEntry) node).isLeaf();
    }

    /**
     * JCListenerList.add returns the list to keep, so the field is reassigned on each change.
     */
    public void addTreeModelListener(TreeModelListener listener) {
        treeListeners = JCListenerList.add(treeListeners, listener);
    }

    public void removeTreeModelListener(TreeModelListener listener) {
        treeListeners = JCListenerList.remove(treeListeners, listener);
    }

    /**
     * Edits from the tree are ignored, as the model is read-only.
     */
    public void valueForPathChanged(TreePath path, Object value) {
    }

    /**
     * Appends the node's descendants to rowMap in depth-first preorder, without the node itself.
     * Example: a root with package "a" holding "a/B.class" appends node "a", then B.
     */
    protected void addKids(Object node) {
        int kidCount = getChildCount(node);
        Object kid;
        for (int i = 0; i < kidCount; i++) {
            kid = getChild(node, i);
            rowMap.add(kid);
            if (!isLeaf(kid)) {
                addKids(kid);
            }
        }
    }
}

/*
 * Walks a directory tree from a root and collects every entry whose name fully matches a regular
 * expression. Anything whose list() returns null, such as a plain file or an unreadable directory,
 * is tested as a leaf. Directories that list successfully are descended into but never matched
 * themselves.
 */
package com.garlator.updater.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileFinder {
    private List<FileEntry> matches;
    private String pattern;
    private File root;

    public FileFinder(File startRoot, String pattern) {
        matches = new ArrayList<FileEntry>();
        this.root = startRoot;
        this.pattern = pattern;
    }

    public List<FileEntry> find() {
        // A null pattern returns null rather than an empty list.
        if (pattern == null) return null;
        scan(root);
        return matches;
    }

    private void scan(File root) {
        String[] files = root.list();
        if (files == null) {
            // Example: the pattern .*\.zip matches update.zip but not update.zip.bak.
            if (root.getName().matches(pattern)) {
                matches.add(new FileEntry(root.getAbsolutePath(), root.getName()));
            }
        } else {
            for (String subFile : files) {
                scan(new File(root.getAbsolutePath()
                        + File.separator + subFile));
            }
        }
    }
}

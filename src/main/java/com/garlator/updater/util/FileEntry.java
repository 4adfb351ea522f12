/*
 * Plain holder pairing a file name with its path. The constructor takes the path first, and
 * toString prints the name first.
 */
package com.garlator.updater.util;

public class FileEntry {
    public String name;
    public String path;

    FileEntry(String path, String name) {
        this.name = name;
        this.path = path;
    }

    @Override
    public String toString() {
        return name + ": " + path;
    }
}

/*
 * zipFolder opens the output stream and hands the root folder to addToZip with an empty prefix.
 * addToZip recurses: a directory passes each child a name made of its own prefix, the child's name
 * and "/" for subfolders, and a regular file becomes one entry copied in 4 KB chunks. The output
 * stream is closed in finally even when an entry fails.
 */
package com.nornedex.comics.mine.feedback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a folder, with its subfolders, into one zip file. Entry names are relative to the folder.
 */
public class ZipHelper {

    public static void zipFolder(String srcFolder, String zipPath) throws IOException {
        File src = new File(srcFolder);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            addToZip(out, src, "");
        } finally {
            out.close();
        }
    }

    private static void addToZip(ZipOutputStream out, File file, String name) throws IOException {
        File[] children = file.listFiles();
        // listFiles is non-null only for a directory; directories themselves get no entry, so an
        // empty folder leaves nothing in the zip, and src/a/b.txt becomes the entry "a/b.txt".
        if (children != null) {
            for (File child : children) {
                addToZip(out, child, name + child.getName() + (child.isDirectory() ? "/" : ""));
            }
            return;
        }
        // Skips paths that are neither a directory nor a regular file, such as one that no longer
        // exists.
        if (!file.isFile()) {
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }
}

package com.oracle.webservices.testclient.setting;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies and deletes directory trees for moving the work directory's contents.
 */
public class FileUtils {

    /**
     * Copies from into to, recursively, replacing files of the same name. A missing source copies
     * nothing.
     */
    public static void copyDir(File from, File to) {
        if (!from.exists()) {
            return;
        }
        try {
            if (from.isDirectory()) {
                to.mkdirs();
                File[] children = from.listFiles();
                if (children != null) {
                    for (File child : children) {
                        copyDir(child, new File(to, child.getName()));
                    }
                }
            } else {
                Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Deletes the file, or the directory with everything in it.
     */
    public static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        f.delete();
    }
}

/*
 * Wraps java.io.File and java.nio for callers that pass path strings; read and createEmptyFile
 * report failures as null or false instead of throwing.
 */
package com.torbedor.iReader.tools;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File helpers on path strings.
 */
public class FILE {

    public static boolean isExist(String path) {
        // A null or empty path gives false without touching the file system.
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean isDirExist(String path) {
        return path != null && !path.isEmpty() && new File(path).isDirectory();
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        // A directory that already exists counts as success, and mkdirs also creates any missing
        // parent folders.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createEmptyFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // The result of mkdirs is ignored; if it fails, createNewFile then throws an
            // IOException, which becomes false.
            parent.mkdirs();
        }
        try {
            // createNewFile returns false when the file already exists, so an existing file
            // reports false.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean delete(String path) {
        // File.delete returns false for a directory that is not empty.
        return path != null && new File(path).delete();
    }

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String read(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean rename(String from, String to) {
        // A failed rename returns false instead of throwing.
        return new File(from).renameTo(new File(to));
    }

    public static long getSize(String path) {
        // File.length gives 0 for a missing file.
        return new File(path).length();
    }

    /** The file name without folder and extension: "/a/b.c.txt" gives "b.c". */
    public static String getNameNoPostfix(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // The check dot > 0 keeps names that start with a dot whole, so ".nomedia" stays
        // ".nomedia"; a name with no dot comes back unchanged.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}

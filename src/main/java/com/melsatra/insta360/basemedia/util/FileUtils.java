package com.melsatra.insta360.basemedia.util;

import com.melsatra.insbase.nativeref.NativeBuffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {

    /**
     * Creates the folder (and its parents) when missing; returns the path.
     */
    public static String createDirectoryIfNeeded(String folderPath) {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folderPath;
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean fullDelete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                fullDelete(child);
            }
        }
        return file.delete();
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The file name at the end of a path or url, with or without its extension.
     */
    public static String getFileUrlName(String url, boolean withExtension) {
        if (url == null) {
            return null;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        return withExtension ? name : removeFileExtension(name);
    }

    public static String getFileUrlName(String url) {
        return getFileUrlName(url, true);
    }

    /**
     * The path without the extension of its file name ("a/b.mp4" -> "a/b").
     */
    public static String removeFileExtension(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
    }

    /**
     * The path with its file's extension set to the given one ("a/b.dng", "jpg" -> "a/b.jpg").
     */
    public static String replaceFileExtension(String path, String extension) {
        return removeFileExtension(path) + "." + extension;
    }

    public static boolean renameTo(File from, File to) {
        return from.renameTo(to);
    }

    public static void move(File from, File to, boolean overwrite) throws IOException {
        if (overwrite) {
            Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            Files.move(from.toPath(), to.toPath());
        }
    }

    /**
     * The file's bytes, or null when it can't be read.
     */
    public static byte[] readBytesFromFile(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The file's text (UTF-8), or null when it can't be read.
     */
    public static String readFromFile(File file) {
        byte[] bytes = readBytesFromFile(file);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * The file's bytes in a native buffer; null when the file can't be read or memory runs out.
     */
    public static NativeBuffer readNativeBufferFromFileCatchOOM(File file) {
        try {
            byte[] bytes = readBytesFromFile(file);
            if (bytes == null) {
                return null;
            }
            NativeBuffer buffer = NativeBuffer.createEmptyBuffer(bytes.length);
            buffer.set(0, bytes.length, bytes, 0);
            return buffer;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static boolean saveToFile(File file, byte[] data) {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveToFile(File file, String text) {
        return saveToFile(file, text.getBytes(StandardCharsets.UTF_8));
    }
}

/*
 * Computes lowercase hex MD5 digests of files, streams, byte arrays and strings. Each thread
 * reuses its own MessageDigest from a ThreadLocal, reset before every use, and every entry point
 * ends in bytesToHex; if MD5 is unavailable they return an empty string.
 */
package com.melsatra.insta360.basemedia.util;

import com.melsatra.insta360.basemedia.log.MediaLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    private static final MediaLogger sLogger = MediaLogger.getLogger(MD5Util.class);

    private static final char[] HEX_CHARS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * MessageDigest is not thread-safe, so each thread gets its own instance; null is stored when
     * MD5 is missing, which the callers check.
     */
    private static final ThreadLocal<MessageDigest> MD5_DIGEST = ThreadLocal.withInitial(() -> {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            sLogger.e("MD5 algorithm not available， " + e.getMessage());
            return null;
        }
    });

    /**
     * 计算文件MD5
     */
    public static String getFileMD5String(File file) throws IOException {
        try (FileInputStream fis = new FileInputStream(file)) {
            return getFileMD5String(fis);
        }
    }

    /**
     * 计算输入流MD5
     */
    public static String getFileMD5String(FileInputStream inputStream) throws IOException {
        MessageDigest digest = MD5_DIGEST.get();
        if (digest == null) {
            return "";
        }

        // Clears any state left from an earlier digest on this thread.
        digest.reset();

        byte[] buffer = new byte[8192];
        int bytesRead;
        // Reads 8 KB chunks until end of stream; this overload leaves the stream open, while the
        // File overload closes it through try-with-resources.
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            digest.update(buffer, 0, bytesRead);
        }

        return bytesToHex(digest.digest());
    }


    public static String getMD5String(byte[] data) {
        MessageDigest digest = MD5_DIGEST.get();
        if (digest == null) {
            return "";
        }
        digest.reset();
        digest.update(data);
        byte[] hash = digest.digest();
        return bytesToHex(hash);
    }

    public static String getMD5String(String str) {
        // getBytes() uses the platform default charset, so non-ASCII text is hashed in that
        // encoding.
        return getMD5String(str.getBytes());
    }

    private static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns a signed byte into 0..255, e.g. -89 becomes 167, whose high nibble 10
            // gives 'a' and low nibble 7 gives '7'; a 16-byte MD5 yields 32 characters.
            int v = bytes[i] & 0xFF;
            chars[i * 2] = HEX_CHARS[v >>> 4];
            chars[i * 2 + 1] = HEX_CHARS[v & 0x0F];
        }
        return new String(chars);
    }


}

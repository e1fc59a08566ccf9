package com.melsatra.algorithm.analyzeAlgo.idleAnalysis;

import com.melsatra.arvbmg.util.ARVBMGLibsLoader;

/**
 * Static utility for reading entries from an idle cache, either from a cache file on disk
 * ({@link #read} / {@link #readAll}) or from an in-memory cache buffer
 * ({@link #readFromBuffer} / {@link #readAllFromBuffer}).
 */
public class IdleFileReader {

    static {
        // Runs once, on first use of the class, so the libraries are loaded before any native
        // method below can be called.
        ARVBMGLibsLoader.load();
    }

    public static final String ALGO_APEI_FRONT = "APEI_FRONT";

    public static final String ALGO_APEI_TRACK = "APEI_TRACK";

    public static final String ALGO_PLANE35_FRONT = "PLANE35_FRONT";

    /**
     * Static-only utility; the private constructor blocks instantiation.
     */
    private IdleFileReader() {
    }

    /**
     * Reads a single entry from the cache file.
     *
     * @return the entry bytes, or {@code null} if an argument is null or empty or nothing was read
     */
    public static byte[] read(String idleCachePath,
                              long idleCacheSize,
                              String evoTripleJson) {
        // Null or empty path or key returns null here, so the native read never receives them.
        if (idleCachePath == null || idleCachePath.isEmpty() ||
                evoTripleJson == null || evoTripleJson.isEmpty()) {
            return null;
        }
        // idleCacheSize is passed through unchecked. The native result, which may be null, is
        // returned as is.
        return nativeRead(idleCachePath, idleCacheSize, evoTripleJson);
    }

    /**
     * Reads all matching entries from the cache file.
     *
     * @return array of entry bytes; never null
     */
    public static byte[][] readAll(String idleCachePath,
                                   long idleCacheSize,
                                   String evoConfigPb) {
        if (idleCachePath == null || idleCachePath.isEmpty() ||
                evoConfigPb == null || evoConfigPb.isEmpty()) {
            // An empty array, never null, so callers can always iterate the result.
            return new byte[0][];
        }
        byte[][] result = nativeReadAll(idleCachePath, idleCacheSize, evoConfigPb);
        // A null from native is also turned into an empty array.
        return result != null ? result : new byte[0][];
    }

    /**
     * Reads a single entry from an in-memory cache buffer.
     *
     * @return the entry bytes, or {@code null} if an argument is null or empty or nothing was read
     */
    public static byte[] readFromBuffer(byte[] cacheData,
                                        String evoTripleJson) {
        // An empty buffer is rejected the same way as a null one.
        if (cacheData == null || cacheData.length == 0 ||
                evoTripleJson == null || evoTripleJson.isEmpty()) {
            return null;
        }
        return nativeReadFromBuffer(cacheData, evoTripleJson);
    }

    /**
     * Reads all matching entries from an in-memory cache buffer.
     *
     * @return array of entry bytes; never null
     */
    public static byte[][] readAllFromBuffer(byte[] cacheData,
                                             String evoConfigPb) {
        if (cacheData == null || cacheData.length == 0 ||
                evoConfigPb == null || evoConfigPb.isEmpty()) {
            return new byte[0][];
        }
        byte[][] result = nativeReadAllFromBuffer(cacheData, evoConfigPb);
        // Same null-to-empty handling as readAll.
        return result != null ? result : new byte[0][];
    }

    // ---- JNI native methods ----

    private static native byte[]   nativeRead(String idleCachePath, long idleCacheSize, String evoTripleJson);
    private static native byte[][] nativeReadAll(String idleCachePath, long idleCacheSize, String evoConfigPb);
    private static native byte[]   nativeReadFromBuffer(byte[] cacheData, String evoTripleJson);
    private static native byte[][] nativeReadAllFromBuffer(byte[] cacheData, String evoConfigPb);
}

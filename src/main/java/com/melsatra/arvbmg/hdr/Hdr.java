package com.melsatra.arvbmg.hdr;

/**
 * The engine's merge of bracketed exposures into one HDR image.
 */
public class Hdr {
    /**
     * Merges the images at paths (taken with the lens offset) into outputPath; returns the engine's
     * code (0, 1, 10 and 11 give an output file).
     */
    public static native int doHdr(String[] paths, String offset, String outputPath);
}

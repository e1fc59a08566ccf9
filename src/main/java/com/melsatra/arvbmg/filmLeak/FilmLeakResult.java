/*
 * Returned by the native optimized call. It carries output image bytes and an int error code. The
 * static codes match FilmLeakErrorCode, plus 1005 for a number asset.
 */
package com.melsatra.arvbmg.filmLeak;

public class FilmLeakResult {
    public byte[] imageData;
    public int errCode;
    
    public static int SUCCESS = 0;
    public static int IMAGE_DATA_NULL = 1001;
    public static int OUTPUT_IMAGE_DATA_NULL = 1002;
    public static int LEAK_ASSET_NULL = 1003;
    public static int GRAIN_ASSET_NULL = 1004;
    public static int NUMBER_ASSET_NULL = 1005;
}

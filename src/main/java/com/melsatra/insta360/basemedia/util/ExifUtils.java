/*
 * Converts between EXIF orientation codes and rotation angles in both directions. Only codes 3, 6
 * and 8 carry a rotation, and every other input maps to 0 or "0".
 */
package com.melsatra.insta360.basemedia.util;

import android.text.TextUtils;

import com.melsatra.insta360.basemedia.log.MediaLogger;

public class ExifUtils {

    private static final MediaLogger sLogger = MediaLogger.getLogger(ExifUtils.class);

    public static final String KEY_EXIF_ORIENTATION = "Exif.Image.Orientation";

    /**
     * Parse string orientation value to int value
     */
    public static int parseExifOrientation(String orientationValue) {
        if (!TextUtils.isEmpty(orientationValue)) {
            try {
                // Any other number, including the normal code 1 and the mirrored codes 2, 4, 5 and
                // 7, maps to 0, so mirroring is dropped.
                switch (Integer.parseInt(orientationValue)) {
                    case 3:
                        return 180;
                    case 6:
                        return 90;
                    case 8:
                        return 270;
                    case 0:
                    default:
                        return 0;
                }
            } catch (Exception e) {
                // Non-numeric text falls through to 0 after logging, the same as null or empty
                // input.
                sLogger.e("parse Exif.Image.Orientation error, value: " + orientationValue);
            }
        }
        return 0;
    }


    /**
     * 将rotate角度0/90/180/270 转换成 Exif Orientation 的 string
     *
     * @param rotate 0/90/180/270
     * @return "0"/"6"/"3"/"8"
     */
    public static String convertRotateToExifOrientationValue(int rotate) {
        // The inverse of parseExifOrientation for the three rotations: 270 gives "8", and "8"
        // parses back to 270. Any other angle, such as 45 or 360, gives "0".
        switch (rotate) {
            case 90:
                return "6";
            case 180:
                return "3";
            case 270:
                return "8";
            case 0:
            default:
                return "0";
        }
    }
}

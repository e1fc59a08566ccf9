/*
 * Wraps ImageReader creation so that an invalid argument gives a logged error and a null return
 * instead of an exception, which means callers must check for null.
 */
package com.melsatra.arvbmg.util;

import android.media.ImageReader;
import android.util.Log;

public class ImageReaderUtil {

    public final static ImageReader newImageReader(int width, int height, int format, int maxImage,
                                                   long usage) {
        ImageReader imageReader = null;
        try {
            // This ImageReader.newInstance overload with a usage flag exists only from Android API
            // level 29.
            imageReader = ImageReader.newInstance(width, height, format, maxImage, usage);
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught; any other exception still propagates to the
            // caller.
            Log.e("arvbmg", " new image reader error with usage error " + usage + " width "
                    + width + " height " + height + " format " + format + " maxImages " + maxImage);
            e.printStackTrace();
        }

        return imageReader;
    }

    public final static ImageReader newImageReader(int width, int height, int format, int maxImage) {
        ImageReader imageReader = null;
        try {
            imageReader = ImageReader.newInstance(width, height, format, maxImage);
        } catch (IllegalArgumentException e) {
            Log.e("arvbmg", " new image reader error width " + width + " height " + height
                    + " format " + format + " maxImages " + maxImage);
            e.printStackTrace();
        }

        return imageReader;
    }
}

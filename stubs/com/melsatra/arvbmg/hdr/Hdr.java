// Stand-in for the engine's HDR merge (the native engine is not rebuilt): the bracketed images are averaged pixel by pixel into a JPEG; the lens offset is not needed for that.
package com.melsatra.arvbmg.hdr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The engine's merge of bracketed exposures into one HDR image.
 */
public class Hdr {
    /**
     * Merges the images at paths (taken with the lens offset) into outputPath; returns the engine's
     * code (0, 1, 10 and 11 give an output file; the stand-in gives 0, or -1 for an image it can't
     * read or of another size, -2 when it can't write the output).
     */
    public static int doHdr(String[] paths, String offset, String outputPath) {
        if (paths == null || paths.length == 0) {
            return -1;
        }
        int width = 0, height = 0;
        long[] sums = null;
        for (String path : paths) {
            Bitmap image = BitmapFactory.decodeFile(path);
            if (image == null || (sums != null && (image.getWidth() != width || image.getHeight() != height))) {
                return -1;
            }
            width = image.getWidth();
            height = image.getHeight();
            int[] pixels = new int[width * height];
            image.getPixels(pixels, 0, width, 0, 0, width, height);
            if (sums == null) {
                sums = new long[pixels.length * 3];
            }
            for (int i = 0; i < pixels.length; i++) {
                sums[3 * i] += (pixels[i] >> 16) & 0xff;
                sums[3 * i + 1] += (pixels[i] >> 8) & 0xff;
                sums[3 * i + 2] += pixels[i] & 0xff;
            }
        }
        int[] merged = new int[width * height];
        for (int i = 0; i < merged.length; i++) {
            merged[i] = 0xff000000 | (int) (sums[3 * i] / paths.length) << 16 | (int) (sums[3 * i + 1] / paths.length) << 8
                    | (int) (sums[3 * i + 2] / paths.length);
        }
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            Bitmap.createBitmap(merged, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
            return 0;
        } catch (IOException e) {
            return -2;
        }
    }
}

// Stand-in for the algorithm engine's offset conversions (the native engine is not rebuilt), on
// the offsets the Asset stand-in makes (see OffsetUtil): merging two one-lens images' offsets
// gives the offset of the two images side by side, the second one's lens turned half round.
package com.melsatra.algorithm;

import com.melsatra.graphicpath.render.util.OffsetUtil;

import java.util.Locale;

/**
 * The algorithm engine's conversions between lens offset strings.
 */
public class OffsetConvert {
    /** The offset of the two lenses' images blended into one, from each image's offset (empty if they don't merge). */
    public static String mergeSubOffset(String offset1, String offset2) {
        if (OffsetUtil.getLensCount(offset1) != 1 || OffsetUtil.getLensCount(offset2) != 1) {
            return "";
        }
        String[] first = offset1.split("_");
        String[] second = offset2.split("_");
        double width = Double.parseDouble(first[7]);
        double height = Math.max(Double.parseDouble(first[8]), Double.parseDouble(second[8]));
        return String.format(Locale.US, "2_%s_%s_%s_%s_%s_%s_%s_%s_%s_%s_%s_%s_%s_%s", first[1], first[2], first[3], first[4], first[5], first[6],
                number(width + Double.parseDouble(second[1])), second[2], second[3], number(Double.parseDouble(second[4]) + 180), second[5], second[6],
                number(width + Double.parseDouble(second[7])), number(height));
    }

    private static String number(double value) {
        return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
    }
}

// Stand-in for the render engine's lens offset reading (the native engine is not rebuilt). It reads
// the offsets the Asset stand-in makes: the lens count, then six numbers per lens (its circle's
// centre x, y and radius, and its yaw, pitch and roll), then the image's width and height. Such an
// offset names no lens type, and the stand-in converts none for lens accessories.
package com.melsatra.graphicpath.render.util;

import com.melsatra.graphicpath.render.source.AssetInfo;

import java.util.ArrayList;

/**
 * The engine's reading of a lens offset string (its validity, lens type and count) and the choice
 * of the offset to render an asset with.
 */
public class OffsetUtil {
    /** The offset's numbers, or null where it is not one lens count, six numbers per lens, a width and a height. */
    static double[] numbers(String offset) {
        if (offset == null || offset.isEmpty()) return null;
        String[] parts = offset.split("_");
        double[] out = new double[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) out[i] = Double.parseDouble(parts[i]);
        } catch (NumberFormatException e) {
            return null;
        }
        int count = (int) out[0];
        if (count < 1 || out.length != 1 + 6 * count + 2) return null;
        for (int lens = 0; lens < count; lens++) {
            if (out[1 + 6 * lens + 2] <= 0) return null;
        }
        return out;
    }

    public static boolean isValid(String offset) {
        return numbers(offset) != null;
    }

    public static boolean isSupported(String offset) {
        double[] numbers = numbers(offset);
        return numbers != null && numbers[0] <= 2;
    }

    /** The stand-in's offsets are made from the image's size, none from a calibration. */
    public static boolean isDefault(String offset) {
        return isValid(offset);
    }

    public static int getLensType(String offset) {
        return -1;
    }

    public static int getLensCount(String offset) {
        double[] numbers = numbers(offset);
        return numbers == null ? 0 : (int) numbers[0];
    }

    /** The asset's offset of the first version in preferVersions it holds, converted for the lens accessories the options enable. */
    public static String resolvePreferredRenderOffset(AssetInfo assetInfo, ArrayList<Integer> preferVersions,
                                                      OffsetConvertOptions options) {
        if (preferVersions != null) {
            for (Integer version : preferVersions) {
                String offset = version == null ? null : version == 2 ? assetInfo.offsetV2 : version == 3 ? assetInfo.offsetV3 : version == 6 ? assetInfo.offsetV6 : null;
                if (offset != null && !offset.isEmpty()) return offset;
            }
        }
        return assetInfo.offset;
    }

    /** The lens accessories (shells, diving cases, filters, add-on lenses) the offset is converted for. */
    public static class OffsetConvertOptions {
        public boolean enableWaterProof;
        public boolean enableDivingWater;
        public boolean enableDivingAir;
        public boolean enableDivingWaterV2;
        public boolean enableDivingAirV2;
        public boolean enableProtectiveShell;
        public boolean enableProtectiveShellSphere;
        public boolean enableAverageShell;
        public boolean enableDivingWaterPro;
        public boolean enableDivingAirPro;
        public boolean enableND;
        public boolean enableMicro;
        public boolean enablePlasticProtectiveShell;
        public boolean enableGlassProtectiveShell;
        public boolean enableWideAngle;
        public boolean enableMicro50MM;
        public boolean enableMicro116MM;
        public boolean enableMicro215MM;
        public boolean enableMicro380MM;
    }
}

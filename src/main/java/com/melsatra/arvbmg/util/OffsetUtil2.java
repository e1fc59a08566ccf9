/*
 * Picks the render offset string for a capture by flattening a Java description of that capture
 * into one long native call. OffsetUtil2ResolveInfo gathers the accessory flags, the capture kind,
 * the candidate offset strings, the camera and firmware text, and optional video crop values. Both
 * resolve methods unpack every field into positional native arguments. The preferred-offset
 * variant also turns an ordered list of OffsetVersion values into their integer codes, while
 * IsSupported checks a single offset string on its own.
 */
package com.melsatra.arvbmg.util;

import java.util.ArrayList;

public final class OffsetUtil2 {
    // 需要和Native端的OffsetVersion保持一致
    public enum OffsetVersion {
        /**
         * UNKNOWN is -1 and the codes jump from 3 to 6, so a code is not the ordinal; always
         * convert through getOffsetValue or fromInt.
         */
        OFFSET_VERSION_UNKNOWN(-1),
        OFFSET_VERSION_V1(1),
        OFFSET_VERSION_V2(2),
        OFFSET_VERSION_V3(3),
        OFFSET_VERSION_V6(6);

        /**
         * Stored boxed but unboxed by getOffsetValue, so callers only ever see a primitive int.
         */
        private final Integer offsetValue;

        OffsetVersion(Integer value) {
            offsetValue = value;
        }

        public int getOffsetValue() {
            return offsetValue;
        }

        static public OffsetUtil2.OffsetVersion fromInt(int offsetValue) {
            // Linear scan over all five constants. For example, fromInt(6) returns
            // OFFSET_VERSION_V6 and fromInt(-1) returns OFFSET_VERSION_UNKNOWN, while fromInt(4)
            // finds no match and throws.
            for (OffsetUtil2.OffsetVersion offset : OffsetUtil2.OffsetVersion.values()) {
                if (offset.getOffsetValue() == offsetValue) {
                    return offset;
                }
            }
            throw new IllegalArgumentException("Invalid value: " + offsetValue);
        }
    };

    /**
     * Thirteen accessory flags, all false by default, that both resolve methods pass unchanged to
     * native code.
     */
    public static final class OffsetUtil2ConvertOptions {
        public boolean enableWaterProof = false;
        public boolean enableDivingWater = false;
        public boolean enableDivingAir = false;
        public boolean enableDivingWaterV2 = false;
        public boolean enableDivingAirV2 = false;
        public boolean enableProtectiveShell = false;
        public boolean enableProtectiveShellSphere = false;
        public boolean enableGlassProtectiveShell = false;
        public boolean enablePlasticProtectiveShell = false;
        public boolean enableAverageShell = false;
        public boolean enableDivingWaterPro = false;
        public boolean enableDivingAirPro = false;
        public boolean enableND = false;


        public boolean needsConvert() {
            // True when at least one of the thirteen flags is set, so a fresh instance returns
            // false.
            return enableWaterProof || enableDivingWater || enableDivingAir || enableDivingWaterV2 || enableDivingAirV2 || enableProtectiveShell || enableProtectiveShellSphere || enableAverageShell || enableDivingWaterPro || enableDivingAirPro || enableND || enableGlassProtectiveShell || enablePlasticProtectiveShell;
        }
    };

    /**
     * Plain mutable holder with no validation. options must be set before either resolve method
     * runs, because both read its fields without a null check and would throw
     * NullPointerException.
     */
    public static class OffsetUtil2ResolveInfo {
        public OffsetUtil2ConvertOptions options;
        public boolean isSelfie;
        public boolean isVideo;
        public boolean isBulletTimeVideo;
        public String originalOffset;
        public String offsetV1;
        public String offsetV2;
        public String offsetV3;
        public String offsetV6;
        public String cameraName;
        public String fwVersion;

        // 如果是视频则可能需要这些参数来辅助判断
        public int cropWindowSrcWidth = -1;
        /**
         * Like the source width above, these crop values and the frame rate default to -1, so a
         * caller that never fills them, as for a still image, passes -1 for each to native code.
         */
        public int cropWindowSrcHeight = -1;
        public int cropWindowDstWidth = -1;
        public int cropWindowDstHeight = -1;
        public int cropOffsetX = -1;
        public int cropOffsetY = -1;
        public double videoFramerate = -1;
    };

    /**
     * This class has no static block calling ARVBMGLibsLoader.load(), so the library holding these
     * natives must already be loaded; otherwise any native call here fails with
     * UnsatisfiedLinkError.
     */
    public static boolean IsSupported(
            String originalOffset) {
        return nativeIsSupported(originalOffset);
    }

    // 底层OffsetUtil2::ResolveRenderOffsetWithOffsetResolveInfo
    public static String ResolveRenderOffsetWithOffsetResolveInfo(
            OffsetUtil2ResolveInfo resolveInfo,
            String offset) {
        // Passes thirty capture fields plus the explicit offset, in exactly the declared native
        // order. Neighbouring parameters share a type, so a swap would compile yet send the wrong
        // value. resolveInfo.originalOffset and the offset argument travel as separate values.
        return nativeResolveRenderOffsetWithOffsetResolveInfo(
            resolveInfo.options.enableWaterProof,
            resolveInfo.options.enableDivingWater,
            resolveInfo.options.enableDivingAir,
            resolveInfo.options.enableDivingWaterV2,
            resolveInfo.options.enableDivingAirV2,
            resolveInfo.options.enableProtectiveShell,
            resolveInfo.options.enableProtectiveShellSphere,
            resolveInfo.options.enableGlassProtectiveShell,
            resolveInfo.options.enablePlasticProtectiveShell,
            resolveInfo.options.enableAverageShell,
            resolveInfo.options.enableDivingWaterPro,
            resolveInfo.options.enableDivingAirPro,
            resolveInfo.options.enableND,
            resolveInfo.isSelfie,
            resolveInfo.isVideo,
            resolveInfo.isBulletTimeVideo,
            resolveInfo.originalOffset,
            resolveInfo.offsetV1,
            resolveInfo.offsetV2,
            resolveInfo.offsetV3,
            resolveInfo.offsetV6,
            resolveInfo.cameraName,
            resolveInfo.fwVersion,
            resolveInfo.cropWindowSrcWidth,
            resolveInfo.cropWindowSrcHeight,
            resolveInfo.cropWindowDstWidth,
            resolveInfo.cropWindowDstHeight,
            resolveInfo.cropOffsetX,
            resolveInfo.cropOffsetY,
            resolveInfo.videoFramerate,
            offset);
    }

    // 底层OffsetUtil2::ResolvePreferredRenderOffsetWithOffsetInfo
    // int 是 OffsetVersion 的 value，需要显式转化
    public static String ResolvePreferredRenderOffsetWithOffsetInfo(
            OffsetUtil2ResolveInfo resolveInfo,
            ArrayList<OffsetUtil2.OffsetVersion> orderedVersions) {
        // Copies the versions in list order into an array of their codes, so [V3, V1, UNKNOWN]
        // becomes {3, 1, -1}. An empty list yields an empty array, and a null element throws
        // NullPointerException.
        int size = orderedVersions.size();
        int[] convertedVersions = new int[size];
        for (int i = 0; i < size; i++) {
            convertedVersions[i] = orderedVersions.get(i).getOffsetValue();
        }
        // Same thirty fields in the same order as the other resolve method, with the converted
        // version codes in place of an offset string.
        return nativeResolvePreferredRenderOffsetWithOffsetInfo(
            resolveInfo.options.enableWaterProof,
            resolveInfo.options.enableDivingWater,
            resolveInfo.options.enableDivingAir,
            resolveInfo.options.enableDivingWaterV2,
            resolveInfo.options.enableDivingAirV2,
            resolveInfo.options.enableProtectiveShell,
            resolveInfo.options.enableProtectiveShellSphere,
            resolveInfo.options.enableGlassProtectiveShell,
            resolveInfo.options.enablePlasticProtectiveShell,
            resolveInfo.options.enableAverageShell,
            resolveInfo.options.enableDivingWaterPro,
            resolveInfo.options.enableDivingAirPro,
            resolveInfo.options.enableND,
            resolveInfo.isSelfie,
            resolveInfo.isVideo,
            resolveInfo.isBulletTimeVideo,
            resolveInfo.originalOffset,
            resolveInfo.offsetV1,
            resolveInfo.offsetV2,
            resolveInfo.offsetV3,
            resolveInfo.offsetV6,
            resolveInfo.cameraName,
            resolveInfo.fwVersion,
            resolveInfo.cropWindowSrcWidth,
            resolveInfo.cropWindowSrcHeight,
            resolveInfo.cropWindowDstWidth,
            resolveInfo.cropWindowDstHeight,
            resolveInfo.cropOffsetX,
            resolveInfo.cropOffsetY,
            resolveInfo.videoFramerate,
            convertedVersions);
    }

    static private native boolean nativeIsSupported(
            String offset);

    /**
     * The parameter order here defines the native signature that the Java caller fills by
     * position. Adding or reordering a field means changing this declaration, its caller and the
     * native side together.
     */
    static private native String nativeResolveRenderOffsetWithOffsetResolveInfo(
            boolean enableWaterProof,
            boolean enableDivingWater,
            boolean enableDivingAir,
            boolean enableDivingWaterV2,
            boolean enableDivingAirV2,
            boolean enableProtectiveShell,
            boolean enableProtectiveShellSphere,
            boolean enableGlassProtectiveShell,
            boolean enablePlasticProtectiveShell,
            boolean enableAverageShell,
            boolean enableDivingWaterPro,
            boolean enableDivingAirPro,
            boolean enableND,
            boolean isSelfie,
            boolean isVideo,
            boolean isBulletTimeVideo,
            String originalOffset,
            String offsetV1,
            String offsetV2,
            String offsetV3,
            String offsetV6,
            String cameraName,
            String fwVersion,
            int cropWindowSrcWidth,
            int cropWindowSrcHeight,
            int cropWindowDstWidth,
            int cropWindowDstHeight,
            int cropOffsetX,
            int cropOffsetY,
            double videoFramerate,
            String offset);

    /**
     * Differs from the previous declaration only in its last parameter, the ordered version codes,
     * which native code receives as an int array.
     */
    static private native String nativeResolvePreferredRenderOffsetWithOffsetInfo(
            boolean enableWaterProof,
            boolean enableDivingWater,
            boolean enableDivingAir,
            boolean enableDivingWaterV2,
            boolean enableDivingAirV2,
            boolean enableProtectiveShell,
            boolean enableProtectiveShellSphere,
            boolean enableGlassProtectiveShell,
            boolean enablePlasticProtectiveShell,
            boolean enableAverageShell,
            boolean enableDivingWaterPro,
            boolean enableDivingAirPro,
            boolean enableND,
            boolean isSelfie,
            boolean isVideo,
            boolean isBulletTimeVideo,
            String originalOffset,
            String offsetV1,
            String offsetV2,
            String offsetV3,
            String offsetV6,
            String cameraName,
            String fwVersion,
            int cropWindowSrcWidth,
            int cropWindowSrcHeight,
            int cropWindowDstWidth,
            int cropWindowDstHeight,
            int cropOffsetX,
            int cropOffsetY,
            double videoFramerate,
            int[] orderedOffsetVersions);
}

package com.melsatra.graphicpath.render.util;

import com.melsatra.graphicpath.render.RenderLibsLoader;
import com.melsatra.graphicpath.render.source.AssetInfo;

import java.util.ArrayList;

/**
 * The engine's reading of a lens offset string (its validity, lens type and count) and the choice
 * of the offset to render an asset with.
 */
public class OffsetUtil {
    static {
        RenderLibsLoader.load();
    }

    public static native boolean isValid(String offset);

    public static native boolean isSupported(String offset);

    public static native boolean isDefault(String offset);

    public static native int getLensType(String offset);

    public static native int getLensCount(String offset);

    /** The asset's offset of the first version in preferVersions it holds, converted for the lens accessories the options enable. */
    public static native String resolvePreferredRenderOffset(AssetInfo assetInfo, ArrayList<Integer> preferVersions,
                                                            OffsetConvertOptions options);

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

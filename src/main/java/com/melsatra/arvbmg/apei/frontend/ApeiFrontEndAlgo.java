/*
 * Wraps a native front-end processing object. The constructor creates the native object, tags it
 * "ApeiFrontEndAlgo" and keeps the given INSFrontEndConfig. The config groups paths, models,
 * thumbnail settings and trim ranges. getPerformance returns the native performance string as is.
 */
package com.melsatra.arvbmg.apei.frontend;

import com.melsatra.arvbmg.apei.common.INSDebugConfig;
import com.melsatra.arvbmg.apei.common.INSRenderConfig;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;

public class ApeiFrontEndAlgo extends BMGNativeObjectRef {

    private native static long nativeCreateObj();

    private native boolean nativeRun();

    private native String nativeGetPerformance();

    private INSFrontEndConfig config;
    public ProcessCallback callback;


    public interface ProcessCallback {
        void onProgress(double ratio);
    }

    /**
     * The int values are what native calls receive. ApeiEstimate passes variant.value, which is 0
     * or 1.
     */
    public enum ModelVariant {
        STANDARD(0),
        LIGHT_V1(1),
        ;

        public final int value;

        ModelVariant(int value) {
            this.value = value;
        }
    }

    public ApeiFrontEndAlgo(INSFrontEndConfig config) {
        super(nativeCreateObj(), "ApeiFrontEndAlgo");
        this.config = config;
    }

    /**
     * Each trim array defaults to one entry of -1.0, and parallel defaults to false. Every other
     * field starts at the Java default of null, 0 or false.
     */
    public static class INSFrontEndConfig {
        public String rootDir;
        public INSRenderConfig renderConfig;
        public INSDebugConfig debugConfig;
        public ModelIDPath[] modelIDPaths;
        public String[] urls;
        public boolean saveResultJson;
        public String modelPath;
        public String modelPathSnpe;
        public String nnapicachePath;
        public String cachePath;
        public String stabCachePath;
        public int modelVariant;
        public String thumbnailStitchOffset;
        public boolean thumbnailColorAdjustEnable;
        public int thumbnailWidth;
        public int thumbnailHeight;
        public double[] trimStartInMsArray = new double[]{-1.0};
        public double[] trimEndInMsArray = new double[]{-1.0};
        public boolean parallel = false;
        public String triggerSource;
    }

    public String getPerformance() {
        return nativeGetPerformance();
    }

}

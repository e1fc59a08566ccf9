// Stand-in for the engine's number plate detector (the native engine is not rebuilt): its models are not run, so it finds no plate.
package com.melsatra.arvbmg.aieditor;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;
import com.melsatra.graphicpath.insmedia.common.VideoSampleGroup;

/**
 * The engine's number plate detector: its models, and the plate found in a frame.
 */
public class NumberPlateDetect extends BMGNativeObjectRef {
    public NumberPlateDetect() {
        super(nativeCreate(), "NumberPlateDetect");
    }

    public boolean init(ModelIDPath[] modelPaths) {
        return modelPaths != null && modelPaths.length > 0;
    }

    /** Finds a plate in the frame; true with its rect (x, y, width, height, pixels) in rect. */
    public boolean run(VideoSampleGroup group, double[] rect) {
        return false;
    }

    private static long nativeCreate() {
        return newNativeRef();
    }
}

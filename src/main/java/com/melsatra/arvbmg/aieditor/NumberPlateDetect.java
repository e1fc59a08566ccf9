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

    public native boolean init(ModelIDPath[] modelPaths);

    /** Finds a plate in the frame; true with its rect (x, y, width, height, pixels) in rect. */
    public native boolean run(VideoSampleGroup group, double[] rect);

    private static native long nativeCreate();
}

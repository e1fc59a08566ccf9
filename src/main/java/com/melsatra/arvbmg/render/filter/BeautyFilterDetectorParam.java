/*
 * Java handle for a native beauty detector parameter object. The value constructor forwards all 26
 * arguments unchanged to createNativeWrap, without null checks or defaults, which differs from the
 * AE variant's handling of compositionName. The returned pointer is stored through NativeObjectRef
 * under the name "BeautyFilterDetectorParam".
 */
package com.melsatra.arvbmg.render.filter;

import com.melsatra.insbase.nativeref.NativeBuffer;
import com.melsatra.insbase.nativeref.NativeObjectRef;

public class BeautyFilterDetectorParam extends NativeObjectRef {

    /**
     * Argument order and types must match the native implementation, because JNI binds them by
     * position. Note that flipY comes before flipX.
     */
    private static native long createNativeWrap(
            String path,
            int filterType,
            int filterStrength,
            int modelSize,
            int faceNum,
            float facePadding,
            String modelName,
            int angleOrientation,
            boolean flipY,
            boolean flipX,
            boolean useDetector,
            boolean debug,
            double borderSize,
            int borderType,
            boolean vINVOLVE_CANCEL_ALL,
            boolean vINVOLVE_RT_BOTH_OMIT,
            boolean vINVOLVE_LIVE_DATASET,
            boolean v_calculate_head_mask,
            long maskDataType,
            String modelRootPath,
            String maskModelName,
            String effectParamPath,
            NativeBuffer evenMergeParameters,
            double timeStamp,
            String facebeautyParam,
            String env
    );

    public BeautyFilterDetectorParam(
            String path,
            int filterType,
            int filterStrength,
            int modelSize,
            int faceNum,
            float facePadding,
            String modelName,
            int angleOrientation,
            boolean flipY,
            boolean flipX,
            boolean useDetector,
            boolean debug,
            double borderSize,
            int borderType,
            boolean vINVOLVE_CANCEL_ALL,
            boolean vINVOLVE_RT_BOTH_OMIT,
            boolean vINVOLVE_LIVE_DATASET,
            boolean v_calculate_head_mask,
            long maskDataType,
            String modelRootPath,
            String maskModelName,
            String effectParamPath,
            NativeBuffer evenMergeParameters,
            double timeStamp,
            String facebeautyParam,
            String env) {
        // The native object is built inside the this(...) argument, so it exists before
        // NativeObjectRef receives its pointer. Any null string or buffer is passed straight
        // through.
        this(createNativeWrap(
                path,
                filterType,
                filterStrength,
                modelSize,
                faceNum,
                facePadding,
                modelName,
                angleOrientation,
                flipY,
                flipX,
                useDetector,
                debug,
                borderSize,
                borderType,
                vINVOLVE_CANCEL_ALL,
                vINVOLVE_RT_BOTH_OMIT,
                vINVOLVE_LIVE_DATASET,
                v_calculate_head_mask,
                maskDataType,
                modelRootPath,
                maskModelName,
                effectParamPath,
                evenMergeParameters,
                timeStamp,
                facebeautyParam,
                env), "BeautyFilterDetectorParam");
    }

    /**
     * Wraps an existing native pointer without allocating a new one. The value constructor also
     * delegates here.
     */
    public BeautyFilterDetectorParam(long wrapPtr, String className) {
        super(wrapPtr, className);
    }
}

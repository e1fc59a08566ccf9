/*
 * Applies a clip's 2D transform, extra transform, crop, clear color and two crop modes to a native
 * filter object. setParam reads each part of a ClipRenderInfo parameter and forwards only the
 * parts that are present. Nested objects are skipped when null and the two mode integers when -1,
 * so this call sends nothing to native code for those parts. The native handle comes from
 * nativeCreateWrap in the constructor.
 */
package com.melsatra.arvbmg.render.filter;

import android.util.Log;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

public class Transform2DCropFilter extends BMGFilterObject {

    public Transform2DCropFilter(RenderLifecycle lifecycle) {
        super(nativeCreateWrap(), "Transform2DCropFilter", lifecycle);
    }

    public void setParam(final ClipRenderInfo.Filters.Transform2DCropFilterParam param) {
        // A null param is only logged, and no native setter is reached.
        if (param == null) {
            Log.e("Transform2DCropFilter", "setParam: param == null");
            return;
        }
        final ClipRenderInfo.Filters.Transform2DCropFilterParam.Transform transform = param.transform;
        if (transform != null) {
            Log.i("Transform2DCropFilter", "setParam: applying ");
            // The argument order is X and Y offset, then X and Y scale rate, then rotation in
            // degrees; setExtraTransform below takes the same order.
            setTransform(transform.offsetX, transform.offsetY, transform.scaleRateX, transform.scaleRateY, transform.rotateDegree);
        }
        final ClipRenderInfo.Filters.Transform2DCropFilterParam.Transform extraTransform = param.extraTransform;
        if (extraTransform != null) {
            Log.i("Transform2DCropFilter", "setExtraTransform: applying ");
            setExtraTransform(extraTransform.offsetX, extraTransform.offsetY, extraTransform.scaleRateX, extraTransform.scaleRateY, extraTransform.rotateDegree);
        }
        final ClipRenderInfo.Filters.Transform2DCropFilterParam.Crop crop = param.crop;
        if (crop != null) {
            // The four crop components are passed as doubles with no range check or interpretation
            // on the Java side.
            setCrop(crop.x, crop.y, crop.z, crop.w);
        }
        final ClipRenderInfo.Filters.Transform2DCropFilterParam.ClearColor clearColor = param.clearColor;
        if (clearColor != null) {
            Log.i("Transform2DCropFilter", "setClearColor: applying ");
            // Like crop, the clear color goes over as four raw components x, y, z, w.
            setClearColor(clearColor.x, clearColor.y, clearColor.z, clearColor.w);
        }
        final int cropContainMode = param.cropContainMode;
        // A value of -1 marks an unset mode: a value of 0 is forwarded, while -1 is skipped.
        if (cropContainMode != -1) {
            Log.i("Transform2DCropFilter", "setCropContainMode: applying ");
            setCropContainMode(cropContainMode);
        }
        final int cropOutAspectMode = param.cropOutAspectMode;
        if (cropOutAspectMode != -1) {
            Log.i("Transform2DCropFilter", "setCropContainMode: applying ");
            setCropOutAspectMode(cropOutAspectMode);
        }
    }

    private native void setTransform(double offsetX, double offsetY, double scaleRateX, double scaleRateY, double rotateDegree);

    private native void setExtraTransform(double offsetX, double offsetY, double scaleRateX, double scaleRateY, double rotateDegree);

    private native void setCrop(double x, double y, double z, double w);

    private native void setClearColor(double x, double y, double z, double w);

    private native void setCropContainMode(int mode);

    private native void setCropOutAspectMode(int mode);

    private static native long nativeCreateWrap();
}

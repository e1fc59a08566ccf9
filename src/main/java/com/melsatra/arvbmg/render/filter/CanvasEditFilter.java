/*
 * Native canvas-edit filter configured from a CanvasEditFilterParam. setParam logs and ignores a
 * null param. It applies the transform only when one is present and always pushes the blur and
 * full-screen flags.
 */
package com.melsatra.arvbmg.render.filter;

import android.util.Log;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

public class CanvasEditFilter extends BMGFilterObject {
    private static native long nativeCreateWrap();

    public CanvasEditFilter(RenderLifecycle renderLifecycle) {
        super(nativeCreateWrap(), "CanvasEditFilter", renderLifecycle);
    }

    public void setParam(ClipRenderInfo.Filters.CanvasEditFilterParam param) {
        if(param == null) {
            Log.e("CanvasEditFilter", "setParam: param == null");
            return;
        }
        // When transform is null, setTransform is not called, so whatever transform the native
        // filter already holds stays in effect.
        if(param.transform != null) {
            Log.i("CanvasEditFilter", "setParam: applying ");
            setTransform(param.transform.offsetX, param.transform.offsetY,
                    param.transform.scaleRateX,
                    param.transform.scaleRateY,
                    param.transform.rotateDegree);
        }
        // These two flags are sent on every call, even when the transform was skipped.
        setNeedBlur(param.needBlur);
        setCanTransformAllScreen(param.canTransformAllScreen);
    }

    private native void setTransform(double offsetX, double offsetY, double scaleRateX, double scaleRateY, double rotateDegree);
    private native void setNeedBlur(boolean needBlur);
    private native void setCanTransformAllScreen(boolean canTransformAllScreen);
}

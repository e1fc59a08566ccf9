/*
 * Binds a native pop-out composite effect to the shared effect filter base. The JNI handle is
 * created by createNativeWrap before the base constructor runs. Only resource config gets
 * Java-side work before it reaches native code.
 */
package com.melsatra.arvbmg.render.filter;

import com.melsatra.arvbmg.effect.INSEffectResource;
import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

import java.util.HashMap;

public class PopOutCompositeFilter extends BaseEffectFilter {

    public PopOutCompositeFilter(RenderLifecycle lifecycle) {
        super(createNativeWrap(), "PopOutCompositeFilter", lifecycle);
    }

    @Override
    protected native void nativeInitResConfig(String localRes, String localPath, String[] runtimeParamKeys, String[] runtimeParamValues, String transid);

    @Override
    protected native void nativeSetRuntimeParam(String[] paramKey, Object[] paramValue);

    @Override
    protected native void nativeSetStartTimeMs(double ms);

    @Override
    protected native void nativeSetFps(double fps);

    @Override
    public void initResConfig(INSEffectResource resource) {
        if (resource != null) {
            if (resource.imageVideoResPath == null) {
                resource.imageVideoResPath = new HashMap<>();
            }
            // The key is added only when the map lacks it, so a value already placed by the caller
            // is kept. A field value of 512 is stored as "512".
            if (!resource.imageVideoResPath.containsKey("maskTargetShortSide")) {
                resource.imageVideoResPath.put("maskTargetShortSide", String.valueOf(resource.maskTargetShortSide));
            }
        }
        // This is reached with a null resource too.
        super.initResConfig(resource);
    }

    private static native long createNativeWrap();
}

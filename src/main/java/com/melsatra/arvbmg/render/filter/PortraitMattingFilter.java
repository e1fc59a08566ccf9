/*
 * Wraps a native portrait matting effect in the shared effect filter base. A static native factory
 * supplies the handle to the base constructor. The native overrides carry export mode, resource
 * config, runtime params, start and end times, and fps straight to native code, with no Java-side
 * logic.
 */
package com.melsatra.arvbmg.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

public class PortraitMattingFilter extends BaseEffectFilter {

    public PortraitMattingFilter(RenderLifecycle lifecycle) {
        super(createNativeWrap(), "PortraitMattingFilter", lifecycle);
    }

    @Override
    protected native void nativeSetIsExport(boolean isExport);

    @Override
    protected native void nativeInitResConfig(String localRes, String localPath, String[] runtimeParamKeys, String[] runtimeParamValues, String transid);

    @Override
    protected native void nativeSetRuntimeParam(String[] paramKey, Object[] paramValue);

    @Override
    protected native void nativeSetStartTimeMs(double ms);

    @Override
    protected native void nativeSetEndTimeMs(double ms);

    @Override
    protected native void nativeSetFps(double fps);

    private static native long createNativeWrap();
}

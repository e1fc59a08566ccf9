/*
 * Minimal native effect filter: the base receives a handle from createNativeWrap, and only
 * resource config and runtime params are routed to native code here. The other base hooks are not
 * overridden in this class.
 */
package com.melsatra.arvbmg.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

public class TestFilter extends BaseEffectFilter {
    public TestFilter(RenderLifecycle lifecycle) {
        super(createNativeWrap(), "TestFilter", lifecycle);
    }

    @Override
    protected native void nativeInitResConfig(String localRes, String localPath, String[] runtimeParamKeys, String[] runtimeParamValues, String transid);

    @Override
    protected native void nativeSetRuntimeParam(String[] paramKey, Object[] paramValue);

    private static native long createNativeWrap();
}

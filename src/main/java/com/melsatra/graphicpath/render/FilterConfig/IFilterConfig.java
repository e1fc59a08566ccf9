/*
 * Java handle for a native filter configuration. The static block loads the render libraries
 * before any native method binds, and name, nickname, UUID and bit-depth support all come from
 * native code.
 */
package com.melsatra.graphicpath.render.FilterConfig;

import com.melsatra.graphicpath.render.RenderLibsLoader;
import com.melsatra.insbase.nativeref.NativeObjectRef;

public abstract class IFilterConfig extends NativeObjectRef implements FilterInterface {

    static {
        RenderLibsLoader.load();
    }

    public IFilterConfig(long jniPointer, String classId) {
        super(jniPointer, classId);
    }

    @Override
    public int getInterfType() {
        // Type 0 marks a config, while FilterObject reports 1.
        return 0;
    }

    @Override
    public native String getName();

    public native String getNickName();

    public native String getUUID();

    @Override
    public boolean isSupportsBitDepth(int bitDepth) {
        return nativeIsSupportsBitDepth(bitDepth);
    }

    private native boolean nativeIsSupportsBitDepth(int bitDepth);
}

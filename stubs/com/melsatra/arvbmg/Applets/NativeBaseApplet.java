// Stand-in for the engine's native applet base (the native engine is not rebuilt).
package com.melsatra.arvbmg.Applets;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

/**
 * A native applet: a job the engine runs on a media file (process()).
 */
public abstract class NativeBaseApplet extends BMGNativeObjectRef {
    public NativeBaseApplet(long nativeRef, String name) {
        super(nativeRef, name);
    }

    public abstract void process();
}

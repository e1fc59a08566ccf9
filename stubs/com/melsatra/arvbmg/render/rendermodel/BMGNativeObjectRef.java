// Stand-in for the arvbmg engine's native object handle (the native engine is not rebuilt).
package com.melsatra.arvbmg.render.rendermodel;

import com.melsatra.arvbmg.util.ARVBMGLibsLoader;
import com.melsatra.insbase.nativeref.NativeObjectRef;

/**
 * Handle to a native object of the arvbmg engine; loads the engine's library first.
 */
public class BMGNativeObjectRef extends NativeObjectRef {
    static {
        ARVBMGLibsLoader.load();
    }

    public BMGNativeObjectRef(long nativeRef, String name) {
        super(nativeRef, name);
    }
}

package com.melsatra.arvbmg.render.filter;

import com.melsatra.arvbmg.util.ARVBMGLibsLoader;
import com.melsatra.graphicpath.lifecycle.RenderLifecycle;
import com.melsatra.graphicpath.render.filter.FilterObject;

/**
 * A filter of the arvbmg engine; loads the engine's library first.
 */
public abstract class BMGFilterObject extends FilterObject {
    static {
        ARVBMGLibsLoader.load();
    }

    public BMGFilterObject(long jniPointer, String classId, RenderLifecycle lifecycle) {
        super(jniPointer, classId, lifecycle);
    }
}

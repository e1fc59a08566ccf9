/*
 * Base for effect filters that turns Java-side effect configuration into the array shapes that
 * native calls take. initResConfig flattens the resource path map into parallel key and value
 * arrays. setRuntimeParam does the same for runtime parameter values. The export, fps and time
 * setters pass through to protected hooks that do nothing unless a subclass overrides them. Every
 * subclass must implement the two abstract native hooks.
 */
package com.melsatra.arvbmg.render.filter;

import com.melsatra.arvbmg.effect.INSEffectResource;
import com.melsatra.arvbmg.effect.INSFilterParamValue;
import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseEffectFilter extends BMGFilterObject {

    protected BaseEffectFilter(long wrapPtr, String className, RenderLifecycle renderLifecycle) {
        super(wrapPtr, className, renderLifecycle);
    }

    public void setIsExport(boolean isExport) {
        nativeSetIsExport(isExport);
    }

    public void setFps(double fps) {
        nativeSetFps(fps);
    }

    public void setStartTimeMs(double timeMs) {
        nativeSetStartTimeMs(timeMs);
    }

    public void setEndTimeMs(double timeMs) {
        nativeSetEndTimeMs(timeMs);
    }

    public void initResConfig(INSEffectResource resConfig) {
        if (null == resConfig) {
            return;
        }

        // These stay null when the path map is null or empty, so the native side then receives
        // null arrays rather than empty ones.
        String[] keys = null;
        String[] values = null;

        if (null != resConfig.imageVideoResPath && !resConfig.imageVideoResPath.isEmpty()) {
            List<String> keyList = new ArrayList<>();
            List<String> valueList = new ArrayList<>();

            // A single pass over one entrySet keeps keys[i] paired with values[i]. For example,
            // {a=x.png} gives keys ["a"] and values ["x.png"].
            for (Map.Entry<String, String> entry : resConfig.imageVideoResPath.entrySet()) {
                keyList.add(entry.getKey());
                valueList.add(entry.getValue());
            }
            // Passing a zero-length String[] makes toArray allocate a correctly typed array of the
            // list's size.
            String[] emptyArray = new String[] {};
            keys = keyList.toArray(emptyArray);
            values = valueList.toArray(emptyArray);
        }

        nativeInitResConfig(resConfig.resourceRootPath, resConfig.maskResPath, keys, values, resConfig.eyePointPath);
    }

    public void setRuntimeParam(Map<String, INSFilterParamValue> paramMap) {
        // A null or empty map skips the native call completely, so earlier runtime values are not
        // cleared through this method.
        if (null == paramMap || paramMap.isEmpty()) {
            return;
        }

        List<String> keyList = new ArrayList<>();
        List<Object> valueList = new ArrayList<>();

        for (Map.Entry<String, INSFilterParamValue> entry : paramMap.entrySet()) {
            keyList.add(entry.getKey());
            // A null entry value is sent as null at that key's index, so the two arrays stay the
            // same length.
            valueList.add((null != entry.getValue()) ? entry.getValue().value : null);
        }
        String[] emptyArray = new String[] {};
        String[] keys = keyList.toArray(emptyArray);
        // The values become an Object[] because each entry's value can be any type.
        Object[] values = valueList.toArray();

        nativeSetRuntimeParam(keys, values);
    }

    protected abstract void nativeInitResConfig(String resourceRootPath, String maskPath, String[] imageVideoKeys,
                                                String[] imageVideoValues, String eyePointPath);

    /**
     * The default does nothing, so a subclass that does not override this hook silently ignores
     * the setting. The same holds for the three hooks below.
     */
    protected void nativeSetIsExport(boolean isExport) {
    }

    protected void nativeSetFps(double fps) {
    }

    protected void nativeSetStartTimeMs(double timeMs) {
    }

    protected void nativeSetEndTimeMs(double timeMs) {
    }

    protected abstract void nativeSetRuntimeParam(String[] keys, Object[] values);
}

package com.melsatra.graphicpath.insmedia.previewer2;

import java.util.HashMap;
import java.util.Map;

/**
 * The previewer's play options: values under the engine's numeric option keys.
 */
public class Options {
    private final Map<Integer, Object> values = new HashMap<>();

    public void setBool(int key, boolean value) {
        values.put(key, value);
    }

    public void setInt(int key, int value) {
        values.put(key, value);
    }

    public void setInt64(int key, long value) {
        values.put(key, value);
    }

    public void setDouble(int key, double value) {
        values.put(key, value);
    }

    /** The value set under the key, or null. */
    public Object get(int key) {
        return values.get(key);
    }
}

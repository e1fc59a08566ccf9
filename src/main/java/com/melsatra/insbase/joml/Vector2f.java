/*
 * Plain mutable holder of two float components; x() and y() only read the public fields.
 */
package com.melsatra.insbase.joml;

/**
 * A 2-component float vector.
 */
public class Vector2f {
    public float x;
    public float y;

    public Vector2f() {
    }

    public Vector2f(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float x() {
        return x;
    }

    public float y() {
        return y;
    }
}

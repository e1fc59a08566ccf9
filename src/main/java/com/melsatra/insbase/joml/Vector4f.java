/*
 * Plain mutable holder of four float components with no operations; the no-argument constructor
 * leaves all four zero.
 */
package com.melsatra.insbase.joml;

/**
 * A 4-component float vector.
 */
public class Vector4f {
    public float x;
    public float y;
    public float z;
    public float w;

    public Vector4f() {
    }

    public Vector4f(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }
}

/*
 * Mutable three-float vector; Quaternionf.transform rotates one in place, and length returns the
 * Euclidean norm of its components.
 */
package com.melsatra.insbase.joml;

/**
 * A 3-component float vector.
 */
public class Vector3f {
    public float x;
    public float y;
    public float z;

    public Vector3f() {
    }

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }
}

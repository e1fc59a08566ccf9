/*
 * Plain mutable holder of three double components with no operations; a new one is all zero.
 */
package com.melsatra.insbase.joml;

/**
 * A 3-component double vector.
 */
public class Vector3d {
    public double x;
    public double y;
    public double z;

    public Vector3d() {
    }

    public Vector3d(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}

package com.melsatra.insbase.joml;

/**
 * A double rotation quaternion (x, y, z, w); a new one is the identity (0, 0, 0, 1).
 * The rotating calls post-multiply: this = this * R.
 */
public class Quaterniond {
    public double x;
    public double y;
    public double z;
    public double w = 1.0;

    public Quaterniond() {
    }

    public Quaterniond(double x, double y, double z, double w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /** this = this * (qx, qy, qz, qw). */
    private Quaterniond mul(double qx, double qy, double qz, double qw) {
        double nx = w * qx + x * qw + y * qz - z * qy;
        double ny = w * qy - x * qz + y * qw + z * qx;
        double nz = w * qz + x * qy - y * qx + z * qw;
        double nw = w * qw - x * qx - y * qy - z * qz;
        x = nx;
        y = ny;
        z = nz;
        w = nw;
        return this;
    }

    /** Rotates by angleY about Y, then angleX about X, then angleZ about Z (radians). */
    public Quaterniond rotateYXZ(double angleY, double angleX, double angleZ) {
        mul(0.0, Math.sin(angleY * 0.5), 0.0, Math.cos(angleY * 0.5));
        mul(Math.sin(angleX * 0.5), 0.0, 0.0, Math.cos(angleX * 0.5));
        return mul(0.0, 0.0, Math.sin(angleZ * 0.5), Math.cos(angleZ * 0.5));
    }

    /** Sets this to the rotation rotateYXZ(angleY, angleX, angleZ) of the identity. */
    public Quaterniond rotationYXZ(double angleY, double angleX, double angleZ) {
        x = y = z = 0.0;
        w = 1.0;
        return rotateYXZ(angleY, angleX, angleZ);
    }

    /** Inverts this quaternion in place. */
    public Quaterniond invert() {
        double n = x * x + y * y + z * z + w * w;
        x = -x / n;
        y = -y / n;
        z = -z / n;
        w = w / n;
        return this;
    }

    /** The angles (x, y, z) of this rotation taken as X, then Y, then Z about the rotated axes, in radians. */
    public Vector3d getEulerAnglesXYZ(Vector3d eulerAngles) {
        eulerAngles.x = Math.atan2(2.0 * (x * w - y * z), 1.0 - 2.0 * (x * x + y * y));
        eulerAngles.y = Math.asin(Math.max(-1.0, Math.min(1.0, 2.0 * (x * z + y * w))));
        eulerAngles.z = Math.atan2(2.0 * (z * w - x * y), 1.0 - 2.0 * (y * y + z * z));
        return eulerAngles;
    }
}

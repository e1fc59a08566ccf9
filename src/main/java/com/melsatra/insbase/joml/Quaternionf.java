package com.melsatra.insbase.joml;

/**
 * A float rotation quaternion (x, y, z, w); a new one is the identity (0, 0, 0, 1).
 * The rotating calls post-multiply: this = this * R.
 */
public class Quaternionf {
    public float x;
    public float y;
    public float z;
    public float w = 1f;

    public Quaternionf() {
    }

    public Quaternionf(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public Quaternionf(double x, double y, double z, double w) {
        this((float) x, (float) y, (float) z, (float) w);
    }

    /** this = this * (qx, qy, qz, qw). */
    private Quaternionf mul(float qx, float qy, float qz, float qw) {
        float nx = w * qx + x * qw + y * qz - z * qy;
        float ny = w * qy - x * qz + y * qw + z * qx;
        float nz = w * qz + x * qy - y * qx + z * qw;
        float nw = w * qw - x * qx - y * qy - z * qz;
        x = nx;
        y = ny;
        z = nz;
        w = nw;
        return this;
    }

    /** Rotates by angleY about Y, then angleX about X, then angleZ about Z (radians). */
    public Quaternionf rotateYXZ(float angleY, float angleX, float angleZ) {
        mul(0f, (float) Math.sin(angleY * 0.5), 0f, (float) Math.cos(angleY * 0.5));
        mul((float) Math.sin(angleX * 0.5), 0f, 0f, (float) Math.cos(angleX * 0.5));
        return mul(0f, 0f, (float) Math.sin(angleZ * 0.5), (float) Math.cos(angleZ * 0.5));
    }

    /** Inverts this quaternion in place. */
    public Quaternionf invert() {
        float n = x * x + y * y + z * z + w * w;
        x = -x / n;
        y = -y / n;
        z = -z / n;
        w = w / n;
        return this;
    }

    /** Rotates v in place by this (unit) quaternion and returns it. */
    public Vector3f transform(Vector3f v) {
        float tx = 2f * (y * v.z - z * v.y);
        float ty = 2f * (z * v.x - x * v.z);
        float tz = 2f * (x * v.y - y * v.x);
        float vx = v.x + w * tx + (y * tz - z * ty);
        float vy = v.y + w * ty + (z * tx - x * tz);
        float vz = v.z + w * tz + (x * ty - y * tx);
        v.x = vx;
        v.y = vy;
        v.z = vz;
        return v;
    }

    /** The angles (x, y, z) of this rotation taken as rotateYXZ(y, x, z), in radians. */
    public Vector3f getEulerAnglesYXZ(Vector3f eulerAngles) {
        float s = -2f * (y * z - w * x);
        eulerAngles.x = (float) Math.asin(Math.max(-1f, Math.min(1f, s)));
        eulerAngles.y = (float) Math.atan2(x * z + y * w, 0.5f - y * y - x * x);
        eulerAngles.z = (float) Math.atan2(y * x + w * z, 0.5f - x * x - z * z);
        return eulerAngles;
    }

    /** Spherical interpolation from this to target by alpha, stored in dest. */
    public Quaternionf slerp(Quaternionf target, float alpha, Quaternionf dest) {
        float cosom = x * target.x + y * target.y + z * target.z + w * target.w;
        float absCosom = Math.abs(cosom);
        float scale0, scale1;
        if (1f - absCosom > 1e-6f) {
            float sinSqr = 1f - absCosom * absCosom;
            float sinom = (float) (1.0 / Math.sqrt(sinSqr));
            float omega = (float) Math.atan2(sinSqr * sinom, absCosom);
            scale0 = (float) (Math.sin((1.0 - alpha) * omega) * sinom);
            scale1 = (float) (Math.sin(alpha * omega) * sinom);
        } else {
            scale0 = 1f - alpha;
            scale1 = alpha;
        }
        scale1 = cosom >= 0f ? scale1 : -scale1;
        float nx = scale0 * x + scale1 * target.x;
        float ny = scale0 * y + scale1 * target.y;
        float nz = scale0 * z + scale1 * target.z;
        float nw = scale0 * w + scale1 * target.w;
        dest.x = nx;
        dest.y = ny;
        dest.z = nz;
        dest.w = nw;
        return dest;
    }

    /** Writes this rotation into dest as a rotation matrix. */
    public Matrix4f get(Matrix4f dest) {
        float w2 = w * w, x2 = x * x, y2 = y * y, z2 = z * z;
        float xy = x * y, xz = x * z, yw = y * w, yz = y * z, xw = x * w, zw = z * w;
        return dest.set(new float[]{
                w2 + x2 - z2 - y2, 2f * (xy + zw), 2f * (xz - yw), 0f,
                2f * (xy - zw), y2 - z2 + w2 - x2, 2f * (yz + xw), 0f,
                2f * (yw + xz), 2f * (yz - xw), z2 - y2 - x2 + w2, 0f,
                0f, 0f, 0f, 1f});
    }
}

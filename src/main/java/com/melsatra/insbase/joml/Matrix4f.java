package com.melsatra.insbase.joml;

/**
 * A 4x4 float matrix, stored column-major (m[column * 4 + row]). A new matrix is the identity.
 * The transforming calls post-multiply: this = this * T.
 */
public class Matrix4f {
    private final float[] m = new float[16];

    public Matrix4f() {
        identity();
    }

    public Matrix4f identity() {
        java.util.Arrays.fill(m, 0f);
        m[0] = m[5] = m[10] = m[15] = 1f;
        return this;
    }

    /** The element at the given column and row. */
    public float get(int column, int row) {
        return m[column * 4 + row];
    }

    /** Writes the 16 elements in column-major order into dest. */
    public float[] get(float[] dest) {
        System.arraycopy(m, 0, dest, 0, 16);
        return dest;
    }

    public Matrix4f set(float[] columnMajor) {
        System.arraycopy(columnMajor, 0, m, 0, 16);
        return this;
    }

    public Matrix4f scale(float x, float y, float z) {
        for (int r = 0; r < 4; r++) {
            m[r] *= x;
            m[4 + r] *= y;
            m[8 + r] *= z;
        }
        return this;
    }

    /** Rotates by angle radians about the axis (x, y, z), which is normalized first. */
    public Matrix4f rotate(float angle, float x, float y, float z) {
        float len = (float) Math.sqrt(x * x + y * y + z * z);
        x /= len;
        y /= len;
        z /= len;
        float s = (float) Math.sin(angle), c = (float) Math.cos(angle), t = 1f - c;
        float[] r = {
                t * x * x + c, t * x * y + s * z, t * x * z - s * y, 0f,
                t * x * y - s * z, t * y * y + c, t * y * z + s * x, 0f,
                t * x * z + s * y, t * y * z - s * x, t * z * z + c, 0f,
                0f, 0f, 0f, 1f};
        return mul(r);
    }

    public Matrix4f rotateX(float angle) {
        return rotate(angle, 1f, 0f, 0f);
    }

    public Matrix4f rotateY(float angle) {
        return rotate(angle, 0f, 1f, 0f);
    }

    public Matrix4f rotateZ(float angle) {
        return rotate(angle, 0f, 0f, 1f);
    }

    /** this = this * right (right column-major). */
    Matrix4f mul(float[] right) {
        float[] out = new float[16];
        for (int c = 0; c < 4; c++) {
            for (int r = 0; r < 4; r++) {
                float sum = 0f;
                for (int k = 0; k < 4; k++) {
                    sum += m[k * 4 + r] * right[c * 4 + k];
                }
                out[c * 4 + r] = sum;
            }
        }
        return set(out);
    }
}

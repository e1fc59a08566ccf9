/*
 * Converts rotations between quaternions and yaw, pitch and roll angles in radians. It uses the
 * joml quaternion types for the Y-X-Z order and raw quaternion components for a Z-Y-X variant.
 */
package com.melsatra.insta360.basemedia.util;

import com.melsatra.insbase.joml.Quaterniond;
import com.melsatra.insbase.joml.Quaternionf;
import com.melsatra.insbase.joml.Vector3f;

public class QuaternionUtils {

    public static float[] quatToYawPitch(Quaternionf quat) {
        // Rotates the forward axis (0,0,-1) and reads yaw as its heading around Y and pitch as its
        // elevation; the identity rotation gives yaw 0 and pitch 0.
        Vector3f camw = quat.transform(new Vector3f(0, 0, -1));
        double phi = Math.atan2(-camw.x, -camw.z);
        double theta = Math.asin(camw.y / camw.length());

        Vector3f camup = quat.transform(new Vector3f(0, 1, 0));
        // When the rotated up vector points down, the same view is expressed with pitch reflected
        // past vertical and yaw turned by pi, then both are wrapped into [-pi, pi).
        if (camup.y <= 0) {
            theta = Math.PI - theta;
            phi += Math.PI;
            if (theta >= Math.PI) theta -= 2.f * Math.PI;
            if (phi >= Math.PI) phi -= 2.f * Math.PI;
        }
        return new float[]{(float) phi, (float) theta};
    }
    public static float[] quatToEuler(Quaternionf quat) {
        Vector3f angles = quat.getEulerAnglesYXZ(new Vector3f());
        // Returns the Y, X and Z components in that order, the same order eulerToQuat takes yaw,
        // pitch and roll.
        return new float[]{angles.y, angles.x, angles.z};
    }

    public static Quaternionf eulerToQuat(float yaw, float pitch, float roll) {
        return new Quaternionf().rotateYXZ(yaw, pitch, roll);
    }

    public static Quaterniond eulerToQuatd(float yaw, float pitch, float roll) {
        return new Quaterniond().rotateYXZ(yaw, pitch, roll);
    }


    // 四元数转欧拉角
    public static double[] quaternionToEulerZYX(double w, double x, double y, double z) {
        double[] angles = new double[3];
        // 依次为绕 z, y, x 轴的旋转
        angles[0] = Math.atan2(2 * (w * z + x * y), 1 - 2 * (z * z + y * y));
        double sinY = 2 * (w * y - z * x);
        // Rounding can push sinY past ±1, where asin gives NaN; clamping pins the angle to ±pi/2
        // instead.
        if (Math.abs(sinY) >= 1) {
            angles[1] = Math.copySign(Math.PI / 2, sinY);
        } else {
            angles[1] = Math.asin(sinY);
        }
        angles[2] = Math.atan2(2 * (w * x + y * z), 1 - 2 * (x * x + y * y));
        return angles;
    }

}

package com.melsatra.algorithm;

import com.melsatra.insbase.joml.Matrix4f;

/**
 * Stand-in for the engine's sky-mirror helpers (the native library is not rebuilt). A frame turned
 * by any roll stays covered by a square as wide as its diagonal; the crop rect is the frame's place
 * (x, y, width, height in pixels) centred in that square, and the render matrix turns the view by
 * the roll (degrees) about its centre.
 */
public class SkyMirrorUtil {

    public static class BigSize {
        public int bigWidth;
        public int bigHeight;
        public int[] cropRect;
    }

    public static BigSize getBigWidthAndHeightForRollRotation(int width, int height) {
        BigSize size = new BigSize();
        int side = (int) Math.ceil(Math.sqrt((double) width * width + (double) height * height));
        size.bigWidth = side;
        size.bigHeight = side;
        size.cropRect = new int[]{(side - width) / 2, (side - height) / 2, width, height};
        return size;
    }

    public static Matrix4f getSkyMirrorRenderMatrix(int viewWidth, int viewHeight, float rollDegree) {
        return new Matrix4f().rotateZ((float) Math.toRadians(rollDegree));
    }
}

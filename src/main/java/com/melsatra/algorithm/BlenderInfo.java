package com.melsatra.algorithm;

/**
 * Settings of the template blender.
 */
public class BlenderInfo {
    /** How the two fisheye images lie in the blender's input. */
    public static final class FisheyeArrangement {
        /** Side by side in one image. */
        public static final int CONNECTED = 0;
        /** One above the other in one image. */
        public static final int VCONNECTED = 1;
        /** One image per lens. */
        public static final int SEPERATED = 2;

        private FisheyeArrangement() {
        }
    }
}

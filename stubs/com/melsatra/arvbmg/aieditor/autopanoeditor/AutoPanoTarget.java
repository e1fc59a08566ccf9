package com.melsatra.arvbmg.aieditor.autopanoeditor;

import com.melsatra.insbase.joml.Vector2f;

/**
 * Stand-in for the engine's auto-pano target (the native AI editor is not rebuilt): a tracked
 * target's box as projected on screen.
 */
public class AutoPanoTarget {

    /** The box's four corners on screen (null when off screen), and whether it faces the camera. */
    public static class TargetBox {
        public Vector2f lt;
        public Vector2f rt;
        public Vector2f lb;
        public Vector2f rb;
        public boolean facingCamera;

        public boolean isFacingCamera() {
            return facingCamera;
        }
    }
}

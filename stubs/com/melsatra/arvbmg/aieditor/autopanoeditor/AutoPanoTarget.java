package com.melsatra.arvbmg.aieditor.autopanoeditor;

import com.melsatra.arvbmg.common.ModelState;
import com.melsatra.insbase.joml.Quaterniond;
import com.melsatra.insbase.joml.Vector2f;

/**
 * Stand-in for the engine's auto-pano target (the native AI editor is not rebuilt): a target seen
 * from startTimeMs to endTimeMs, with its model states by time; a time outside has none.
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

    public int targetID;
    public double startTimeMs;
    public double endTimeMs;
    public ModelState[] modelStates = new ModelState[0];

    /** The last state at or before the time, within the target's span. */
    public ModelState getModelStateByTime(double timeMs) {
        if (timeMs < startTimeMs || timeMs > endTimeMs) {
            return null;
        }
        ModelState found = null;
        for (ModelState state : modelStates) {
            if (state.timestampMs <= timeMs) {
                found = state;
            }
        }
        return found;
    }

    /** No box is projected without the engine's target geometry. */
    public TargetBox getTargetBoxOnScreen(double timeMs, Quaterniond cameraRotation, float distance, float xFov, double aspectRatio) {
        return null;
    }
}

package com.melsatra.arvbmg.transition;

import org.json.JSONObject;

/**
 * Stand-in for the engine's transition description (not rebuilt), read by
 * TransitionProcessor.readTransitionJsonStr: the frame count (out-point less in-point) and the
 * camera layers of the outgoing (1) and incoming (2) clip.
 */
public class TransitionInfo {
    public int frameCount;
    public LayerInfo layerInfo1;
    public LayerInfo layerInfo2;

    /** A camera layer: its transform ("ks") and the frames it spans. */
    public static class LayerInfo {
        public final JSONObject transform;
        public final double inPoint;
        public final int frameCount;

        public LayerInfo(JSONObject transform, double inPoint, int frameCount) {
            this.transform = transform;
            this.inPoint = inPoint;
            this.frameCount = frameCount;
        }
    }
}

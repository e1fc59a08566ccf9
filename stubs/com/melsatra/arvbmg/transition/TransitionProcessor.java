package com.melsatra.arvbmg.transition;

import com.melsatra.arvbmg.render.lottie.data.CompositionData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the engine's transition camera processor (not rebuilt): a clip's camera moved by a
 * lottie camera layer over the transition's duration. The layer's "ry", "rx" and "rz" (degrees) turn
 * the clip's yaw, pitch and roll, and its scale "s" (percent) narrows the fov (200% halves it).
 */
public class TransitionProcessor {
    private final TransState origin;
    private final TransitionInfo.LayerInfo layer;
    private final int startFrame;
    private final long durationMs;

    public TransitionProcessor(TransState origin, TransitionInfo.LayerInfo layer, int startFrame, long durationMs) {
        this.origin = origin;
        this.layer = layer;
        this.startFrame = startFrame;
        this.durationMs = durationMs;
    }

    /** Reads a lottie JSON's frame count and its first two layers as the clips' camera layers. */
    public static TransitionInfo readTransitionJsonStr(String json) {
        JSONObject composition;
        try {
            composition = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        TransitionInfo info = new TransitionInfo();
        double inPoint = composition.optDouble("ip", 0);
        info.frameCount = (int) Math.round(composition.optDouble("op", inPoint + 1) - inPoint);
        JSONArray layers = composition.optJSONArray("layers");
        info.layerInfo1 = layer(layers, 0, inPoint, info.frameCount);
        info.layerInfo2 = layer(layers, 1, inPoint, info.frameCount);
        return info;
    }

    private static TransitionInfo.LayerInfo layer(JSONArray layers, int index, double inPoint, int frameCount) {
        JSONObject layer = layers == null ? null : layers.optJSONObject(index);
        return layer == null ? null : new TransitionInfo.LayerInfo(layer.optJSONObject("ks"), inPoint, frameCount);
    }

    /** Whether the processor has a camera layer to move the clip's camera by. */
    public boolean isOpen() {
        return layer != null && layer.transform != null && durationMs > 0;
    }

    /** The clip's camera at a time (milliseconds from the transition's start). */
    public TransState getTransitionState(long positionMs) {
        TransState state = new TransState();
        state.distance = origin.distance;
        state.fov = origin.fov;
        state.yaw = origin.yaw;
        state.pitch = origin.pitch;
        state.roll = origin.roll;
        if (!isOpen()) {
            return state;
        }
        double frame = layer.inPoint + startFrame + (double) positionMs * layer.frameCount / durationMs;
        state.yaw += value(layer.transform.optJSONObject("ry"), frame, 0);
        state.pitch += value(layer.transform.optJSONObject("rx"), frame, 0);
        state.roll += value(layer.transform.optJSONObject("rz"), frame, 0);
        double scale = value(layer.transform.optJSONObject("s"), frame, 100);
        if (scale > 0) {
            state.fov = origin.fov * 100 / scale;
        }
        return state;
    }

    private static double value(JSONObject property, double frame, double fallback) {
        double[] v = CompositionData.valueAt(property, frame);
        return v == null || v.length == 0 ? fallback : v[0];
    }
}

package com.melsatra.arvbmg.render.lottie.data;

import com.melsatra.arvbmg.render.lottie.data.bezierdata.PointBezierData;
import com.melsatra.arvbmg.render.lottie.data.bezierdata.ScaleBezierData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the engine's lottie composition reader (not rebuilt): a lottie JSON's layers, read
 * at a progress 0..1 of its frames (in-point to out-point). Layer 0 is the outgoing clip's, layer 1
 * the incoming clip's. Keyframed values are interpolated linearly between keyframes. Positions and
 * centres are given as fractions of the composition size (positions from its centre), scales as
 * factors (1 = 100%), rotations and opacities as written (degrees, 0..100).
 */
public class CompositionData {
    private final double inPoint;
    private final double outPoint;
    private final double width;
    private final double height;
    private final JSONArray layers;

    public CompositionData(JSONObject json) {
        inPoint = json.optDouble("ip", 0);
        outPoint = json.optDouble("op", inPoint + 1);
        width = json.optDouble("w", 1);
        height = json.optDouble("h", 1);
        layers = json.optJSONArray("layers") != null ? json.optJSONArray("layers") : new JSONArray();
    }

    public boolean containsTransformData() {
        return any("ks");
    }

    public boolean containsEffectData() {
        return any("ef");
    }

    public boolean containsMaskData() {
        return any("masksProperties");
    }

    public FloatBezierData getTransformOpacityByProgress(int layer, float progress) {
        double[] v = transform(layer, "o", progress);
        return v == null ? null : new FloatBezierData((float) v[0]);
    }

    public PointBezierData getTransformPositionByProgress(int layer, float progress) {
        double[] v = transform(layer, "p", progress);
        return v == null ? null : new PointBezierData(new float[]{(float) ((v[0] - width / 2) / width), (float) ((v[1] - height / 2) / height)});
    }

    public ScaleBezierData getTransformScaleByProgress(int layer, float progress) {
        double[] v = transform(layer, "s", progress);
        return v == null ? null : new ScaleBezierData((float) (v[0] / 100), (float) (v[v.length > 1 ? 1 : 0] / 100));
    }

    public FloatBezierData getTransformRotationByProgress(int layer, float progress) {
        double[] v = transform(layer, "r", progress);
        return v == null ? null : new FloatBezierData((float) v[0]);
    }

    public FloatBezierData getEffectGaussianBlurriness(int layer, float progress) {
        double[] v = effect(layer, "Gaussian", 0, progress);
        return v == null ? null : new FloatBezierData((float) v[0]);
    }

    public IntBezierData getEffectGaussianDimensions(int layer, float progress) {
        double[] v = effect(layer, "Gaussian", 1, progress);
        return v == null ? null : new IntBezierData((int) Math.round(v[0]));
    }

    public FloatBezierData getEffectRadialAmount(int layer, float progress) {
        double[] v = effect(layer, "Radial", 0, progress);
        return v == null ? null : new FloatBezierData((float) v[0]);
    }

    public PointBezierData getEffectRadialCenter(int layer, float progress) {
        double[] v = effect(layer, "Radial", 1, progress);
        return v == null || v.length < 2 ? null : new PointBezierData(new float[]{(float) (v[0] / width), (float) (v[1] / height)});
    }

    public IntBezierData getEffectRadialType(int layer, float progress) {
        double[] v = effect(layer, "Radial", 2, progress);
        return v == null ? null : new IntBezierData((int) Math.round(v[0]));
    }

    /** The layer's first mask outline at the progress: x, y pairs as fractions of the composition size. */
    public float[] getMaskShape(int layer, float progress) {
        JSONObject mask = mask(layer);
        double[] v = mask == null ? null : valueAt(mask.optJSONObject("pt"), frame(progress));
        if (v == null) {
            return null;
        }
        float[] shape = new float[v.length];
        for (int i = 0; i < v.length; i++) {
            shape[i] = (float) (v[i] / (i % 2 == 0 ? width : height));
        }
        return shape;
    }

    public FloatBezierData getMaskOpacity(int layer, float progress) {
        JSONObject mask = mask(layer);
        double[] v = mask == null ? null : valueAt(mask.optJSONObject("o"), frame(progress));
        return v == null ? null : new FloatBezierData((float) v[0]);
    }

    private boolean any(String key) {
        for (int i = 0; i < layers.length(); i++) {
            JSONObject layer = layers.optJSONObject(i);
            Object value = layer == null ? null : layer.opt(key);
            if (value instanceof JSONObject || (value instanceof JSONArray && ((JSONArray) value).length() > 0)) {
                return true;
            }
        }
        return false;
    }

    private double frame(float progress) {
        return inPoint + progress * (outPoint - inPoint);
    }

    private double[] transform(int layer, String key, float progress) {
        JSONObject l = layers.optJSONObject(layer);
        JSONObject ks = l == null ? null : l.optJSONObject("ks");
        return ks == null ? null : valueAt(ks.optJSONObject(key), frame(progress));
    }

    /** The value of the index-th parameter of the layer's first effect whose name holds the given word. */
    private double[] effect(int layer, String name, int index, float progress) {
        JSONObject l = layers.optJSONObject(layer);
        JSONArray effects = l == null ? null : l.optJSONArray("ef");
        for (int i = 0; effects != null && i < effects.length(); i++) {
            JSONObject effect = effects.optJSONObject(i);
            if (effect != null && effect.optString("nm").contains(name)) {
                JSONArray params = effect.optJSONArray("ef");
                JSONObject param = params == null ? null : params.optJSONObject(index);
                return param == null ? null : valueAt(param.optJSONObject("v"), frame(progress));
            }
        }
        return null;
    }

    private JSONObject mask(int layer) {
        JSONObject l = layers.optJSONObject(layer);
        JSONArray masks = l == null ? null : l.optJSONArray("masksProperties");
        return masks == null ? null : masks.optJSONObject(0);
    }

    /**
     * A lottie property's value at a frame, flattened to numbers (a shape gives its vertices' x, y):
     * a still value ("a": 0) as written, a keyframed one interpolated linearly between the
     * keyframes around the frame and held before the first and after the last.
     */
    public static double[] valueAt(JSONObject property, double frame) {
        if (property == null) {
            return null;
        }
        Object k = property.opt("k");
        if (property.optInt("a", 0) == 0 || !(k instanceof JSONArray) || !(((JSONArray) k).opt(0) instanceof JSONObject)
                || !((JSONArray) k).optJSONObject(0).has("t")) {
            return flatten(k);
        }
        JSONArray keys = (JSONArray) k;
        JSONObject previous = keys.optJSONObject(0);
        if (frame <= previous.optDouble("t")) {
            return flatten(previous.opt("s"));
        }
        for (int i = 1; i < keys.length(); i++) {
            JSONObject next = keys.optJSONObject(i);
            double t0 = previous.optDouble("t");
            double t1 = next.optDouble("t");
            if (frame <= t1) {
                double[] from = flatten(previous.opt("s"));
                double[] to = flatten(previous.has("e") ? previous.opt("e") : next.has("s") ? next.opt("s") : previous.opt("s"));
                double f = t1 > t0 ? (frame - t0) / (t1 - t0) : 1;
                double[] value = new double[from.length];
                for (int j = 0; j < from.length; j++) {
                    value[j] = j < to.length ? from[j] + (to[j] - from[j]) * f : from[j];
                }
                return value;
            }
            previous = next.has("s") ? next : previous;
        }
        return flatten(previous.has("e") ? previous.opt("e") : previous.opt("s"));
    }

    private static double[] flatten(Object value) {
        java.util.List<Double> out = new java.util.ArrayList<>();
        collect(value, out);
        double[] result = new double[out.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = out.get(i);
        }
        return result;
    }

    private static void collect(Object value, java.util.List<Double> out) {
        if (value instanceof Number) {
            out.add(((Number) value).doubleValue());
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                collect(((JSONArray) value).opt(i), out);
            }
        } else if (value instanceof JSONObject) {
            // a shape: only its vertices
            collect(((JSONObject) value).opt("v"), out);
        }
    }
}

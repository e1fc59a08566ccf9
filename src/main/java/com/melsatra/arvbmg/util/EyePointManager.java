package com.melsatra.arvbmg.util;

/**
 * The eye points of a fov curve (each a fov, a camera distance, a ratio along the curve and a
 * model alpha), and the point at any ratio or fov between them, interpolated linearly.
 */
public class EyePointManager {
    private final EyePoint[] eyePoints;

    public EyePointManager(Config config) {
        this.eyePoints = config.eyePoints != null ? config.eyePoints : new EyePoint[0];
    }

    public EyePoint GetEyePointWithRatio(double ratio) {
        return interpolate(true, ratio);
    }

    public EyePoint GetEyePointWithFov(double fov) {
        return interpolate(false, fov);
    }

    // The points are in curve order; a value outside them takes the nearest end point.
    private EyePoint interpolate(boolean byRatio, double value) {
        if (eyePoints.length == 0) {
            return new EyePoint();
        }
        for (int i = 0; i + 1 < eyePoints.length; i++) {
            EyePoint a = eyePoints[i];
            EyePoint b = eyePoints[i + 1];
            double va = byRatio ? a.ratio : a.fov;
            double vb = byRatio ? b.ratio : b.fov;
            if (i == 0 && (va <= vb ? value <= va : value >= va)) {
                return a.copy();
            }
            if (va <= vb ? value <= vb : value >= vb) {
                double t = vb == va ? 0 : (value - va) / (vb - va);
                EyePoint p = new EyePoint();
                p.fov = a.fov + (b.fov - a.fov) * t;
                p.distance = a.distance + (b.distance - a.distance) * t;
                p.ratio = a.ratio + (b.ratio - a.ratio) * t;
                p.modelAlpha = a.modelAlpha + (b.modelAlpha - a.modelAlpha) * t;
                return p;
            }
        }
        return eyePoints[eyePoints.length - 1].copy();
    }

    public static class Config {
        public EyePoint[] eyePoints;
    }

    public static class EyePoint {
        public double fov;
        public double distance;
        public double ratio;
        public double modelAlpha;

        EyePoint copy() {
            EyePoint p = new EyePoint();
            p.fov = fov;
            p.distance = distance;
            p.ratio = ratio;
            p.modelAlpha = modelAlpha;
            return p;
        }
    }
}

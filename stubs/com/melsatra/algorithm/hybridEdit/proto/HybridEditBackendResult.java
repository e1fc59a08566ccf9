/*
 * Holds the corrected motion as nested values that are set only through their constructors: a map
 * of packages by name, each mapping aspect keys to one motion view, which holds its start and end
 * times, its camera state templates and its transitions from one state id to another.
 */
package com.melsatra.algorithm.hybridEdit.proto;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native hybrid-edit algorithm's result message: only the corrected motion that
 * the one-click film reads (per package name, per view aspect, the camera states and transitions
 * of one motion view). The engine fills it; here it holds what it is built with.
 */
public final class HybridEditBackendResult {

    private HybridEditBackendResult() {
    }

    public static final class CorrectedMotion {
        private final Map<String, MotionPackage> packages;

        public CorrectedMotion(Map<String, MotionPackage> packages) {
            this.packages = packages;
        }

        public Map<String, MotionPackage> getPackagesMap() {
            return Collections.unmodifiableMap(packages);
        }
    }

    public static final class MotionPackage {
        private final Map<Integer, MotionView> aspects;

        public MotionPackage(Map<Integer, MotionView> aspects) {
            this.aspects = aspects;
        }

        public Map<Integer, MotionView> getAspectsMap() {
            return Collections.unmodifiableMap(aspects);
        }
    }

    public static final class MotionView {
        private final double startTimeMs;
        private final double endTimeMs;
        private final List<StateView> cameraStatesTemplate;
        private final List<TransitionView> cameraTransitions;

        public MotionView(double startTimeMs, double endTimeMs, List<StateView> cameraStatesTemplate,
                          List<TransitionView> cameraTransitions) {
            this.startTimeMs = startTimeMs;
            this.endTimeMs = endTimeMs;
            this.cameraStatesTemplate = cameraStatesTemplate;
            this.cameraTransitions = cameraTransitions;
        }

        public double getStartTimeMs() { return startTimeMs; }
        public double getEndTimeMs() { return endTimeMs; }
        public List<StateView> getCameraStatesTemplateList() { return cameraStatesTemplate; }
        public List<TransitionView> getCameraTransitionsList() { return cameraTransitions; }
    }

    public static final class StateView {
        private final String id;
        private final int targetId;
        private final List<Double> timeRatioScope;
        private final double yaw;
        private final double pitch;
        private final double roll;
        private final double fov;
        private final double distance;

        public StateView(String id, int targetId, List<Double> timeRatioScope, double yaw, double pitch,
                         double roll, double fov, double distance) {
            this.id = id;
            this.targetId = targetId;
            this.timeRatioScope = timeRatioScope;
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
            this.fov = fov;
            this.distance = distance;
        }

        public String getId() { return id; }
        public int getTargetId() { return targetId; }
        public List<Double> getTimeRatioScopeList() { return timeRatioScope; }
        public double getYaw() { return yaw; }
        public double getPitch() { return pitch; }
        public double getRoll() { return roll; }
        public double getFov() { return fov; }
        public double getDistance() { return distance; }
    }

    public static final class TransitionView {
        private final String fromState;
        private final String toState;
        private final List<Double> bezierCubic;

        public TransitionView(String fromState, String toState, List<Double> bezierCubic) {
            this.fromState = fromState;
            this.toState = toState;
            this.bezierCubic = bezierCubic;
        }

        public String getFromState() { return fromState; }
        public String getToState() { return toState; }
        public List<Double> getBezierCubicList() { return bezierCubic; }
    }
}

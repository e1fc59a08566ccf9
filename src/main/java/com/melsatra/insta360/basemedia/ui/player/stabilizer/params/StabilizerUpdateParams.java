/*
 * Holds a partial set of stabilization settings in which a null boxed field or array means "not
 * provided", alongside two primitive trim times that always carry a value. A current object is
 * merged with incoming partial ones through update, or with values read back from the engine
 * through updateFromDynamicConfigParam. needUpdateDynamicConfig compares an incoming object
 * against the current one to decide whether the engine config must be rebuilt.
 * toDynamicConfigParams then copies the merged state into a fresh engine config. Arrays move
 * between all of these by reference and are never cloned.
 */
package com.melsatra.insta360.basemedia.ui.player.stabilizer.params;

import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabilization;
import com.melsatra.insta360.basemedia.util.ArrayUtils;

import java.util.Arrays;
import java.util.Objects;

public class StabilizerUpdateParams {
    // 对应到BMGRuntimeStabilization.DynamicConfigParam

    public Double sphereRadius;
    public Double distance;
    public Double camVerticalFovRad;
    public Double heightWidthRatio;
    public Double autoFovRange;
    public Double relativeHorizonThreshold;
    public String offset;
    public Integer stabType;
    public Integer offlineType;
    public Integer onlineType;
    public Boolean enableNightMode;
    /**
     * The three arrays are shared, not copied, by every method here, so changing an array's
     * contents after handing it over changes it for every holder.
     */
    public int[] segmentIndex;
    public double[] segmentSrcTimeMs;
    public double[] clipSrcTimeMs;
    public Boolean enableGravityCalib;
    public Integer projectType;
    public Double boundaryRedundancyRate;
    // 剪切区间
    public double trimStartTimeMs;
    /**
     * The trim times are primitives, default 0.0 and have no unset state, unlike the boxed fields
     * above.
     */
    public double trimEndTimeMs;


    /**
     * Copies each field one-to-one into a new engine config, with nulls staying null and arrays
     * passed by reference; the Ms-suffixed trim fields go into trimStartTime and trimEndTime.
     */
    public BMGRuntimeStabilization.DynamicConfigParam toDynamicConfigParams() {
        BMGRuntimeStabilization.DynamicConfigParam dynamicConfigParam = new BMGRuntimeStabilization.DynamicConfigParam();
        dynamicConfigParam.sphereRadius = sphereRadius;
        dynamicConfigParam.distance = distance;
        dynamicConfigParam.camVerticalFovRad = camVerticalFovRad;
        dynamicConfigParam.heightWidthRatio = heightWidthRatio;
        dynamicConfigParam.autoFovRange = autoFovRange;
        dynamicConfigParam.relativeHorizonThreshold = relativeHorizonThreshold;
        dynamicConfigParam.offset = offset;
        dynamicConfigParam.stabType = stabType;
        dynamicConfigParam.offlineType = offlineType;
        dynamicConfigParam.onlineType = onlineType;
        dynamicConfigParam.enableNightMode = enableNightMode;
        dynamicConfigParam.enableGravityCalib = enableGravityCalib;
        dynamicConfigParam.segmentIndex = segmentIndex;
        dynamicConfigParam.segmentSrcTimeMs = segmentSrcTimeMs;
        dynamicConfigParam.clipSrcTimeMs = clipSrcTimeMs;
        dynamicConfigParam.projectType = projectType;
        dynamicConfigParam.boundaryRedundancyRate = boundaryRedundancyRate;
        dynamicConfigParam.trimStartTime = trimStartTimeMs;
        dynamicConfigParam.trimEndTime = trimEndTimeMs;
        return dynamicConfigParam;
    }

    /**
     * Returns true when at least one field the incoming object sets (non-null) differs from the
     * current value; && binds tighter than ||, so each line is its own null-guarded test. Trim
     * times are not compared, so a change in trim alone returns false. Example: current stabType 1
     * against incoming stabType 1 with every other field null gives false, and incoming distance
     * 2.0 against a current null distance gives true.
     */
    public boolean needUpdateDynamicConfig(StabilizerUpdateParams update) {
        // An incoming array counts as unchanged when it equals the current one element by element
        // or when ArrayUtils.containsAll accepts the current and incoming arrays, so arrays of
        // different lengths can still count as unchanged.
        boolean needUpdate = update.sphereRadius != null && !Objects.equals(sphereRadius, update.sphereRadius)
                || update.distance != null && !Objects.equals(distance, update.distance)
                || update.camVerticalFovRad != null && !Objects.equals(camVerticalFovRad, update.camVerticalFovRad)
                || update.heightWidthRatio != null && !Objects.equals(heightWidthRatio, update.heightWidthRatio)
                || update.offset != null && !Objects.equals(offset, update.offset)
                || update.stabType != null && !Objects.equals(stabType, update.stabType)
                || update.offlineType != null && !Objects.equals(offlineType, update.offlineType)
                || update.onlineType != null && !Objects.equals(onlineType, update.onlineType)
                || update.enableNightMode != null && !Objects.equals(enableNightMode, update.enableNightMode)
                || update.segmentIndex != null && !(Arrays.equals(segmentIndex, update.segmentIndex) || ArrayUtils.containsAll(segmentIndex, update.segmentIndex))
                || update.segmentSrcTimeMs != null && !(Arrays.equals(segmentSrcTimeMs, update.segmentSrcTimeMs) || ArrayUtils.containsAll(segmentSrcTimeMs, update.segmentSrcTimeMs))
                || update.clipSrcTimeMs != null && !(Arrays.equals(clipSrcTimeMs, update.clipSrcTimeMs) || ArrayUtils.containsAll(clipSrcTimeMs, update.clipSrcTimeMs))
                || update.autoFovRange != null && !Objects.equals(autoFovRange, update.autoFovRange)
                || update.relativeHorizonThreshold != null && !Objects.equals(relativeHorizonThreshold, update.relativeHorizonThreshold)
                || update.enableGravityCalib != null && !Objects.equals(enableGravityCalib, update.enableGravityCalib)
                || update.projectType != null && !Objects.equals(projectType, update.projectType)
                || update.boundaryRedundancyRate != null && !Objects.equals(boundaryRedundancyRate, update.boundaryRedundancyRate);
        return needUpdate;
    }

    /**
     * Merges the incoming object into this one: each boxed field or array is overwritten only when
     * the incoming value is non-null, so null means keep the current value.
     */
    public void update(StabilizerUpdateParams update) {
        if (update.sphereRadius != null) {
            sphereRadius = update.sphereRadius;
        }
        if (update.distance != null) {
            distance = update.distance;
        }
        if (update.camVerticalFovRad != null) {
            camVerticalFovRad = update.camVerticalFovRad;
        }
        if (update.heightWidthRatio != null) {
            heightWidthRatio = update.heightWidthRatio;
        }
        if (update.autoFovRange != null) {
            autoFovRange = update.autoFovRange;
        }
        if (update.relativeHorizonThreshold != null) {
            relativeHorizonThreshold = update.relativeHorizonThreshold;
        }
        if (update.offset != null) {
            offset = update.offset;
        }
        if (update.stabType != null) {
            stabType = update.stabType;
        }
        if (update.offlineType != null) {
            offlineType = update.offlineType;
        }
        if (update.onlineType != null) {
            onlineType = update.onlineType;
        }
        if (update.enableNightMode != null) {
            enableNightMode = update.enableNightMode;
        }
        if (update.enableGravityCalib != null) {
            enableGravityCalib = update.enableGravityCalib;
        }
        if (update.segmentIndex != null) {
            segmentIndex = update.segmentIndex;
        }
        if (update.segmentSrcTimeMs != null) {
            segmentSrcTimeMs = update.segmentSrcTimeMs;
        }
        if (update.clipSrcTimeMs != null) {
            clipSrcTimeMs = update.clipSrcTimeMs;
        }
        if (update.projectType != null) {
            projectType = update.projectType;
        }
        if (update.boundaryRedundancyRate != null) {
            boundaryRedundancyRate = update.boundaryRedundancyRate;
        }

        // 剪切信息一定会更新
        trimStartTimeMs = update.trimStartTimeMs;
        // Because the incoming trim values cannot be null, an incoming object that never set them
        // carries 0.0, and a current range of 1000 to 5000 becomes 0 to 0.
        trimEndTimeMs = update.trimEndTimeMs;
    }

    /**
     * Pulls non-null values back from an engine config using the same keep-on-null rule as update,
     * but leaves both trim times untouched; it returns this so the call can be chained.
     */
    public StabilizerUpdateParams updateFromDynamicConfigParam(BMGRuntimeStabilization.DynamicConfigParam param) {
        if (param.sphereRadius != null) {
            this.sphereRadius = param.sphereRadius;
        }
        if (param.distance != null) {
            this.distance = param.distance;
        }
        if (param.camVerticalFovRad != null) {
            this.camVerticalFovRad = param.camVerticalFovRad;
        }
        if (param.heightWidthRatio != null) {
            this.heightWidthRatio = param.heightWidthRatio;
        }
        if (param.autoFovRange != null) {
            this.autoFovRange = param.autoFovRange;
        }
        if (param.relativeHorizonThreshold != null) {
            this.relativeHorizonThreshold = param.relativeHorizonThreshold;
        }
        if (param.offset != null) {
            this.offset = param.offset;
        }
        if (param.stabType != null) {
            this.stabType = param.stabType;
        }
        if (param.offlineType != null) {
            this.offlineType = param.offlineType;
        }
        if (param.onlineType != null) {
            this.onlineType = param.onlineType;
        }
        if (param.enableNightMode != null) {
            this.enableNightMode = param.enableNightMode;
        }
        if (param.enableGravityCalib != null) {
            this.enableGravityCalib = param.enableGravityCalib;
        }
        if (param.segmentIndex != null) {
            this.segmentIndex = param.segmentIndex;
        }
        if (param.segmentSrcTimeMs != null) {
            this.segmentSrcTimeMs = param.segmentSrcTimeMs;
        }
        if (param.clipSrcTimeMs != null) {
            this.clipSrcTimeMs = param.clipSrcTimeMs;
        }
        if (param.projectType != null) {
            this.projectType = param.projectType;
        }
        if (param.boundaryRedundancyRate != null) {
            this.boundaryRedundancyRate = param.boundaryRedundancyRate;
        }
        return this;
    }
}

/*
 * Holds the settings for one gyro resolve as private fields that keep Java defaults (false or 0)
 * until a setter writes them. Each setter stores its value as given, with no checks. Only the
 * preferred stab type, the load flag and single-gyro mode can be read back here; the other fields
 * have no getter in this class.
 */
package com.melsatra.arvbmg.render.gyro;

/**
 * Options for resolving a stabilizer from an asset's gyro data, read by the engine.
 */
public class ResolveGyroOptions {
    private boolean detectFilterType;
    private boolean detectStabType;
    /**
     * The preferred types are separate from the detect flags above: setting a preferred type does
     * not change whether detection is on.
     */
    private int preferredFilterType;
    private int preferredStabType;
    private boolean readInStreamMode;
    /**
     * Stored unchecked, so a zero or negative batch count passes through as is.
     */
    private long readBatchCount;
    private boolean load;
    private boolean darklightOptimize;
    private boolean singleGyroStabilizerMode;
    /**
     * Both ends stay 0 until setTimestampRange writes them together.
     */
    private double timestampStartInMs;
    private double timestampEndInMs;
    /**
     * The five offset-convert flags are independent: setting one never clears another, so several
     * can be true at once.
     */
    private boolean offsetConvertWaterProof;
    private boolean offsetConvertDivingWater;
    private boolean offsetConvertDivingAir;
    private boolean offsetConvertProtectShell;
    private boolean offsetConvertProtectShellSphere;
    private double freezeTimeInMs;
    /**
     * Kept as a float, unlike the double millisecond times above, and may be negative.
     */
    private float exposureTimeOffsetMs;
    private boolean preferMultiIMU;

    public void setDetectFilterType(boolean detectFilterType) {
        this.detectFilterType = detectFilterType;
    }

    public void setDetectStabType(boolean detectStabType) {
        this.detectStabType = detectStabType;
    }

    public void setPreferredFilterType(int preferredFilterType) {
        this.preferredFilterType = preferredFilterType;
    }

    public int getPreferredStabType() {
        return preferredStabType;
    }

    public void setPreferredStabType(int preferredStabType) {
        this.preferredStabType = preferredStabType;
    }

    public void setReadInStreamMode(boolean readInStreamMode) {
        this.readInStreamMode = readInStreamMode;
    }

    public void setReadBatchCount(long readBatchCount) {
        this.readBatchCount = readBatchCount;
    }

    public boolean getLoad() {
        return load;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }

    public void setDarklightOptimize(boolean darklightOptimize) {
        this.darklightOptimize = darklightOptimize;
    }

    public boolean isSingleGyroStabilizerMode() {
        return singleGyroStabilizerMode;
    }

    public void setSingleGyroStabilizerMode(boolean singleGyroStabilizerMode) {
        this.singleGyroStabilizerMode = singleGyroStabilizerMode;
    }

    /**
     * Does not check that start is at most end; for example, (1000, 5000) stores a 4000 ms span
     * and (5000, 1000) is stored just the same.
     */
    public void setTimestampRange(double startInMs, double endInMs) {
        this.timestampStartInMs = startInMs;
        this.timestampEndInMs = endInMs;
    }

    public void setOffsetConvertWaterProof(boolean offsetConvertWaterProof) {
        this.offsetConvertWaterProof = offsetConvertWaterProof;
    }

    public void setOffsetConvertDivingWater(boolean offsetConvertDivingWater) {
        this.offsetConvertDivingWater = offsetConvertDivingWater;
    }

    public void setOffsetConvertDivingAir(boolean offsetConvertDivingAir) {
        this.offsetConvertDivingAir = offsetConvertDivingAir;
    }

    public void setOffsetConvertProtectShell(boolean offsetConvertProtectShell) {
        this.offsetConvertProtectShell = offsetConvertProtectShell;
    }

    public void setOffsetConvertProtectShellSphere(boolean offsetConvertProtectShellSphere) {
        this.offsetConvertProtectShellSphere = offsetConvertProtectShellSphere;
    }

    /**
     * The given presentation time in ms is stored as freezeTimeInMs; it stays 0 until this is
     * called.
     */
    public void setFreezeTime(double ptsInMs) {
        this.freezeTimeInMs = ptsInMs;
    }

    public void setExposureTimeOffsetMs(float exposureTimeOffsetMs) {
        this.exposureTimeOffsetMs = exposureTimeOffsetMs;
    }

    public void setPreferMultiIMU(boolean preferMultiIMU) {
        this.preferMultiIMU = preferMultiIMU;
    }
}

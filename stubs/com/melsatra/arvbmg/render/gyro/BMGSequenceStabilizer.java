package com.melsatra.arvbmg.render.gyro;

import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabilization;
import com.melsatra.graphicpath.insmedia.common.IdxTimed;
import com.melsatra.graphicpath.render.source.Asset;
import com.melsatra.insbase.nativeref.NativeBuffer;

/**
 * Stand-in for the engine's gyro sequence stabilizer (the native engine is not rebuilt). The
 * stand-in camera records no gyro data, so the stabilizer resolved for an asset holds the identity
 * orientation; loadData has nothing to read. The stabilizer's settings and queries past these are
 * the engine's own (native).
 */
public class BMGSequenceStabilizer extends BMGStabilizer {
    private BMGSequenceStabilizer() {
        super(0);
    }

    /** Wraps the engine's stabilizer at wrapPtr. */
    public BMGSequenceStabilizer(long wrapPtr) {
        super(wrapPtr);
    }

    /** A stabilizer for the asset's gyro data; null without an asset. */
    public static BMGSequenceStabilizer resolveSequenceStabilizer(Asset asset, ResolveGyroOptions options) {
        return asset == null ? null : new BMGSequenceStabilizer();
    }

    /** A stabilizer for the asset's gyro data with its data loaded; null without an asset. */
    public static BMGSequenceStabilizer resolveSequenceStabilizerWithLoad(Asset asset, ResolveGyroOptions options) {
        BMGSequenceStabilizer stabilizer = resolveSequenceStabilizer(asset, options);
        if (stabilizer != null) {
            stabilizer.loadData();
        }
        return stabilizer;
    }

    public void loadData() {
    }

    /** Told how far loading the gyro data has come. */
    public interface SequenceStabilizerCallback {
        void onLoadingProgress(long loadedSize, long totalSize);
    }

    public native void setSequenceStabilizerCallback(SequenceStabilizerCallback callback);

    public native void cancelLoad();

    public native void setGyroFilterRenderFovAdjust(double fovScaleHorizontal, double fovScaleVertical);

    public native void setGyroFilterRenderFovAdjust2(double sphereRadius, double renderDist, double renderFovVertical,
                                                     double renderHWRatio, double flatProjFovScaleHorizontal,
                                                     double flatProjFovScaleVertical);

    public native void setFixedCacheSize(int cacheSize);

    public native void setBidirectionOptimize(boolean enable);

    public native void setBatchConsumeCount(long batchConsumeCount);

    public native double checkLookUpRate(double lookForwardRateThreshold, float stabOffsetCenterX,
                                         float stabOffsetCenterY, float stabOffsetCenterZ);

    public native void setBoundaryRedundancyRate(double value);

    public native float getBoundaryRedundancyRate();

    public native void setRelativeHorizonThreshold(double threshold);

    public native double getRelativeHorizonThreshold();

    public native void commit();

    public native boolean isUseMainOrientationWhileStabOff();

    public native void setUseMainOrientationWhileStabOff(boolean use);

    public native void setVideoPtsList(double[] videoPtsList);

    public native void setIdxVideoPtsList(int[] idxList, double[] ptsList);

    public native void setFootageFilterType(int type);

    public native void setOnlineFilterType(int type);

    public native void setTimeMapRawData(Asset timemapAsset);

    public boolean resetFrameTimestampInMs(long[] ptsInMs, boolean needFilterReset) {
        return nativeResetFrameTimestampInMs(ptsInMs, needFilterReset);
    }

    public native boolean nativeResetFrameTimestampInMs(long[] ptsInMs, boolean needFilterReset);

    public native boolean resetFrameTimestampInMs2(double[] ptsInMs, boolean needFilterReset);

    public native void setSourceOffset(String sourceOffset);

    public native float getDelayTimeMs();

    public native void setDelayTimeMs(float delayTimeMs);

    public native void setSpeedUpFlag(boolean flag);

    /** The roll angle at each pts, in a buffer. */
    public NativeBuffer calcRollAngle(double[] ptsList) {
        return new NativeBuffer(nativeCalcRollAngle(ptsList));
    }

    public native long nativeCalcRollAngle(double[] ptsList);

    /** A stabilizer for the part between the two times. */
    public native BMGSequenceStabilizer trim(IdxTimed start, IdxTimed end);

    public native void freezePts(double freezePtsInMs);

    public native void resumeFreezedTime();

    public native boolean ptsFroze();

    public native void setUseGravityCalib(boolean useGravityCalib);

    public native void setNightMode(boolean enableNightMode);

    public native void setAutoRoll(boolean enableAutoRoll);

    public native void setOpenGLMode(boolean enableOpenGLMode);

    public native void setAccelerationRange(int range);

    public native void setGyroRange(int range);

    public native int getZDirectionFlag();

    public native boolean hasMultiInsStabilizer();

    public native double getAutoHorizontalFovRad(double ptsInMs, double horizontalFovRadPreset);

    public native int getProjectType();

    public native void setProjectType(int projectType);

    public native void updateDynamicConfigParam(BMGRuntimeStabilization.DynamicConfigParam param);
}

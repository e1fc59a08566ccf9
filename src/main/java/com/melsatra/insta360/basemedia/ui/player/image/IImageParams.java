/*
 * Declares what the player needs from one photo work, on top of the shared media, render-option,
 * transform, watermark and capture params it extends: an index into a multi-image work, the
 * image's sizes, cache paths and records, and a set of stabilizer operations. SimpleImageParams
 * reads the index-dependent values at the current index and forwards the stabilizer calls,
 * commitStabilizerChange included, to a stabilizer wrapper it is given. While it has no wrapper,
 * those calls mostly do nothing.
 */
package com.melsatra.insta360.basemedia.ui.player.image;

import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams;
import com.melsatra.inskmp.editsdk.vision.convert.IImageRecordConverter;
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord;
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.ui.player.IMediaParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IDefaultTransformParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IFreeCaptureParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IRenderOptionParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IWatermarkParams;
import com.melsatra.insta360.basemedia.ui.player.listener.IOptimizationRunnable;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.wrapper.StabilizerWrapper;

import java.util.List;

/**
 * 一张（或一组连拍中当前 index 的）图片的渲染、防抖与导出参数。
 */
public interface IImageParams extends IMediaParams, IRenderOptionParams, IDefaultTransformParams, IWatermarkParams,
        IFreeCaptureParams, Cloneable {

    /**
     * Narrows the return type so a copy needs no cast. SimpleImageParams gives the copy its own
     * ratio arrays, record lists and playback map, so editing those on one object leaves the other
     * unchanged.
     */
    @Override
    IImageParams clone();

    /**
     * The number of images; the per-image getters read the one at getIndex.
     */
    int getCount();

    int getIndex();

    /**
     * Not range-checked; SimpleImageParams falls back to the first HIGH url when the index lies
     * outside the url array.
     */
    void setIndex(int index);

    String getHighQualityUrl();

    /**
     * A key that changes whenever the image or its render settings change.
     */
    String getIdenticalKey();

    int getSingleGyroStabType();

    double getBoundaryRedundancyRate();

    long[] getExtraInfoPos();

    String getCacheCutSceneImagePath();

    String getCacheTemplateBlenderRootPath();

    /**
     * The source image's EXIF value for the key, null when it has none.
     */
    String getExifMetadata(String key);

    PhotoRecord getPhotoRecord();

    IImageRecordConverter getPhotoRecordConverter();

    Transform2DCropParams getTransform2DCropParams();

    /**
     * SimpleImageParams stores this one instance under every quality type, so later changes to it
     * show in all of them.
     */
    void updateAllPlaybackParam(PlaybackParams playbackParams);

    void commitStabilizerChange();

    int getAIFlowBottomOptPrecision();

    double getAutoFovRange();

    float getBlendAngleRad();

    boolean getExpandFlowWorkRegion();

    IWorkV2 getInnerWork();

    IModelKeyPointProvider getModelKeyPointProvider();

    String getName();

    List<IOptimizationRunnable> getOptimizationRunnableList();

    BMGStabilizer getRuntimeStabilizer();

    int getStabType();

    Float getStabilizerExposureTimeOffsetMs();

    String getUrlForParse();

    int getWidthOrigin();

    int getHeightOrigin();

    int getWidthResolution();

    int getHeightResolution();

    boolean isCoolingShellEnabled();

    boolean isNeedEliminationBottomBlack();

    boolean isSelfie();

    boolean isSupportUpFlowV2();

    boolean isUpdateStabilizerParamsByPanini();

    boolean loadExtraData();

    /**
     * In SimpleImageParams this first cancels any load and then drops the wrapper, so the
     * stabilizer getters return null until a new wrapper is set.
     */
    void resetStabilizer();

    void setStabilizerCacheRootPath(String stabilizerCacheRootPath);

    void setStabilizerWrapper(StabilizerWrapper wrapper);

    void updateAutoFovRange();

    /**
     * SimpleImageParams ignores negative rates and passes zero on.
     */
    void updateBoundaryRedundancyRate(double boundaryRedundancyRate);

    void updateStabilizer(int stabilizerType);

    void updateStabilizerByFovAndDistanceIfNeeded();

    void updateStabilizerByOffset(String offsetPath);

    void updateStabilizerByProjectTypeIfNeeded(int projectType);

    void updateStabilizerEnableGravityCalib();

    void updateStabilizerIsUseMainOrientation();
}

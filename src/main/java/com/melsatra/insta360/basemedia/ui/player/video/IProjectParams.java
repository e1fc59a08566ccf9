/*
 * Declares the settings of a whole project on top of IMediaParams and IWatermarkParams. These
 * cover screen ratio, background music, effect parameters, the list of per-video params,
 * watermark, shared stabilizer, Dolby and cut scene data, mostly as getter and setter pairs.
 * VideoColorSettingUtils reads getVideoParamsList and isDolbyEnabled from it to choose a color
 * setting.
 */
package com.melsatra.insta360.basemedia.ui.player.video;

import com.melsatra.inskmp.editsdk.clipedit.base.watermark.IWatermarkRectCalculator;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene;
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheEffectParams;
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData;
import com.melsatra.insta360.basemedia.model.bgm.BgmClip;
import com.melsatra.insta360.basemedia.ui.player.IMediaParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IWatermarkParams;

import java.util.List;

public interface IProjectParams extends IMediaParams, IWatermarkParams, Cloneable {

    // Screen
    int[] getScreenRatio();

    void setScreenRatio(int[] screenRatio);

    // Bgm
    String getBgmUrl();

    void setBgmUrl(String bgmUrl);

    float getBgmVolume();

    void setBgmVolume(float bgmVolume);

    float getBgmWeight();

    void setBgmWeight(float bgmWeight);

    long[] getBgmRange();

    void setBgmRange(long[] range);

    long getBgmDuration();

    void setBgmDuration(long duration);

    long getBgmOffset();

    void setBgmOffset(long bgmOffset);

    List<BgmClip> getBgmClipList();

    void setBgmClipList(List<BgmClip> bgmClipList);

    double getBgmClipWeight();

    void setBgmClipWeight(double bgmClipWeight);

    // Meishe Effect
    MeisheEffectParams getMeisheEffectParams();

    void setMeisheEffectParams(MeisheEffectParams meisheEffectParams);

    KMPMeisheEffectParams getMeisheEffectParamsV2();

    void setMeisheEffectParamsV2(KMPMeisheEffectParams meisheEffectParamsV2);

    double calculateMediaDuration();

    /**
     * Narrows the return type of clone to IProjectParams; the interface also extends Cloneable.
     */
    IProjectParams clone();

    // VideoParams List
    List<IVideoParams> getVideoParamsList();

    /**
     * resolveColorSetting accepts a null or empty list here and then returns 0.
     */
    void setVideoParamsList(List<IVideoParams> videoParamsList);

    /**
     * 获取与给定VideoParams共享防抖的VideoParams分组
     */
    List<IVideoParams> getVideoParamsListGroupForSharedStabilizer(IVideoParams mediaParams);

    boolean containsBgmData();

    boolean isUseKMPStream();

    void setUseKMPStream(boolean useKMPStream);

    // Watermark
    @Override
    boolean isWatermarkEnabled();

    /**
     * Each watermark getter is redeclared from IWatermarkParams and paired with a setter here.
     */
    void setWatermarkEnabled(boolean watermarkEnabled);

    @Override
    String getWatermarkResourcesPath();

    void setWatermarkResourcesPath(String watermarkResourcesPath);

    @Override
    IWatermarkRectCalculator getWatermarkRectCalculator();

    void setWatermarkRectCalculator(IWatermarkRectCalculator watermarkRectCalculator);

    /**
     * 该工程下的多个VideoParams是否共享一个BMGSequenceStabilizer
     */
    boolean isSharedBMGSequenceStabilizerAmongVideoParamList();

    void setSharedBMGSequenceStabilizerAmongVideoParamList(boolean sharedBMGSequenceStabilizerAmongVideoParamList);

    boolean isDolbyEnabled();

    /**
     * Dolby changes the color setting only when a 10-bit HDR video is present and EGL supports
     * HDR. Otherwise the project gets 1 or 0 whatever this flag is.
     */
    void setDolbyEnabled(boolean dolbyEnabled);

    // CutScene
    String getCacheCutSceneProjectPath();

    void setCacheCutSceneProjectPath(String cacheCutSceneProjectPath);

    List<ICutScene> getCutSceneList();

    void setCutSceneList(List<ICutScene> cutSceneList);

    List<ITransitionMetaData> getTransitionMetaDataList();

    void setTransitionMetaDataList(List<ITransitionMetaData> transitionMetaDataList);

    String getIdenticalKey();
}

/*
 * Chooses which playback parameters an export or playback should use, and how many video tracks
 * they have. The LRV params win when they are requested, the media counts as camera-native and the
 * first LRV URL is non-empty. Otherwise the params for the requested quality are used. If the
 * chosen params are a cube map without cubeMapInfo, or are flagged useDefaultInfo, the choice is
 * redone once at LOW quality. The result bundles the params, a track count that is 1 for LRV, and
 * the quality finally used.
 */
package com.melsatra.insta360.basemedia.ui.player.utils;

import android.text.TextUtils;

import com.melsatra.inskmp.editsdk.work.asset.AssetConstants;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.type.RenderType;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;

public class ExportInfoForPriorUtils {

    /**
     * Track count reported whenever the chosen params are the LRV ones, whatever those params
     * declare.
     */
    public static final int LRV_TRACK_COUNT = 1;

    private static final MediaLogger sLogger = MediaLogger.getLogger(ExportInfoForPriorUtils.class);

    /**
     * Shortcut that starts from HIGH quality and keeps only the URL array of the params that
     * survive the fallback.
     */
    public static String[] getUrlsPrior(IVideoParams videoParams, boolean lrvIfExisted) {
        return getExportInfoForPriorEntity(videoParams, lrvIfExisted, WorkUrlQualityType.HIGH)
                .getPlaybackParams().urls;
    }

    /**
     * 获取优先使用的资源
     */
    public static ExportInfoForPriorEntity getExportInfoForPriorEntity(IVideoParams videoParams, boolean lrvIfExisted, WorkUrlQualityType qualityType) {
        PlaybackParams playbackParams = getPlaybackParams(videoParams, lrvIfExisted, qualityType);
        // 判断高质量cubemapInfo是否存在，不存在则下降到低清资产
        boolean cubemapInfoIsValid = playbackParams.renderType != RenderType.CUBE_MAP
                || playbackParams.cubeMapInfo != null;
        // Valid means the params are not a cube map, or are a cube map with cubeMapInfo present,
        // and useDefaultInfo overrides both to invalid. Example: HIGH returns CUBE_MAP with null
        // cubeMapInfo, so the lookup is repeated with LOW.
        cubemapInfoIsValid = !playbackParams.useDefaultInfo && cubemapInfoIsValid;
        // The fallback happens only once: the LOW result is not rechecked, and if LRV was picked
        // the first time the retry can return the same LRV params.
        if (!cubemapInfoIsValid) {
            sLogger.d("[getExportInfoForPriorEntity] cubemapInfo not valid, use low quality");
            qualityType = WorkUrlQualityType.LOW;
            playbackParams = getPlaybackParams(videoParams, lrvIfExisted, qualityType);
        }

        // Identity comparison, so it is true only if getLrvPlaybackParams returns here the same
        // object it returned inside getPlaybackParams.
        boolean isLrv = videoParams.getLrvPlaybackParams() == playbackParams;
        // lrv，轨道只有一条
        int videoTrackCount = isLrv
                ? LRV_TRACK_COUNT
                : playbackParams.videoTrackCount;
        return new ExportInfoForPriorEntity(playbackParams, videoTrackCount, qualityType);
    }

    /**
     * Null params, a null or empty URL array, or an empty first URL all drop through to the params
     * for qualityType.
     */
    private static PlaybackParams getPlaybackParams(
            IVideoParams videoParams, boolean lrvIfExisted, WorkUrlQualityType qualityType
    ) {
        if (lrvIfExisted && isCameraNativeMedia(videoParams)) {
            PlaybackParams playbackParams = videoParams.getLrvPlaybackParams();
            // 判断playbackParams是否合法
            boolean playbackParamsIsValid = playbackParams != null
                    && playbackParams.urls != null
                    && playbackParams.urls.length > 0;

            if (playbackParamsIsValid) {
                if (!TextUtils.isEmpty(playbackParams.urls[0])) {
                    sLogger.d("getMediaInfoBean, use lrvMediaInfoBean");
                    return playbackParams;
                } else {
                    sLogger.d("getMediaInfoBean, use lrvMediaInfoBean, but lrvMediaInfoBean url is empty, use mainMediaInfoBean instead");
                }
            }
        }
        return videoParams.getPlaybackParamByType(qualityType);
    }

    /**
     * Camera-native means the inner work is an IWorkV2, or is a live photo whose work location
     * equals the cloud value; getInnerWork must not return null.
     */
    private static boolean isCameraNativeMedia(IVideoParams videoParams) {
        boolean isLpp = videoParams.getInnerWork().getFileSceneInfoType() == AssetConstants.FileSceneInfoType.LIVE_PHOTO.getValue();
        return videoParams.getInnerWork() instanceof IWorkV2
                || (videoParams.getInnerWork().getWorkLocation().equals(WorkLocation.Cloud.INSTANCE.getValue()) && isLpp);
    }

    /**
     * 优先使用的资源
     */
    public static class ExportInfoForPriorEntity {

        /** 优先使用的播放信息 */
        private final PlaybackParams mPlaybackParams;
        /** 优先使用的资源的轨道数量 */
        private final int mVideoTrackCount;

        /** 优先使用的WorkUrlQualityType */
        private final WorkUrlQualityType mPriorUseWorkUrlQualityType;

        public ExportInfoForPriorEntity(PlaybackParams playbackParams,
                                        int videoTrackCount,
                                        WorkUrlQualityType priorUseWorkUrlQualityType) {
            mPlaybackParams = playbackParams;
            mVideoTrackCount = videoTrackCount;
            mPriorUseWorkUrlQualityType = priorUseWorkUrlQualityType;
        }

        public PlaybackParams getPlaybackParams() {
            return mPlaybackParams;
        }

        public int getVideoTrackCount() {
            return mVideoTrackCount;
        }

        public WorkUrlQualityType getPriorUseWorkUrlQualityType() {
            return mPriorUseWorkUrlQualityType;
        }
    }
}

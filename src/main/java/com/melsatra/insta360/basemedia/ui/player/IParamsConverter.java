/*
 * Converts between one clip's video params and project-level params in both directions.
 * convertToProjectParams builds a new SimpleProjectParams that wraps the single clip, with one
 * NONE cut scene, and copies its ratio, background music, effect, stream and watermark settings.
 * convertToVideoParams takes the clip at an index from the project and overwrites its screen
 * ratio, background music and watermark fields with project values. It mutates and returns that
 * list element itself.
 */
package com.melsatra.insta360.basemedia.ui.player;

import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LocalLottieCutScene;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LottieCutScene;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.GeneralParamsInnerUtils;
import com.melsatra.insta360.basemedia.ui.player.video.IProjectParams;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;
import com.melsatra.insta360.basemedia.ui.player.video.SimpleProjectParams;

import java.util.Arrays;
import java.util.Collections;

public class IParamsConverter {

    public static IProjectParams convertToProjectParams(IVideoParams videoParams) {
        IProjectParams projectParams = new SimpleProjectParams();
        projectParams.setCacheCutSceneProjectPath(videoParams.getCacheCutSceneVideoPath());
        projectParams.setVideoParamsList(Collections.singletonList(videoParams));
        // One cut scene entry of type NONE, matching the single clip in the list.
        projectParams.setCutSceneList(Collections.singletonList(new LocalLottieCutScene(LottieCutScene.Type.NONE, 0)));
        // Passes the clip's ratio together with whether isRotated2 reports the clip as rotated, so
        // that switchValueIfNeeded can decide whether to swap the two values.
        projectParams.setScreenRatio(GeneralParamsUtils.switchValueIfNeeded(videoParams.getScreenRatio(), GeneralParamsInnerUtils.isRotated2(videoParams)));
        projectParams.setBgmUrl(videoParams.getBgmUrl());
        projectParams.setBgmWeight(videoParams.getBgmWeight());
        projectParams.setBgmRange(videoParams.getBgmRange());
        projectParams.setBgmOffset(videoParams.getBgmOffset());
        projectParams.setBgmDuration(videoParams.getBgmDuration());
        // Volume, both effect param sets and the KMP stream flag are copied only in this
        // direction. convertToVideoParams does not copy them back.
        projectParams.setBgmVolume(videoParams.getBgmVolume());
        projectParams.setBgmClipList(videoParams.getBgmClipList());
        projectParams.setMeisheEffectParams(videoParams.getMeiSheEffectParams());
        projectParams.setMeisheEffectParamsV2(videoParams.getMeiSheEffectV2Params());
        projectParams.setUseKMPStream(videoParams.isUseKMPStream());
        projectParams.setWatermarkResourcesPath(videoParams.getWatermarkResourcesPath());
        projectParams.setWatermarkRectCalculator(videoParams.getWatermarkRectCalculator());
        projectParams.setWatermarkEnabled(videoParams.isWatermarkEnabled());
        return projectParams;
    }

    public static IVideoParams convertToVideoParams(IProjectParams projectParams, int index) {
        // Returns the object stored in the project's list, so the setters below change the
        // project's clip in place. The index must be within the list, or get throws.
        IVideoParams videoParams = projectParams.getVideoParamsList().get(index);
        // 让单路跟随多路大小
        final boolean swap = videoParams.isRotateScreenRatioEnabled() && Arrays.equals(new int[]{videoParams.getScreenRatio()[1], videoParams.getScreenRatio()[0]}, projectParams.getScreenRatio());
        videoParams.setScreenRatio(swap ? videoParams.getScreenRatio() : projectParams.getScreenRatio());
        videoParams.setBgmUrl(projectParams.getBgmUrl());
        videoParams.setBgmWeight(projectParams.getBgmWeight());
        videoParams.setBgmRange(projectParams.getBgmRange());
        videoParams.setBgmOffset(projectParams.getBgmOffset());
        videoParams.setBgmDuration(projectParams.getBgmDuration());
        videoParams.setBgmClipList(projectParams.getBgmClipList());
        videoParams.setWatermarkResourcesPath(projectParams.getWatermarkResourcesPath());
        videoParams.setWatermarkRectCalculator(projectParams.getWatermarkRectCalculator());
        videoParams.setWatermarkEnabled(projectParams.isWatermarkEnabled());
        return videoParams;
    }

}

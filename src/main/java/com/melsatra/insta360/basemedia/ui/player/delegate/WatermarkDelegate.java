/*
 * Builds the render filter that stamps a watermark image onto video clips, and computes where that
 * image sits in the frame. The filter is produced only when both the caller and the injected
 * params enable the watermark and the params' resource file exists and parses. Its placement comes
 * from the params' rect calculator, whose result is rounded to whole pixels and reordered into x,
 * y, width, height.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate;

import android.text.TextUtils;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.graphicpath.render.source.ImageAsset;
import com.melsatra.inskmp.editsdk.clipedit.base.watermark.IWatermarkRectCalculator;
import com.melsatra.inskmp.editsdk.work.asset.AssetBridge;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IWatermarkParams;

import java.io.File;
import java.util.HashMap;

public class WatermarkDelegate {

    private static final MediaLogger sLogger = MediaLogger.getLogger(WatermarkDelegate.class);

    /**
     * Queried on every call rather than cached, so changes in the enable flag, resource path or
     * calculator take effect immediately.
     */
    private IWatermarkParams mWatermarkParams;

    public WatermarkDelegate(IWatermarkParams watermarkParams) {
        mWatermarkParams = watermarkParams;
    }

    /**
     * Both flags must be true; the params flag is never read when the caller's flag is false.
     */
    public boolean isWatermarkEnabled(boolean isWatermarkEnabled) {
        return isWatermarkEnabled && mWatermarkParams.isWatermarkEnabled();
    }

    public ClipRenderInfo.FilterInfo getWatermarkFilterInfo(int videoWidth, int videoHeight, boolean isWatermarkEnabled) {
        return getWatermarkFilterInfo(videoWidth, videoHeight, isWatermarkEnabled, false);
    }

    /**
     * Returns null when the watermark is disabled, the path is empty or missing on disk, or the
     * image fails to parse.
     */
    public ClipRenderInfo.FilterInfo getWatermarkFilterInfo(int videoWidth, int videoHeight,  boolean isWatermarkEnabled, boolean withIntro) {
        if (isWatermarkEnabled(isWatermarkEnabled)) {
            String watermarkResourcesPath = mWatermarkParams.getWatermarkResourcesPath();
            if (!TextUtils.isEmpty(watermarkResourcesPath) && new File(watermarkResourcesPath).exists()) {
                ClipRenderInfo.FilterInfo filterInfo = new ClipRenderInfo.FilterInfo();
                filterInfo.setFilterName("watermark_filter");
                HashMap<String, Object> filterParamsMap = new HashMap<>();
                ImageAsset imageAsset = AssetBridge.INSTANCE.createImageAsset(watermarkResourcesPath);
                if(imageAsset.parse(256).parseResult){
                    filterParamsMap.put("watermark_imageasset", imageAsset);
                    // The filter's rect is always top-aligned (alignBottom false).
                    filterParamsMap.put("watermark_rect", getWatermarkRect(videoWidth, videoHeight, imageAsset.getWidth(), imageAsset.getHeight(), withIntro, false));
                    filterInfo.setFilterParams(filterParamsMap);
                    return filterInfo;
                }else{
                    sLogger.t(new RuntimeException("parse asset fail"));
                }
            }
        }
        return null;
    }

    public float[] getWatermarkRect(int videoWidth, int videoHeight, int watermarkWidth, int watermarkHeight, boolean alignBottom) {
        return getWatermarkRect(videoWidth, videoHeight, watermarkWidth, watermarkHeight, false, alignBottom);
    }

    /**
     * The calculator's array is read as width, height, offsetX, offsetY; the returned array is x,
     * y, width, height.
     */
    public float[] getWatermarkRect(int videoWidth, int videoHeight, int watermarkWidth, int watermarkHeight, boolean withIntro, boolean alignBottom) {
        IWatermarkRectCalculator watermarkRectCalculator = mWatermarkParams.getWatermarkRectCalculator();
        // Fallback when no calculator is set: a 200 by 100 rect at the top-left corner.
        float[] watermarkRect = new float[]{200, 100, 0, 0};
        if(watermarkRectCalculator != null){
            watermarkRect = watermarkRectCalculator.getWatermarkRect(videoWidth, videoHeight, watermarkWidth, watermarkHeight, withIntro);
        }else{
            sLogger.e("watermarkRectCalculator is null!");
        }

        // Each component is rounded to the nearest integer pixel.
        int watermarkActualWidth = Math.round(watermarkRect[0] / 2 * 2);
        int watermarkActualHeight = Math.round(watermarkRect[1] / 2 * 2);
        int watermarkOffsetX = Math.round(watermarkRect[2] / 2 * 2);
        int watermarkOffsetY = Math.round(watermarkRect[3] / 2 * 2);
        // With alignBottom, the offset is measured up from the bottom edge: a video height of
        // 1080, watermark height of 100 and offset of 20 give y = 960.
        float[] actualRect = new float[]{
                watermarkOffsetX,
                alignBottom ? (videoHeight - watermarkActualHeight - watermarkOffsetY) : watermarkOffsetY,
                watermarkActualWidth,
                watermarkActualHeight
        };
        return actualRect;
    }

}

/*
 * Builds the render configuration for one clip from the shared IRenderOptionParams, the optional
 * IVideoRenderOptionParams and PlaybackParams: fit mode, render ratio, render model type, offsets,
 * stitch and layout settings, and above all ordered arrays of named FilterInfo entries. Each
 * private builder returns one FilterInfo, made of a name and a parameter map, or null when its
 * feature is off or its inputs are missing. The public array methods append each non-null result
 * in a fixed order and log the joined names. The per-clip array comes from getFilterInfoArray,
 * while other methods assemble the composite, cut-scene and after-frame-insert arrays. Several
 * builders take the previous clips as LastClipRenderInfoStruct entries, so they can clone an
 * underwater precomputation or tell the AE and beauty-face filters whether to rebuild. Most
 * video-only builders check the video params for null, so the delegate still works when they are
 * absent.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.melsatra.algorithm.SkyMirrorUtil;
import com.melsatra.arvbmg.effect.INSIEffect;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.previewer.ClipRenderInfo.FilterInfo;
import com.melsatra.arvbmg.previewer.ClipRenderInfo.Filters;
import com.melsatra.arvbmg.previewer.ClipRenderInfo.Filters.BeautyFaceFilterParam;
import com.melsatra.arvbmg.previewer.ClipRenderInfo.Filters.BlockDenoiseFilterParam;
import com.melsatra.arvbmg.previewer.ClipRenderInfo.Filters.ImageFloralBorderFilterParam;
import com.melsatra.arvbmg.previewer.ClipRenderInfo.Filters.Transform2DCropFilterParam;
import com.melsatra.arvbmg.previewer.ClipRenderInfo.Filters.Transform2DCropFilterParam.ClearColor;
import com.melsatra.arvbmg.previewer.ClipRenderInfo.Filters.Transform2DCropFilterParam.Crop;
import com.melsatra.arvbmg.previewer.ClipRenderInfo.Filters.Transform2DCropFilterParam.Transform;
import com.melsatra.arvbmg.render.filter.BlendImageInfo;
import com.melsatra.arvbmg.render.filter.INSEffectGraphFilter;
import com.melsatra.arvbmg.underwater.RecentStyleResult;
import com.melsatra.arvbmg.underwater.StyleResultGenerator;
import com.melsatra.arvbmg.underwater.UnderWaterPrecompution2;
import com.melsatra.graphicpath.render.FilterConfig.DeFringeContext;
import com.melsatra.graphicpath.render.base.BaseCameraController;
import com.melsatra.graphicpath.render.filter.TransRollAngleCalculator;
import com.melsatra.graphicpath.render.rendermodel.RenderModelType;
import com.melsatra.graphicpath.render.util.HorizonCorrectInputParam;
import com.melsatra.graphicpath.render.util.HorizontalCorrector;
import com.melsatra.insbase.joml.Matrix4f;
import com.melsatra.insbase.nativeref.NativeBuffer;
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilterOriginal;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal;
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData;
import com.melsatra.inskmp.editsdk.effect.KMPEffectParams;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.INewPanoCutScene;
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheCutScene;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.MeiSheTransition;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.NewPanoTransition;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.utils.OffsetUtils;
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams;
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter;
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal;
import com.melsatra.inskmp.editsdk.work.model.CameraType;
import com.melsatra.inskmp.editsdk.work.offset.OffsetData;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.inskmp.editsdk.work.type.RenderType;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.sticker.LogoSticker;
import com.melsatra.insta360.basemedia.ui.player.aeData.AeDataProvider;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IRenderOptionParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IVideoRenderOptionParams;
import com.melsatra.insta360.basemedia.ui.player.utils.EffectEngineUtil;
import com.melsatra.insta360.basemedia.ui.player.utils.GeneralParamsInnerUtils;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;
import com.melsatra.insta360.basemedia.util.FileUtils;
import com.melsatra.insta360.basemedia.util.GPUUtil;
import com.melsatra.insta360.basemedia.util.QuaternionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Keeps no per-call state beyond three parameter references, and every builder reads them at call
 * time, so a change to the referenced objects shows up in the next array that is built.
 */
public class RenderOptionDelegate {

    private static final MediaLogger sLogger = MediaLogger.getLogger(RenderOptionDelegate.class);

    /**
     * Source of nearly every setting read here; most builders dereference it without a check, so
     * it must be non-null except in the few methods that test it.
     */
    private IRenderOptionParams mRenderOptionParams;
    /**
     * Video-only settings such as AAA buffers, fps, motion blur and effect params; may be null,
     * and most builders that read it check first and then return null, zero or false.
     */
    private IVideoRenderOptionParams mVideoRenderOptionParams;
    /**
     * Media description used for origin size, render type, cube map info and dual-stream layout;
     * setMediaInfoBean replaces it.
     */
    private PlaybackParams mPlaybackParams;

    public RenderOptionDelegate(IRenderOptionParams renderOptionParams,
                                IVideoRenderOptionParams videoRenderOptionParams,
                                PlaybackParams playbackParams) {
        mRenderOptionParams = renderOptionParams;
        mVideoRenderOptionParams = videoRenderOptionParams;
        mPlaybackParams = playbackParams;
    }

    /**
     * Later calls to the one-argument getRenderModelType and getProjectionDesc, and to
     * getAeFilter, getImageLayout and getHorizontalCorrector, read the new value.
     */
    public void setMediaInfoBean(PlaybackParams playbackParams) {
        mPlaybackParams = playbackParams;
    }

    /**
     * Maps the configured fit mode onto the mode used for rendering. If the graphic ratio matches
     * the render ratio and the rotation is a multiple of 180, the mode becomes 3. A non-empty 2D
     * crop or any canvas-edit entry then forces 1, overriding that. Flat files keep 1 or 2 and map
     * anything else to 3. Other files become 11 when pov mode is 1 or the mode is 1, and 10
     * otherwise. Example: a panorama with configured mode 2 and no crop returns 10, while adding a
     * crop makes the mode 1 and so the result 11.
     */
    public int getFitMode(int[] screenRatio) {

        int fitMode = mRenderOptionParams.getFitMode();
        // True when the standard rotation is a multiple of 180, so width and height stay
        // unswapped.
        boolean rotateNot90 = mRenderOptionParams.getRotateDegreeStandard() % 180 == 0;
        if (isGraphicRatioMatchRenderRatio(screenRatio) && rotateNot90) {
            fitMode = 3;
        }

        if (mRenderOptionParams.getTransform2DCropParams() != null
                && !mRenderOptionParams.getTransform2DCropParams().equals(Transform2DCropParams.Companion.getEMPTY())) {
            fitMode = 1;
        }
        if(isCanvasEditParamsValid()){
            fitMode = 1;    //画中画
        }
        if (mRenderOptionParams.getFileType() == FileType.UNPANORAMA) {
            switch (fitMode) {
                case 1:
                    return 1;
                case 2:
                    return 2;
                default:
                    return 3;
            }
        } else {

            if (mRenderOptionParams.getConstraint() != null &&
                    mRenderOptionParams.getConstraint().getPovMode() == 1) {
                fitMode = 11;
            } else if (fitMode != 1) {
                fitMode = 10;
            } else {
                fitMode = 11;
            }
            return fitMode;
        }
    }

    /**
     * Tells whether the screen ratio, reduced by getSimplifiedScreenRatio, equals the ratio from
     * getRenderRatio. A null argument is replaced by the configured screen ratio, swapped when
     * isRotated2 reports a rotation. When the configured fit mode is 3, getRenderRatio hands back
     * the same array, so the result is true. A null render ratio gives false through
     * Arrays.equals.
     */
    public boolean isGraphicRatioMatchRenderRatio(int[] screenRatio) {
        if (screenRatio == null) {
            screenRatio = GeneralParamsUtils.switchValueIfNeeded(
                    mRenderOptionParams.getScreenRatio(),
                    GeneralParamsInnerUtils.isRotated2(mRenderOptionParams));
        }

        // Unset or degenerate ratios such as 0:0 return false before reduction or comparison.
        if (screenRatio[0] <= 0 || screenRatio[1] <= 0) {
            return false;
        }

        screenRatio = GeneralParamsUtils.getSimplifiedScreenRatio(screenRatio);
        int[] renderRatio = getRenderRatio(screenRatio);

        return Arrays.equals(screenRatio, renderRatio);
    }

    public boolean isLogoEnabled() {
        return mRenderOptionParams.isLogoEnabled();
    }

    /**
     * Logo info is passed only when rendering to a file; preview gets null.
     */
    public ClipRenderInfo.LogoInfo getLogoInfo(boolean isRenderingFile) {
        return isRenderingFile ? mRenderOptionParams.getLogoInfo() : null;
    }

    /**
     * Returns null, with a debug log, when there are no video params, so a LUT entry is built only
     * when video params exist.
     */
    public LutFilter getLutFilter() {
        if(mVideoRenderOptionParams == null){
            sLogger.d("getLutFilter, but mVideoRenderOptionParams is null, maybe a image?");
            return null;
        }
        return mVideoRenderOptionParams.getLutFilter();
    }

    /**
     * Turns a LUT filter into a lut_filter entry. The LutFilterOriginal instance, and any filter
     * missing data or dimensions, produce null, so no entry is added for them.
     */
    private FilterInfo getLutFilterInfo(LutFilter lutFilter) {
        if (lutFilter == null
                || lutFilter == LutFilterOriginal.Companion.getInstance()
                || lutFilter.getData() == null
                || lutFilter.getDimensions() == null) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("lut_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("lut_data", lutFilter.getData());
        params.put("lut_dimension", lutFilter.getDimensions());
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    /**
     * Builds one FilterInfo for each non-zero adjust-color channel, in the order exposure,
     * contrast, temperature, tint, saturation, highlight, shadow. Returns null when there are no
     * adjust params at all, and an empty list when every channel is zero.
     */
    private List<FilterInfo> getAdjustColorFilterList() {
        if (mRenderOptionParams == null) {
            return null;
        }
        AdjustColorParams adjustColorParams = mRenderOptionParams.getAdjustColorParams();
        if (adjustColorParams == null) {
            return null;
        }
        ArrayList<FilterInfo> filterInfoList = new ArrayList<>();
        FilterInfo filterInfo;
        filterInfo = getImageExposureFilterInfo(adjustColorParams.getExposureFilter());
        if (filterInfo != null) {
            filterInfoList.add(filterInfo);
        }
        filterInfo = getImageContrastFilterInfo(adjustColorParams.getContrastFilter());
        if (filterInfo != null) {
            filterInfoList.add(filterInfo);
        }
        filterInfo = getImageColorTemperatureFilterInfo(adjustColorParams.getColorTemperatureFilter());
        if (filterInfo != null) {
            filterInfoList.add(filterInfo);
        }
        filterInfo = getImageTintFilterInfo(adjustColorParams.getTintFilter());
        if (filterInfo != null) {
            filterInfoList.add(filterInfo);
        }
        filterInfo = getImageSaturationFilterInfo(adjustColorParams.getSaturationFilter());
        if (filterInfo != null) {
            filterInfoList.add(filterInfo);
        }
        filterInfo = getImageHighLightFilterInfo(adjustColorParams.getHighLightFilter());
        if (filterInfo != null) {
            filterInfoList.add(filterInfo);
        }
        filterInfo = getImageShadowFilterInfo(adjustColorParams.getShadowFilter());
        if (filterInfo != null) {
            filterInfoList.add(filterInfo);
        }
        return filterInfoList;
    }

    /**
     * Packs all non-zero adjust-color values into one color_adjust_filter entry. If none is
     * non-zero the method returns null before mode and media type are added, so those two alone
     * never create an entry. Media type is 1 when isVideo() is true and 0 otherwise. When video
     * params exist, it also adds the AAA and raw-exposure buffers, the first-frame offset, the
     * frame rate and the raw-gyro flag. Example: exposure 0.3 with all else 0 gives EXPOSURE,
     * CA_MODE and CA_MEDIA_TYPE, plus the video keys when video params exist.
     */
    private FilterInfo getNewAdjustColorFilterList() {
        if (mRenderOptionParams != null) {
            AdjustColorParams adjustColorParams = mRenderOptionParams.getAdjustColorParams();
            if (adjustColorParams == null) {
                return null;
            }
            FilterInfo filterInfo = new FilterInfo();
            filterInfo.setFilterName("color_adjust_filter");
            Map<String, Object> params = new HashMap<>();

            if (adjustColorParams.getExposureFilter() != 0) {
                params.put(ClipRenderInfo.Filters.ColorAdjustParam.EXPOSURE, adjustColorParams.getExposureFilter());
            }
            if (adjustColorParams.getContrastFilter() != 0) {
                params.put(ClipRenderInfo.Filters.ColorAdjustParam.CONTRAST, adjustColorParams.getContrastFilter());
            }
            if (adjustColorParams.getColorTemperatureFilter() != 0) {
                params.put(ClipRenderInfo.Filters.ColorAdjustParam.WARMTH, adjustColorParams.getColorTemperatureFilter());
            }
            if (adjustColorParams.getTintFilter() != 0) {
                params.put(ClipRenderInfo.Filters.ColorAdjustParam.TINT, adjustColorParams.getTintFilter());
            }
            if (adjustColorParams.getSaturationFilter() != 0) {
                params.put(ClipRenderInfo.Filters.ColorAdjustParam.SATURATION, adjustColorParams.getSaturationFilter());
            }
            if (adjustColorParams.getHighLightFilter() != 0) {
                params.put(ClipRenderInfo.Filters.ColorAdjustParam.HIGHLIGHTS, adjustColorParams.getHighLightFilter());
            }
            if (adjustColorParams.getShadowFilter() != 0) {
                params.put(ClipRenderInfo.Filters.ColorAdjustParam.SHADOWS, adjustColorParams.getShadowFilter());
            }
            if (adjustColorParams.getBrillianceFilter() != 0) {
                params.put(ClipRenderInfo.Filters.ColorAdjustParam.BRILLIACE, adjustColorParams.getBrillianceFilter());
            }
            if (adjustColorParams.getBrightnessFilter() != 0) {
                params.put(ClipRenderInfo.Filters.ColorAdjustParam.BRIGHTNESS, adjustColorParams.getBrightnessFilter());
            }
            if (adjustColorParams.getBlackPointFilter() != 0) {
                params.put(ClipRenderInfo.Filters.ColorAdjustParam.BLACKPOINT, adjustColorParams.getBlackPointFilter());
            }
            if (adjustColorParams.getVibranceFilter() != 0) {
                params.put(ClipRenderInfo.Filters.ColorAdjustParam.VIBRANCE, adjustColorParams.getVibranceFilter());
            }
            if (adjustColorParams.getDefinitionFilter() != 0) {
                params.put(ClipRenderInfo.Filters.ColorAdjustParam.DEFINITION, adjustColorParams.getDefinitionFilter());
            }

            if (params.isEmpty()) {
                return null;
            }
            params.put(ClipRenderInfo.Filters.ColorAdjustParam.CA_MODE, adjustColorParams.getMode());
            if (mRenderOptionParams.isVideo()) {
                params.put(ClipRenderInfo.Filters.ColorAdjustParam.CA_MEDIA_TYPE, 1);
            } else {
                params.put(ClipRenderInfo.Filters.ColorAdjustParam.CA_MEDIA_TYPE, 0);
            }
            // The AAA and raw-exposure wrappers are read without their own null checks, so they
            // must exist whenever video params do.
            if (mVideoRenderOptionParams != null) {
                params.put(ClipRenderInfo.Filters.ColorAdjustParam.AAA_DATA, mVideoRenderOptionParams.getAAANativeBufferWrapper().getNativeBuffer());
                params.put(ClipRenderInfo.Filters.ColorAdjustParam.FIRST_FRAME_TIME_OFFSET_MS, mVideoRenderOptionParams.getFirstFrameTimeOffsetMs());
                params.put(ClipRenderInfo.Filters.ColorAdjustParam.RAW_EXPOSURE_DATA, mVideoRenderOptionParams.getRawExposureNativeBufferWrapper().getNativeBuffer());
                params.put(ClipRenderInfo.Filters.ColorAdjustParam.VIDEO_FRAME_RATE, mVideoRenderOptionParams.getVideoFramerate());
                params.put(ClipRenderInfo.Filters.ColorAdjustParam.IS_RAW_GYRO, mVideoRenderOptionParams.isRawGyro());
            }
            filterInfo.setFilterParams(params);

            return filterInfo;
        }
        return null;
    }

    /**
     * Returns a block_denoise_filter only when cartoon is off, preview block denoise is enabled,
     * both mapping strings are non-empty and the AAA native buffer exists. getFilterInfoArray
     * still drops it during export or when skipPreview is set. The isPlaying flag is copied into
     * the param pack and logged.
     */
    private FilterInfo getPreviewBlockDenoiseFilter(boolean isPlaying) {
        if (!mRenderOptionParams.isCartoonFilterOn() &&
                mRenderOptionParams.isEnablePreviewBlockDenoise()
                && !TextUtils.isEmpty(mRenderOptionParams.getSinglePreviewBlockDenoiseData())
                && !TextUtils.isEmpty(mRenderOptionParams.getPreviewBlockDenoiseData())
                && mVideoRenderOptionParams != null
                && mVideoRenderOptionParams.getAAANativeBufferWrapper() != null
                && mVideoRenderOptionParams.getAAANativeBufferWrapper().getNativeBuffer() != null
        ) {
            FilterInfo filterInfo = new FilterInfo();
            filterInfo.setFilterName("block_denoise_filter");
            Map<String, Object> filterParams = new HashMap<>();

            BlockDenoiseFilterParam params = new BlockDenoiseFilterParam();

            BlockDenoiseFilterParam.TripleAData tripleAData = new BlockDenoiseFilterParam.TripleAData();
            tripleAData.buffer = mVideoRenderOptionParams.getAAANativeBufferWrapper().getNativeBuffer();
            tripleAData.firstFrameOffsetMs = mVideoRenderOptionParams.getFirstFrameTimeOffsetMs();

            params.algoAccelType = 1;
            params.imageTransferType = 1;
            params.isoBlockMappingStr = mRenderOptionParams.getPreviewBlockDenoiseData();
            params.isoSingleMappingStr = mRenderOptionParams.getSinglePreviewBlockDenoiseData();
            params.tripleAData = tripleAData;
            params.isPlaying = isPlaying;

            sLogger.i("preview block denoise filter config isPlaying = " + isPlaying);

            filterParams.put("param_pack", params);

            filterInfo.setFilterParams(filterParams);
            return filterInfo;

        } else {
            return null;
        }

    }

    /**
     * Each single-channel builder like this one stores its ratio under its own key and returns
     * null for exactly zero; getAdjustColorFilterList relies on that to skip untouched channels.
     */
    private FilterInfo getImageContrastFilterInfo(float contrastValue) {
        if (contrastValue == 0) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("image_contrast_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("image_contrast_ratio", contrastValue);
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    private FilterInfo getImageSaturationFilterInfo(float saturationValue) {
        if (saturationValue == 0) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("image_saturation_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("image_saturation_ratio", saturationValue);
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    private FilterInfo getImageExposureFilterInfo(float exposureValue) {
        if (exposureValue == 0) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("image_exposure_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("image_exposure_ratio", exposureValue);
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    private FilterInfo getImageColorTemperatureFilterInfo(float colorTemperatureValue) {
        if (colorTemperatureValue == 0) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("image_color_temperature_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("image_color_temp_ratio", colorTemperatureValue);
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    private FilterInfo getImageHighLightFilterInfo(float highLightValue) {
        if (highLightValue == 0) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("image_highlight_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("image_highlight_ratio", highLightValue);
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    private FilterInfo getImageShadowFilterInfo(float shadowValue) {
        if (shadowValue == 0) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("image_shadow_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("image_shadow_ratio", shadowValue);
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    private FilterInfo getImageTintFilterInfo(float tintValue) {
        if (tintValue == 0) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("image_tone_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("image_tone_ratio", tintValue);
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    private FilterInfo getImageSharpnessFilterInfo(float sharpnessValue) {
        if (sharpnessValue == 0) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("image_sharpness_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("image_sharpness_ratio", sharpnessValue);
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    ////// StyleFilter

    public StyleFilter getStyleFilter() {
        return mRenderOptionParams.getStyleFilter();
    }

    public float getStyleFilterIntensity() {
        return mRenderOptionParams.getStyleFilterIntensity();
    }

    /**
     * Turns the style LUT into a lut_style_filter carrying the current intensity. The
     * StyleFilterOriginal instance, or missing data or dimensions, give null.
     */
    private FilterInfo getStyleFilterInfo(StyleFilter styleFilter) {
        if (styleFilter == null
                || styleFilter == StyleFilterOriginal.Companion.getInstance()
                || styleFilter.getData() == null
                || styleFilter.getDimensions() == null) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("lut_style_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("lut_style_data", styleFilter.getData());
        params.put("lut_style_dimension", styleFilter.getDimensions());
        params.put("lut_style_intensity", getStyleFilterIntensity());
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    public GrainFilterData getGrainFilterData() {
        return mRenderOptionParams.getGrainFilterData();
    }

    /**
     * Film grain is added only when grain data exists and is enabled; the number-enabled flag goes
     * in under its own timestamp key.
     */
    private FilterInfo getGrainFilter(GrainFilterData grainFilterData) {
        if (grainFilterData == null || !grainFilterData.isEnabled) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("image_filmgrain_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("image_film_grain_asset_path", grainFilterData.assetPath);
        params.put("image_film_grain_timestamp", grainFilterData.timestamp);
        params.put("image_film_grain_timestamp_enable", grainFilterData.isNumberEnabled);
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    public int getBeautyFilterLevel() {
        return mRenderOptionParams.getBeautyFilterLevel();
    }

    /**
     * A level of 0 means no beautify entry; any other level is passed on unchanged.
     */
    private FilterInfo getBeautyFilterInfo(int level) {
        if (level == 0) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("beautify");
        Map<String, Object> params = new HashMap<>();
        params.put("level", level);
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    /**
     * Contrast intensity comes only from video params; without them it is 0, which
     * getColorControlFilterInfo treats as off.
     */
    public float getColorControlFilterContrastIntensity() {
        if(mVideoRenderOptionParams != null) {
            return mVideoRenderOptionParams.getContrastIntensity();
        }
        return 0f;
    }

    private FilterInfo getColorControlFilterInfo(float contrastIntensity) {
        if (contrastIntensity == 0) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("color_control_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("contrast", contrastIntensity);
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    /**
     * Sharpness is likewise 0 without video params, and getFilterInfoArray adds the sharpness
     * entry only while exporting.
     */
    public float getSharpnessFilterIntensity() {
        if(mVideoRenderOptionParams != null) {
            return mVideoRenderOptionParams.getSharpnessIntensity();
        }
        return 0f;
    }

    private FilterInfo getSharpnessFilterInfo(float sharpnessIntensity) {
        if (sharpnessIntensity == 0) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("sharpness_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("sharpness", sharpnessIntensity);
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    public boolean isSkySegmentFilterOn() {
        if(mVideoRenderOptionParams != null) {
            return mVideoRenderOptionParams.isSkySegmentFilterOn();
        }
        return false;
    }

    /**
     * Sky segmentation carries no parameters; its presence in the array is the whole setting.
     */
    private FilterInfo getSegmentFilterInfo() {
        if (!isSkySegmentFilterOn()) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("sky_segment_filter");
        return filterInfo;
    }

    public boolean isNightRoadFilterOn() {
        if(mVideoRenderOptionParams != null) {
            return mVideoRenderOptionParams.isRoadFlowOn();
        }
        return false;
    }

    /**
     * Road flow is skipped when isImage is true, even if the flag in the video params is on.
     */
    private FilterInfo getNightRoadFilterInfo(boolean isImage) {
        if (!isNightRoadFilterOn() || isImage) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("road_flow_filter");
        return filterInfo;
    }

    public boolean isFlashingGraffitiFilterOn() {
        if(mVideoRenderOptionParams != null) {
            return mVideoRenderOptionParams.isFlashingGraffitiOn();
        }
        return false;
    }

    /**
     * Flashing graffiti follows the same rule as road flow: parameterless, and skipped when
     * isImage is true.
     */
    private FilterInfo getFlashingGraffitiFilterInfo(boolean isImage) {
        if (!isFlashingGraffitiFilterOn() || isImage) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("flashing_graffiti_filter");
        return filterInfo;
    }

    /**
     * The entry carries the sticker path plus height and opacity ratios; with no logo sticker
     * there is no entry.
     */
    private FilterInfo getLogoStickerFilterInfo() {
        LogoSticker logoSticker = mRenderOptionParams.getLogoSticker();
        if (logoSticker != null) {
            FilterInfo filterInfo = new FilterInfo();
            filterInfo.setFilterName("sticker_map_filter");
            Map<String, Object> params = new HashMap<>();
            params.put("LogoStickerFilter_path", logoSticker.getStickerPath());
            params.put("LogoStickerFilter_heightRatio", logoSticker.getHeightRatio());
            params.put("LogoStickerFilter_opacityRatio", logoSticker.getOpacityRatio());
            filterInfo.setFilterParams(params);
            return filterInfo;
        }
        return null;
    }

    /**
     * Always builds an entry; getFilterInfoArray adds it only when blendInfo is non-null.
     */
    private FilterInfo getImageBlendFilter(BlendImageInfo blendInfo) {
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("image_blend_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("imageblend_info", blendInfo);
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    /**
     * Builds the under_water_color_filter when underwater3 data names an existing style file and
     * the module has a model. It first tries to clone a precomputation from a previous clip.
     * Otherwise it creates a new one with a fixed LUT update ratio of 0.2, a total strength of 1,
     * a luminance strength of 0.5, the resolved bit depth and, when video params exist, their fps.
     * The user strength goes into the params separately as TOTAL_STRENGTH.
     */
    private FilterInfo getUnderwater3Filter(LastClipRenderInfoStruct[] lastClipRenderInfoStructArr) {
        Underwater3FilterData underwater3FilterData = mRenderOptionParams.getUnderwater3FilterData();
        // The style file must exist on disk at call time; if it is missing, no entry is built and
        // nothing is logged.
        if (underwater3FilterData == null
                || TextUtils.isEmpty(underwater3FilterData.getStyleBinPath())
                || !new File(underwater3FilterData.getStyleBinPath()).exists()
                || MediaModule.getUnderwater3Model() == null
        ) {
            return null;
        }

        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("under_water_color_filter");
        int bitDepth = resolveBitDepth();
        UnderWaterPrecompution2 underWaterPrecompution = getUnderWaterPrecomputionWithPreMap(lastClipRenderInfoStructArr);
        UnderWaterPrecompution2.UnderWaterPrecomputionInfo2 uw3Info;
        if (underWaterPrecompution == null) {
            uw3Info = new UnderWaterPrecompution2.UnderWaterPrecomputionInfo2();
            uw3Info.modelIDPathList = MediaModule.getUnderwater3Model();
            uw3Info.vecDataBasePath = MediaModule.getUnderwater3BinPath();
            uw3Info.lutUpdateRatio = 0.2f;
            // 使用隐形的参数,不需要上层传递
            uw3Info.totalStrength = 1;
            uw3Info.luminanceStrength = 0.5f;

            // Gets 10 only with 10-bit EGL support and a 10-bit IVideoParams clip; otherwise 8.
            uw3Info.bitDepth = bitDepth;
            if (mVideoRenderOptionParams != null) {
                uw3Info.fps = (float) mVideoRenderOptionParams.getFps();
            }
            underWaterPrecompution = new UnderWaterPrecompution2(uw3Info);

        }
        // The whole style binary is read and parsed on every call, even when the precomputation
        // was reused.
        RecentStyleResult styleResult = StyleResultGenerator.generateResultWithBuffer(FileUtils.readBytesFromFile(new File(underwater3FilterData.getStyleBinPath())), null);

        Map<String, Object> params = new HashMap<>();
        params.put(ClipRenderInfo.Filters.UnderWaterColorParam.UNDER_WATER_PRECOMPUTION, underWaterPrecompution);
        params.put(ClipRenderInfo.Filters.UnderWaterColorParam.STYLE_RESULT, styleResult);
        params.put(ClipRenderInfo.Filters.UnderWaterColorParam.TOTAL_STRENGTH, underwater3FilterData.getStrength());

        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    /**
     * Looks for a precomputation that can be reused from the previous clips. A previous clip
     * qualifies only when it wraps the very same inner work object (compared by identity, not
     * equals) and has equal underwater3 data. The first under_water_color_filter in a qualifying
     * clip whose precomputation is an UnderWaterPrecompution2 is returned as a clone. Returns null
     * for a null array, when the video params are not IVideoParams, or when nothing matches.
     */
    private UnderWaterPrecompution2 getUnderWaterPrecomputionWithPreMap(LastClipRenderInfoStruct[] lastClipRenderInfoStructArr){
        if(lastClipRenderInfoStructArr == null){
            return null;
        }
        if(mVideoRenderOptionParams instanceof IVideoParams){
            IVideoParams currentVideoParams = (IVideoParams) mVideoRenderOptionParams;

            for(LastClipRenderInfoStruct lastClipRenderInfoStruct : lastClipRenderInfoStructArr){
                boolean canReuse = currentVideoParams.getInnerWork() == lastClipRenderInfoStruct.videoParams.getInnerWork()
                        && Objects.equals(currentVideoParams.getUnderwater3FilterData(), lastClipRenderInfoStruct.videoParams.getUnderwater3FilterData());
                if(!canReuse){
                    continue;
                }
                FilterInfo[] lastFilterInfoArr = lastClipRenderInfoStruct.clipRenderInfo.getFilterInfos();
                for(FilterInfo filterInfo : lastFilterInfoArr){
                    if(filterInfo.getFilterName().equals("under_water_color_filter")) {
                        Object precomputObj = filterInfo.getFilterParams().get(ClipRenderInfo.Filters.UnderWaterColorParam.UNDER_WATER_PRECOMPUTION);
                        if(precomputObj instanceof UnderWaterPrecompution2){
                            UnderWaterPrecompution2 underWaterPrecompution = (UnderWaterPrecompution2) precomputObj;
                            return underWaterPrecompution.clone();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns 10 only when EGL supports 10-bit output and the clip is an IVideoParams with bit
     * depth 10; every other case gets 8.
     */
    private int resolveBitDepth() {
        if (!MediaModule.isEglSupport10bit()) {
            return 8;
        }
        if (mVideoRenderOptionParams instanceof IVideoParams && ((IVideoParams) mVideoRenderOptionParams).getBitDepth() == 10) {
            return 10;
        }
        return 8;
    }

    /**
     * Builds the underwater color restoration entry from a model file. A null filter or a strength
     * of 0 gives null. An empty model path also gives null, and logs an error unless the filter is
     * the UnderWaterColorRestorationFilterOriginal instance. A path that is missing or not a
     * regular file logs an error and returns null. Strength and balance are read from the params
     * on every call.
     */
    private FilterInfo getUnderwaterColorRestorationFilter() {
        UnderWaterColorRestorationFilter filter = mRenderOptionParams.getUnderWaterColorRestorationFilter();
        if (filter == null || getUnderWaterColorRestorationFilterStrength() == 0) {
            return null;
        }
        String modelPath = filter.getModelPath();
        if (TextUtils.isEmpty(modelPath)) {
            if (filter != UnderWaterColorRestorationFilterOriginal.INSTANCE){
                sLogger.e("UnderWaterColorRestoration model file is empty~");
            }
            return null;
        }
        File file = new File(modelPath);
        if(!(file.exists()&file.isFile())){
            sLogger.e("UnderWaterColorRestoration model file do not exist~");
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("color_restoration_underwater_filter");
        Map<String, Object> param = new HashMap<>();
        param.put("copy_mode", 1);
        param.put("algo_accel_type", 0);
        param.put("image_transfer_type", 0);
        param.put("version", 2);
        param.put("lut_path", modelPath);
        param.put("strength", getUnderWaterColorRestorationFilterStrength());
        param.put("balance", getUnderWaterColorRestorationFilterBalance());
        filterInfo.setFilterParams(param);

        return filterInfo;
    }

    private float getUnderWaterColorRestorationFilterStrength() {
        return mRenderOptionParams.getUnderWaterColorRestorationFilterStrength();
    }

    private float getUnderWaterColorRestorationFilterBalance() {
        return mRenderOptionParams.getUnderWaterColorRestorationFilterBalance();
    }

    /**
     * Returns a cartoon_filter sized to half the display size, with each side raised to at least
     * 256, or to the full side if that is smaller, while keeping the aspect ratio. Example:
     * 1920x1080 gives 960x540. For 400x300 the width is first raised to 256 with height
     * 256*300/400 = 192, then the height is raised to 256 and the width becomes 400*256/300 = 341,
     * giving 341x256. Non-positive sizes, or cartoon turned off, give null.
     */
    private FilterInfo getCartoonFilter(int width, int height) {
        if (!mRenderOptionParams.isCartoonFilterOn() || width <= 0 || height <= 0) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("cartoon_filter");
        Map<String, Object> param = new HashMap<>();
        param.put("copy_mode", 1);
        param.put("algo_accel_type", 10);
        param.put("image_transfer_type", 0);

        int cartoonWidth = width / 2;
        int cartoonHeight = height / 2;
        if (cartoonWidth < 256) {
            cartoonWidth = Math.min(width, 256);
            cartoonHeight = cartoonWidth * height / width;
        }
        if (cartoonHeight < 256) {
            cartoonHeight = Math.min(height, 256);
            cartoonWidth = width * cartoonHeight / height;
        }

        param.put("cartoon_width", cartoonWidth);
        param.put("cartoon_height", cartoonHeight);

        filterInfo.setFilterParams(param);

        return filterInfo;
    }

    /**
     * Parameterless; the entry's presence alone turns tilt-shift blur on.
     */
    private FilterInfo getTiltShiftBlurFilter() {
        if (!mRenderOptionParams.isTiltShiftBlurFilterOn()) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("tilt_shift_blur_filter");
        return filterInfo;
    }

    /**
     * Mirrors through a 3D matrix: a pi rotation about X for vertical mirroring and about Y for
     * horizontal, with both rotations applied when both flags are set. With neither flag set the
     * method returns null.
     */
    private FilterInfo getTransform3DFilter() {
        if (!mRenderOptionParams.isHorizontalMirrorFilterOn()
                && !mRenderOptionParams.isVerticalMirrorFilterOn()) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("transform_3d_filter");
        Map<String, Object> param = new HashMap<>();

        Matrix4f matrix = new Matrix4f();
        // Scaling by 1 leaves the identity matrix unchanged; the rotations that follow do the
        // flipping.
        matrix.scale(1.0f, 1.0f, 1.0f);
        if (mRenderOptionParams.isVerticalMirrorFilterOn()) {
            matrix.rotate((float) Math.PI, 1.0f, 0.0f, 0.0f);
        }
        if (mRenderOptionParams.isHorizontalMirrorFilterOn()) {
            matrix.rotate((float) Math.PI, 0.0f, 1.0f, 0.0f);
        }
        param.put("transform3d_matrix", matrix);
        filterInfo.setFilterParams(param);
        return filterInfo;
    }

    /**
     * Builds the sphere horizon roll entry. It needs sphere horizon correction enabled, a
     * constraint ratio and a non-zero roll. The ratio is converted to its origin for the pov mode
     * and swapped when the content is rotated, so getConstraint() must be non-null here. The
     * content aspect goes both into the params and into a TransRollAngleCalculator, whose scale
     * rate for the roll is stored as scaleRate. Example: a 16:9 ratio gives content_aspect 16/9,
     * about 1.778.
     */
    public FilterInfo getTransform2DFilter() {
        sLogger.d("getTransform2DFilter,isEnableSphereHorizonCorrect = " + mRenderOptionParams.isEnableSphereHorizonCorrect() + ", getRollCorrect = " + mRenderOptionParams.getRollCorrect());
        final float rollDegree = (float) mRenderOptionParams.getRollCorrect();

        // Float.equals compares bit patterns, so only a roll of positive 0.0 counts as zero in
        // this test.
        if (!mRenderOptionParams.isEnableSphereHorizonCorrect()
                || mRenderOptionParams.getConstraintRatio() == null
                || Float.valueOf(0.0f).equals(rollDegree)) {
            return null;
        }
        final FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("transform_2d_filter");
        final Map<String, Object> param = new HashMap<>();
        int[] mConstraintRatio = GeneralParamsUtils.switchValueIfNeeded(
                GeneralParamsUtils.getConstraintRatioOrigin(mRenderOptionParams.getConstraintRatio(), mRenderOptionParams.getConstraint().getPovMode()),
                GeneralParamsInnerUtils.isRotateContent(mRenderOptionParams));
        // Non-positive components would make the aspect division meaningless, so they return null.
        if (mConstraintRatio[0] <= 0 || mConstraintRatio[1] <= 0) {
            return null;
        }
        param.put("content_aspect", (float) (mConstraintRatio[0] * 1.0 / mConstraintRatio[1]));
        param.put("rollDegree", rollDegree);
        TransRollAngleCalculator calculator = new TransRollAngleCalculator();
        calculator.setContentAspect(1.0f * mConstraintRatio[0]  / mConstraintRatio[1]);
        float scaleRate = calculator.getCalculatedScaleRate(rollDegree);
        sLogger.d("getTransform2DFilter,aspect = " + 1.0 * mConstraintRatio[0] / mConstraintRatio[1] + ", roll degree = " + rollDegree + ", scaleRate = " + scaleRate);

        param.put("scaleRate", scaleRate);
        filterInfo.setFilterParams(param);
        return filterInfo;
    }

    /**
     * Present only while screen recording is on.
     */
    private FilterInfo getScreenRecordFilter(boolean isScreenRecording) {
        if (!isScreenRecording) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("screen_record_filter");
        return filterInfo;
    }

    /**
     * Needs sky mirror mode in the video params and a positive size; the crop rect comes from
     * SkyMirrorUtil for that width and height.
     */
    private FilterInfo getSkyMirrorFilter(int width, int height) {
        if (mVideoRenderOptionParams == null || !mVideoRenderOptionParams.isSkyMirrorMode()) {
            return null;
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("sky_mirror_crop_filter");
        Map<String, Object> param = new HashMap<>();
        param.put("sky_mirror_crop_rect", SkyMirrorUtil.getBigWidthAndHeightForRollRotation(width, height).cropRect);
        filterInfo.setFilterParams(param);
        return filterInfo;
    }

    /**
     * Builds the beauty_face entry with model paths, palette image, skin data for the camera type,
     * AE usage, AAA buffer and first-frame stamp. It is skipped for video export, when beauty face
     * is off, when the AAA native buffer is null, or when the module has no model base path. Fps
     * and track reversal come from the video params when they exist. needRebuildFilter records
     * whether the previous clip's beauty params differ.
     */
    private FilterInfo getInsBeautyFaceFilter(int displayWidth, int displayHeight, boolean isExportOn, boolean isImage, LastClipRenderInfoStruct[] lastClipRenderInfoStructArr) {

        // This check reads the AAA wrapper from the general render params, not the video params,
        // so that wrapper must be non-null.
        if ((isExportOn && !isImage)
                || (!mRenderOptionParams.getInsBeautyFaceParams().isOn())
                || mRenderOptionParams.getAAANativeBufferWrapper().getNativeBuffer() == null
                || TextUtils.isEmpty(MediaModule.getModelBasePath())
        ) {
            return null;
        }

        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("beauty_face");

        BeautyFaceFilterParam filterParam = new BeautyFaceFilterParam();
        filterParam.faceModelPath = MediaModule.getModelBasePath();
        filterParam.paletteImgPath = MediaModule.getBeautyFacePaletteImgPath();
        filterParam.skinRefDataBasePath = MediaModule.getBeautyFaceBinPath(mRenderOptionParams.getCameraType());
        filterParam.beautyModelPath = MediaModule.getModelBasePath();
        filterParam.isAeUsed = mRenderOptionParams.isAeFilterOn();
        filterParam.aaaDataBuffer = mRenderOptionParams.getAAANativeBufferWrapper().getNativeBuffer();
        filterParam.firstFrameStamp = mRenderOptionParams.getFirstFrameTimeStamp();
        filterParam.beautyCachePath = MediaModule.getBeautyMnnCachePath();
        filterParam.isAnsync = true;
        if (mVideoRenderOptionParams != null) {
            filterParam.fps = (float) mVideoRenderOptionParams.getFps();
            filterParam.isExchange = mVideoRenderOptionParams.isVideoTrackReverse();
        }
        filterParam.needRebuildFilter = needRebuildBeautyFaceFilter(lastClipRenderInfoStructArr);
        filterParam.cameraName = mRenderOptionParams.getCameraType();
        Map<String, Object> params = new HashMap<>();
        params.put("param_pack", filterParam);
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    /**
     * Asks for a rebuild unless there is exactly one previous clip and its beauty params equal the
     * current ones; zero or several previous clips always give true.
     */
    private boolean needRebuildBeautyFaceFilter(LastClipRenderInfoStruct[] lastClipRenderInfoStructArr) {
        if (lastClipRenderInfoStructArr == null || lastClipRenderInfoStructArr.length != 1) {
            return true;
        } else {
            IVideoParams lastParams = lastClipRenderInfoStructArr[0].videoParams;
            return !mRenderOptionParams.getInsBeautyFaceParams().equals(lastParams.getInsBeautyFaceParams());
        }
    }

    /**
     * Adds the 2D crop entry only for a non-null crop that differs from the EMPTY constant;
     * getFitMode uses the same test to force fit mode 1.
     */
    public FilterInfo getTransform2DCropFilter() {
        Transform2DCropParams cropParams = mRenderOptionParams.getTransform2DCropParams();

        if (cropParams != null && !cropParams.equals(Transform2DCropParams.Companion.getEMPTY())) {
            FilterInfo filterInfo = new FilterInfo();
            filterInfo.setFilterName("transform_2d_crop_filter");
            Map<String, Object> params = new HashMap<>();
            params.put("param_pack", getTransform2DCropFilterParams());
            filterInfo.setFilterParams(params);
            return filterInfo;
        } else {
            return null;
        }

    }

    /**
     * Copies the crop params into the param pack: the main transform, the crop rectangle, the
     * extra transform, both crop modes and an optional clear color. cropParams must be non-null
     * here; getTransform2DCropFilter checks this before calling. Each transform has one scale
     * value, which is written to both X and Y.
     */
    public Transform2DCropFilterParam getTransform2DCropFilterParams() {

        Transform2DCropParams cropParams  = mRenderOptionParams.getTransform2DCropParams();

        Transform2DCropFilterParam filterParams = new Transform2DCropFilterParam();

        Transform transform = new Transform();
        transform.offsetX = cropParams.getTransformParams().getOffsetX();
        transform.offsetY = cropParams.getTransformParams().getOffsetY();
        transform.scaleRateX = cropParams.getTransformParams().getScale();
        transform.scaleRateY = cropParams.getTransformParams().getScale();
        transform.rotateDegree = cropParams.getTransformParams().getRotate();
        filterParams.transform = transform;

        cropParams.getCropRectInfo();
        // The crop vector holds left, bottom, right and top in x, y, z and w.
        Crop crop = new Crop();
        crop.x = cropParams.getCropRectInfo().getLeft();
        crop.y = cropParams.getCropRectInfo().getBottom();
        crop.z = cropParams.getCropRectInfo().getRight();
        crop.w = cropParams.getCropRectInfo().getTop();
        filterParams.crop = crop;

        Transform extraTransform = new Transform();
        extraTransform.offsetX = cropParams.getExtraTransformParams().getOffsetX();
        extraTransform.offsetY = cropParams.getExtraTransformParams().getOffsetY();
        extraTransform.scaleRateX = cropParams.getExtraTransformParams().getScale();
        extraTransform.scaleRateY = cropParams.getExtraTransformParams().getScale();
        extraTransform.rotateDegree = cropParams.getExtraTransformParams().getRotate();
        filterParams.extraTransform = extraTransform;

        filterParams.cropContainMode = cropParams.getCropContainMode();

        filterParams.cropOutAspectMode = cropParams.getCropOutAspectMode();

        // Color.valueOf splits the packed ARGB int into float components from 0 to 1; with no
        // background color, no clear color is set.
        Integer color = cropParams.getRenderBackgroundColor();
        if(color != null){
            ClearColor clearColor = new ClearColor();
            Color renderBackgroundColor = Color.valueOf(color);
            clearColor.x = renderBackgroundColor.red();
            clearColor.y = renderBackgroundColor.green();
            clearColor.z = renderBackgroundColor.blue();
            clearColor.w = renderBackgroundColor.alpha();
            filterParams.clearColor = clearColor;
        }

        Log.d("LoadOpt", "getTransform2DCropFilterParams: ");
        Log.d("LoadOpt", "getTransform2DCropFilterParams: transform: x =" + transform.offsetX + ", y = " + transform.offsetY + ", scale = " + transform.scaleRateX + ", rotate = " + transform.rotateDegree);
        Log.d("LoadOpt", "getTransform2DCropFilterParams: crop: x = " + crop.x + ", y = " + crop.y + ", z = " + crop.z + ", w = " + crop.w);
        Log.d("LoadOpt", "getTransform2DCropFilterParams: extra transform: x =" + extraTransform.offsetX + ", y = " + extraTransform.offsetY + ", scale = " + extraTransform.scaleRateX + ", rotate = " + extraTransform.rotateDegree);
        Log.d("LoadOpt", "getTransform2DCropFilterParams: ");
        Log.d("LoadOpt", "getTransform2DCropFilterParams: ");
        return filterParams;
    }

    ////// ImageFloralBorderFilter
    private ClipRenderInfo.FilterInfo getFloralBorderFilter() {
        // Adds the floral border only when a border with a non-empty resource path is set. The
        // flip flags come from the same mirror settings that drive getTransform3DFilter, and the
        // crop is a default-constructed one.
        if (mRenderOptionParams.getFloralBorderFilter() == null
                || TextUtils.isEmpty(mRenderOptionParams.getFloralBorderFilter().getResPath())) {
            return null;
        }
        ClipRenderInfo.FilterInfo filterInfo = new ClipRenderInfo.FilterInfo();
        filterInfo.setFilterName("image_floralborder_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("image_floral_border_asset_path", mRenderOptionParams.getFloralBorderFilter().getResPath());
        params.put("image_floral_border_crop", new ImageFloralBorderFilterParam.Crop());
        ImageFloralBorderFilterParam.Flip flip = new ImageFloralBorderFilterParam.Flip();
        flip.vertical = mRenderOptionParams.isVerticalMirrorFilterOn();
        flip.horizontal = mRenderOptionParams.isHorizontalMirrorFilterOn();
        params.put("image_floral_border_flip", flip);
        params.put("image_floral_border_type", mRenderOptionParams.getFloralBorderFilter().getType());
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    // 背景虚化
    private ClipRenderInfo.FilterInfo getBackgroundBlurFilter(int[] screenRatio) {
        // Background blur is added only when all of these hold: blur is on; the file is fish-eye,
        // wide-angle, flat, special selfie, or VR360 in power pano mode; the configured fit mode
        // or getFitMode(null) is 1; and the content ratio does not already match the screen. A
        // matching ratio with rotation a multiple of 180 still allows blur when a crop is set and
        // its out-aspect mode is 2.
        FileType fileType = mRenderOptionParams.getFileType();
        boolean rotateNot90 = mRenderOptionParams.getRotateDegreeStandard() % 180 == 0;
        Transform2DCropParams cropParams = mRenderOptionParams.getTransform2DCropParams();
        if (!mRenderOptionParams.isBackgroundBlurOn()
                || !(fileType == FileType.FISH_EYE || fileType == FileType.WIDE_ANGLE || fileType == FileType.UNPANORAMA || fileType == FileType.SPECIAL_SELFIE ||
                (fileType == FileType.VR360 && mRenderOptionParams.isPowerPanoMode()))
                || (!(mRenderOptionParams.getFitMode() == 1 || getFitMode(null) == 1))
                || (isGraphicRatioMatchRenderRatio(screenRatio)
                    && rotateNot90
                    && ( cropParams == null || cropParams.getCropOutAspectMode() != 2 )
                )
        ) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("blur_background_filter");
        return filterInfo;
    }

    /**
     * Builds the purple-fringe removal entry. It needs the feature on, skipDePurple false, a video
     * AAA native buffer, a de-fringe context and the module switch. Export chooses the model type
     * by size and preview always uses type 1. The down-sample, detection and debug flags come from
     * the module.
     */
    private ClipRenderInfo.FilterInfo getDePurpleFringeFilter(boolean exportOn, int width, int height, int panoFormat, boolean skipDePurple, DeFringeContext deFringeContext) {
        if (!mRenderOptionParams.isDePurpleFilterOn() || skipDePurple || mVideoRenderOptionParams == null || mVideoRenderOptionParams.getAAANativeBufferWrapper() == null
                || mVideoRenderOptionParams.getAAANativeBufferWrapper().getNativeBuffer() == null
                || deFringeContext == null
                || !MediaModule.isDePurpleFringeEnable()
        ) {
            return null;
        }

        FilterInfo filterInfo = new FilterInfo();

        filterInfo.setFilterName("de_purple_fringe_filter");
        Map<String, Object> param = new HashMap<>();
        Filters.DePurpleFringeFilterParam filterParam = new Filters.DePurpleFringeFilterParam();
        filterParam.algoAccelType = 0;
        filterParam.imageTransferType = 0;
        // The larger side is compared with 5760 for pano format 11 and with 3840 otherwise.
        // Example: exporting 5760x2880 with format 11 gives type 0; exporting 3840x2160 gives type
        // 0 with any other format but type 1 with format 11.
        if (exportOn) {
            if (panoFormat == 11) {
                int contentSize = Math.max(width, height);
                if (contentSize >= 5760) {
                    Log.i("De Purple", "export pano use hr model");
                    filterParam.modelDefringeType = 0;
                } else {
                    Log.i("De Purple","export pano use lr model");
                    filterParam.modelDefringeType = 1;
                }
            } else {
                int contentSize = Math.max(width, height);
                if (contentSize >= 3840) {
                    Log.i("De Purple","export plane use hr model");
                    filterParam.modelDefringeType = 0;
                } else {
                    Log.i("De Purple","export plane use lr model");
                    filterParam.modelDefringeType = 1;
                }
            }
        } else {
            Log.i("De Purple","preview use lr model");
            filterParam.modelDefringeType = 1;
        }
        filterParam.modelIDPathList = MediaModule.getDePurpleFringeModelPath();
        filterParam.cameraName = mRenderOptionParams.getCameraType();
        filterParam.enableDebugPrint = MediaModule.isDePurpleFringeInsLogEnable();
        filterParam.useFastInfer = MediaModule.isPreviewDePurpleFringeDownSample();
        sLogger.d("is DePurple Down Sample: " + filterParam.useFastInfer);
        filterParam.enableDetectOptimization = MediaModule.isPreviewDePurpleFringeDetectEnable();
        sLogger.d("is DePurple Detect On: " + filterParam.enableDetectOptimization);
        filterParam.deFringeContext = deFringeContext;
        // Async preview is forced off during export, whatever the module switch says.
        filterParam.enableAsyncPreview = MediaModule.isDePurpleFringeAsyncPreviewOptimizationEnable() && !exportOn;
        filterParam.threeARawData = mVideoRenderOptionParams.getAAANativeBufferWrapper().getNativeBuffer();
        param.put("param_pack", filterParam);

        filterInfo.setFilterParams(param);
        return filterInfo;
    }

    /**
     * Builds the ae_filter param pack. It is skipped when AE is off and during video export, so it
     * is built for preview and for images. Static, dynamic and cloud data are taken from the AE
     * provider when each is present. The input size is the origin size from the playback params.
     * needRebuildFilter compares the new pack with the last clip's pack.
     */
    public FilterInfo getAeFilter(int drawWidth, int drawHeight, double fps, boolean isExportOn, boolean isImage, LastClipRenderInfoStruct[] lastClipRenderInfoStructs) {

        if (!mRenderOptionParams.isAeFilterOn() || (isExportOn && !isImage)) {
            return null;
        }

        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("ae_filter");
        Map<String, Object> params = new HashMap<>();

        ClipRenderInfo.Filters.AEFilterParam aeFilterParam = new ClipRenderInfo.Filters.AEFilterParam();
        aeFilterParam.algoAccelType = 0;
        aeFilterParam.imageTransferType = 0;
        aeFilterParam.faceModelPath = MediaModule.getModelBasePath();
        AeDataProvider aeDataProvider = mRenderOptionParams.getAeDataProvider();

        if (aeDataProvider != null) {
            if (aeDataProvider.getDynamicData() != null) {
                aeFilterParam.BeispDynamicData = aeDataProvider.getDynamicData().getNativeBuffer();
            }
            if (aeDataProvider.getStaticData() != null) {
                aeFilterParam.BeispStaticData = aeDataProvider.getStaticData().getNativeBuffer();
            }
            if (aeDataProvider.getCloudData() != null) {
                aeFilterParam.cloudUpdateParam = aeDataProvider.getCloudData();
            }
        }

        // Origin width and height come from mPlaybackParams, which must be non-null for this call.
        aeFilterParam.inputWidth = mPlaybackParams.originWidth;
        aeFilterParam.inputHeight = mPlaybackParams.originHeight;
        aeFilterParam.aeState = mRenderOptionParams.getAeState();
        aeFilterParam.evmapLevel = mRenderOptionParams.getEvMapLevel();
        aeFilterParam.fps = fps;
        aeFilterParam.offset = OffsetUtils.getOffsetForPlay(getOffsetData(), 6);

        aeFilterParam.isAnsync = true;
        aeFilterParam.camera = mRenderOptionParams.getCameraType();
        aeFilterParam.isImage = isImage;
        aeFilterParam.isPreview = !isExportOn;

        aeFilterParam.needRebuildFilter = needRebuildAEFilter(aeFilterParam, lastClipRenderInfoStructs);

        params.put("param_pack", aeFilterParam);
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    /**
     * Returns true unless there is exactly one previous clip whose ae_filter param pack equals the
     * new one. If that clip had no ae_filter, lastParam stays null and equals fails, so a rebuild
     * is requested. If it had several ae_filter entries, the last one found is used.
     */
    private boolean needRebuildAEFilter(ClipRenderInfo.Filters.AEFilterParam aeFilterParam, LastClipRenderInfoStruct[] lastClipRenderInfoStructs) {
        if (lastClipRenderInfoStructs == null || lastClipRenderInfoStructs.length != 1) {
            sLogger.d("needRebuildAEFilter: true");
            return true;
        } else {
            ClipRenderInfo.Filters.AEFilterParam lastParam = null;
            FilterInfo[] filterInfoArray = lastClipRenderInfoStructs[0].clipRenderInfo.getFilterInfos();
            for (FilterInfo filterInfo : filterInfoArray) {
                if (Objects.equals(filterInfo.getFilterName(), "ae_filter")) {
                    lastParam = (ClipRenderInfo.Filters.AEFilterParam) filterInfo.getFilterParams().get("param_pack");
                }
            }
            boolean result = aeFilterParam == null || !aeFilterParam.equals(lastParam);
            sLogger.d("needRebuildAEFilter: " + result);
            return result;
        }
    }

    // 用于显示器比例或者用于Crop
    public int[] getRenderRatio(int[] screenRatio) {
        // Fit mode 3 returns the caller's array unchanged. Otherwise the ratio comes from the
        // plane ratio for flat files, from the power-pano visible rect, or from the constraint
        // ratio, swapped when the content rotation is not a multiple of 180. The result is swapped
        // again for a rotated view and then simplified. A null source ratio returns null.
        if (mRenderOptionParams.getFitMode() == 3) {
            return screenRatio;
        }
        int[] renderRatio;
        if (mRenderOptionParams.getFileType() == FileType.UNPANORAMA) {
            renderRatio = GeneralParamsUtils.switchValueIfNeeded(mRenderOptionParams.getPlaneRatio(),
                    GeneralParamsUtils.isRotated(mRenderOptionParams.getRotateDegree()));
        } else if (mRenderOptionParams.isPowerPanoMode()) {
            renderRatio = new int[2];
            ClipRenderInfo.PlaneVisibleRect planeVisibleRect = mRenderOptionParams.getPowerPanoVisibleRect();
            // The horizontal span is weighted by 2000 and the vertical span by 1000 before
            // simplifying. Example: a rect spanning 0.5 both ways gives 1000 by 500.
            renderRatio[0] = (int) ((planeVisibleRect.mRectRight - planeVisibleRect.mRectLeft) * 2000.0f);
            renderRatio[1] = (int) ((planeVisibleRect.mRectTop - planeVisibleRect.mRectBottom) * 1000.0f);
            renderRatio = GeneralParamsUtils.getSimplifiedScreenRatio(renderRatio);
        } else {
            renderRatio = mRenderOptionParams.getConstraintRatio();
            if (renderRatio != null && mRenderOptionParams.getContentRealRotate() % 180 != 0) {
                renderRatio = new int[]{renderRatio[1], renderRatio[0]};
            }
        }
        if (renderRatio == null) {
            return null;
        }
        renderRatio = GeneralParamsUtils.switchValueIfNeeded(renderRatio,
                GeneralParamsUtils.isRotated(mRenderOptionParams.getRotateDegree()));
        renderRatio = GeneralParamsUtils.getSimplifiedScreenRatio(renderRatio);
        return renderRatio;
    }

    /**
     * For calls with isCutScene false, this returns an entry only when meiSheOn is true and
     * iCutScene is null. For cut-scene calls it returns one whenever the cut scene is not a
     * MeisheCutScene, null included, whatever meiSheOn says. Example: isCutScene true with a null
     * cut scene yields an entry, while isCutScene false with any non-null cut scene yields null.
     */
    private FilterInfo getMeiSheFilter(boolean meiSheOn, ICutScene iCutScene, boolean isCutScene) {
        if ((!meiSheOn || isCutScene || iCutScene != null) && (!isCutScene || iCutScene instanceof MeisheCutScene)) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("meishe_filter");
        return filterInfo;
    }

    /**
     * Same decision as the ICutScene overload, with MeiSheTransition as the type that suppresses
     * the entry in cut-scene calls.
     */
    private FilterInfo getMeiSheFilter(boolean meiSheOn, ITransitionMetaData iTransitionMetaData, boolean isCutScene) {
        if ((!meiSheOn || isCutScene || iTransitionMetaData != null) && (!isCutScene || iTransitionMetaData instanceof MeiSheTransition)) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("meishe_filter");
        return filterInfo;
    }

    /**
     * Adds the entry when the byted beauty params report data; beautyParam is stored unchanged.
     */
    private FilterInfo getBytedFilter(Integer beautyParam) {
        sLogger.d("getBytedFilter " + mRenderOptionParams.getBytedBeautyParams().hasData());
        if (!mRenderOptionParams.getBytedBeautyParams().hasData()) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("bytedance_beauty_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("byte_dance_beauty_param_object", beautyParam);
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    private FilterInfo getOverlayFilter(boolean action) {
        if (!action) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("overlay_filter");
        return filterInfo;
    }

    /**
     * Always returns an entry bound to the given camera controller, with fixed mix and line
     * ratios.
     */
    public FilterInfo getPlaneMapSphereFilter(BaseCameraController cameraController) {
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("plane_map_sphere_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("plane_map_sphere_camera_controller", cameraController);
        params.put("plane_map_sphere_mix_ratio", 0.5f);
        params.put("plane_map_sphere_line_ratio", 0.01f);
        filterInfo.setFilterParams(params);
        return filterInfo;

    }

    /**
     * Requires color-plus to be enabled and a model path to exist. Intensity is the user value
     * only when isPreGpuON is true, and 1 otherwise; an intensity of 0 returns null. The moving
     * ratio and the frame interval are fixed constants.
     */
    public FilterInfo getColorPlusLutFilter(BaseCameraController cameraController, boolean isPreGpuON) {
        if (!mRenderOptionParams.isColorPlusEnabled()
                || MediaModule.getColorPlusModelPath() == null) {
            return null;
        }

        float intensity = isPreGpuON? mRenderOptionParams.getColorPlusFilterIntensity() : 1.f;
        if(intensity == 0){
            return null;
        }

        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("color_pluc_lut_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("color_plus_lut_model_path", MediaModule.getColorPlusModelPath());
        params.put("color_plus_lut_camera_controller", cameraController);
        params.put("color_plus_lut_upload_type", 1);
        params.put("color_plus_lut_style_intensity", intensity);
        params.put("color_plus_lut_moving_ratio", 0.4095099999999998);
        params.put("color_plus_process_frame_interval", 5);
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    /**
     * Builds the post LUT entry when LTM is enabled. A non-zero draw size is scaled so its shorter
     * side is 1080, keeping the aspect ratio with integer division: 3840x1920 gives 2160x1080, and
     * 1080x1920 stays 1080x1920. For VR360 export rendered as a plane and narrower than the GPU
     * limit, LTM mode 1 is set. Padding is added when a border of roughly one sixth of the shorter
     * side would push the width past the limit.
     */
    public FilterInfo getColorPlusLutPostFilter(int drawWidth, int drawHeight, BaseCameraController cameraController, boolean isExportOn, int fitMode) {
        if (!mRenderOptionParams.isLTMEnabled()) {
            return null;
        }

        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("color_pluc_post_lut_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("color_plus_lut_post_camera_controller", cameraController);
        params.put("color_plus_lut_post_upload_type", 1);
        params.put("color_plus_lut_post_download_type", 1);
        params.put("color_plus_lut_post_process_frame_interval", 1);
        if (!(drawWidth == 0 || drawHeight == 0)) {
            if (drawWidth > drawHeight) {
                params.put("color_plus_lut_post_width", drawWidth * 1080 / drawHeight);
                params.put("color_plus_lut_post_height", 1080);
            } else {
                params.put("color_plus_lut_post_width", 1080);
                params.put("color_plus_lut_post_height", drawHeight * 1080 / drawWidth);
            }
        }
        int maxCanvasWidth = GPUUtil.getGPULimitSize();
        if (isExportOn && mRenderOptionParams.getFileType() == FileType.VR360 && GeneralParamsUtils.isRenderAsPlane(fitMode) && drawWidth < maxCanvasWidth) {
            params.put("color_plus_lut_post_ltm_mode", 1);
            // Example with a GPU limit of 4096 and a 3840x1920 draw: 1920/12*2 = 320, and 3840+320
            // exceeds 4096. The half gap is (4096-3840)/2 = 128, and 1920/128/2 = 7.5, which
            // rounds up to 8 and doubles to 16, an even value.
            if (Math.min(drawWidth, drawHeight) / 12 * 2 + drawWidth > maxCanvasWidth) {
                //目前将ltm窗口区域的大小重新定义，让窗口高宽保证一直是偶数。
                params.put("ltm_filter_padding_ratio", (int) (Math.ceil(Math.min(drawWidth, drawHeight) / ((maxCanvasWidth - drawWidth) / 2.0) / 2.0) * 2.0));
            }
        }
        filterInfo.setFilterParams(params);
        return filterInfo;
    }


    /**
     * Uses the same LTM rules as the post LUT, without the 1080 resize: mode 1 and an even padding
     * ratio apply only to VR360 plane export narrower than the GPU limit.
     */
    public FilterInfo getLTMFilter(int drawWidth, int drawHeight, boolean isExportOn, int fitMode) {
        if (!mRenderOptionParams.isLTM2Enabled()) {
            return null;
        }

        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("ltm_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("ltm_filter_upload_type", 1);
        params.put("ltm_filter_download_type", 1);
        int maxCanvasWidth = GPUUtil.getGPULimitSize();
        if (isExportOn && mRenderOptionParams.getFileType() == FileType.VR360 && GeneralParamsUtils.isRenderAsPlane(fitMode) && drawWidth < maxCanvasWidth) {
            params.put("ltm_filter_ltm_mode", 1);
            if (Math.min(drawWidth, drawHeight) / 12 * 2 + drawWidth > maxCanvasWidth) {
                //目前将ltm窗口区域的大小重新定义，让窗口高宽保证一直是偶数。
                params.put("ltm_filter_padding_ratio", (int) (Math.ceil(Math.min(drawWidth, drawHeight) / ((maxCanvasWidth - drawWidth) / 2.0) / 2.0) * 2.0));
            }
        }
        filterInfo.setFilterParams(params);
        return filterInfo;

    }

    /**
     * Needs video params, the feature on and a non-null AAA native buffer; getFilterInfoArray also
     * drops this entry during export. The first-frame timestamp is sent under the offset key.
     */
    public FilterInfo getSingleFrameDenoiseFilter() {
        if (mVideoRenderOptionParams == null
                || !mRenderOptionParams.isSingleFrameDenoiseOn()
                || mVideoRenderOptionParams.getAAANativeBufferWrapper() == null
                || mVideoRenderOptionParams.getAAANativeBufferWrapper().getNativeBuffer() == null) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("single_frame_denoise_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("single_frame_denoise_aaa_data", mVideoRenderOptionParams.getAAANativeBufferWrapper().getNativeBuffer());
        params.put("single_frame_denoise_filter_copy_mode", 2);
        params.put("single_frame_denoise_filter_transfer_type", 0);
        params.put("single_frame_denoise_filter_algo_accel_type", 0);
        params.put("single_frame_denoise_first_frame_time_offset", mVideoRenderOptionParams.getFirstFrameTimeStamp());
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    /**
     * Applies only to an INewPanoCutScene whose blur params have a positive strength or threshold;
     * when both are zero or below, the result is null.
     */
    public FilterInfo getCutSceneMotionBlurFilter(ICutScene iCutScene) {
        if (!(iCutScene instanceof INewPanoCutScene)) {
            return null;
        }
        INewPanoCutScene.MotionBlurParams motionBlurParams = ((INewPanoCutScene) iCutScene).getMotionBlurParams();
        if (motionBlurParams == null || !(motionBlurParams.getBlurStrength() > 0 || motionBlurParams.getBlurThreshold() > 0)) {
            return null;
        }

        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("real_smart_motion_blur_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("copy_mode", 1);
        params.put("algo_accel_type", 0);
        params.put("image_transfer_type", 0);
        params.put("blur_strength", motionBlurParams.getBlurStrength());
        params.put("blur_threshold", motionBlurParams.getBlurThreshold());
        params.put("is_panorama", mRenderOptionParams.isPanoramaFormat());
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    /**
     * Transition version of the cut-scene motion blur, limited to NewPanoTransition metadata.
     */
    public FilterInfo getTransitionMotionBlurFilter(ITransitionMetaData iTransitionMetaData) {
        if (!(iTransitionMetaData instanceof NewPanoTransition)) {
            return null;
        }
        INewPanoCutScene.MotionBlurParams motionBlurParams = ((NewPanoTransition) iTransitionMetaData).getMotionBlurParams();
        if (motionBlurParams == null || !(motionBlurParams.getBlurStrength() > 0 || motionBlurParams.getBlurThreshold() > 0)) {
            return null;
        }

        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("real_smart_motion_blur_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("copy_mode", 1);
        params.put("algo_accel_type", 0);
        params.put("image_transfer_type", 0);
        params.put("blur_strength", motionBlurParams.getBlurStrength());
        params.put("blur_threshold", motionBlurParams.getBlurThreshold());
        params.put("is_panorama", mRenderOptionParams.isPanoramaFormat());
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    /**
     * Builds clip motion blur for a positive target fps when there is either static blur (flag on
     * and intensity above 0) or a non-empty dynamic intensity map. The threshold uses the dynamic
     * spread when a map exists and the static spread otherwise, while strength is always the
     * static intensity. Source fps comes from the video params and the target fps from dstFps.
     */
    public FilterInfo getClipMotionBlurFilter(double dstFps) {
        if (mVideoRenderOptionParams == null) {
            return null;
        }
        if (dstFps <= 0) {
            return null;
        }
        Map<Integer, Float> dynamicMotionBlurIntensityMap = mVideoRenderOptionParams.getDynamicMotionBlurIntensityMap();
        boolean hasDynamicMotionBlur = !(dynamicMotionBlurIntensityMap == null || dynamicMotionBlurIntensityMap.isEmpty());
        boolean hasStaticMotionBlur =  mVideoRenderOptionParams.isMotionBlur() && mVideoRenderOptionParams.getMotionBlurIntensity() > 0;
        sLogger.d("ClipMotionBlurFilter, hasDynamicMotionBlur: " + hasDynamicMotionBlur + ", hasStaticMotionBlur: " + hasStaticMotionBlur);
        if (!hasStaticMotionBlur && !hasDynamicMotionBlur) {
            return null;
        }

        double SRC_FPS = mVideoRenderOptionParams.getFps();
        float DST_FPS = (float) dstFps;
        sLogger.d("ClipMotionBlurFilter, SRC_FPS: " + SRC_FPS + ", DST_FPS: " + DST_FPS);
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("real_smart_motion_blur_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("copy_mode", 1);
        params.put("algo_accel_type", 0);
        params.put("image_transfer_type", 0);
        params.put("blur_strength", mVideoRenderOptionParams.getMotionBlurIntensity());
        params.put("blur_threshold", hasDynamicMotionBlur ? mVideoRenderOptionParams.getDynamicMotionBlurSpread() : mVideoRenderOptionParams.getMotionBlurSpread());
        params.put("src_fps", (float) mVideoRenderOptionParams.getFps());
        params.put("dst_fps", DST_FPS);
        params.put("is_panorama", mRenderOptionParams.isPanoramaFormat());

        if (hasDynamicMotionBlur) {
            // TreeMap orders the keys, so both arrays run in ascending time. Example: {2000: 0.5,
            // 1000: 0.3} becomes times [1000, 2000] and strengths [0.3, 0.5].
            TreeMap<Integer, Float> sortedMap = new TreeMap<>(dynamicMotionBlurIntensityMap);
            long[] timeMap = new long[sortedMap.size()];
            float[] strengthMap = new float[sortedMap.size()];
            int i = 0;
            for(Map.Entry<Integer, Float> entry : sortedMap.entrySet()) {
                timeMap[i] = (long) entry.getKey();
                strengthMap[i] = entry.getValue();
                i++;
            }
            params.put("strength_time_map_time", timeMap);
            params.put("strength_time_map_strength", strengthMap);
            NativeBuffer timeMapData = mRenderOptionParams.getTimeMapData();
            // Time map data is included only when present.
            if (timeMapData != null) {
                params.put("time_map_data", timeMapData);
            }
        }
        filterInfo.setFilterParams(params);
        return filterInfo;
    }


    /**
     * A previous clip's built render info together with its params. Builders read it to clone an
     * underwater precomputation and to decide whether the AE and beauty-face filters need
     * rebuilding.
     */
    public static class LastClipRenderInfoStruct {
        public ClipRenderInfo clipRenderInfo;
        public IVideoParams videoParams;

        public LastClipRenderInfoStruct(ClipRenderInfo clipRenderInfo, IVideoParams videoParams) {
            this.clipRenderInfo = clipRenderInfo;
            this.videoParams = videoParams;
        }
    }

    /**
     * Sends the module's model directory and the gap-frame count.
     */
    private FilterInfo getNumberPlateBlurringFilter(){
        if(mRenderOptionParams != null && mRenderOptionParams.isNumberPlateBlurringOn()){
            sLogger.d("mNumberPlateBlurringFrames = " + mRenderOptionParams.getNumberPlateBlurringGapFrames());
            FilterInfo filterInfo = new FilterInfo();
            filterInfo.setFilterName("number_plate_blurring_filter");
            Map<String, Object> params = new HashMap<>();
            params.put("NumPlaDir",
                    MediaModule.getModelDirPath());
            params.put("NumPlaDFrames",
                    mRenderOptionParams.getNumberPlateBlurringGapFrames());
            filterInfo.setFilterParams(params);
            return filterInfo;
        }
        return null;
    }

    /**
     * Needs video params, a non-empty JSON path and a valid time range: start at least 0, end
     * above 0, and start not after end. getFilterInfoArray passes light_x and light_y as start and
     * end, so overloads that pass -1 and -1 never add this entry.
     */
    private FilterInfo getMotionLapseFilter(float startMediaTime, float endMediaTime) {
        if (mVideoRenderOptionParams == null) {
            return null;
        }
        String motionLapseJsonPath = mVideoRenderOptionParams.getMotionLapseJsonPath();
        if (startMediaTime < 0 || startMediaTime > endMediaTime || endMediaTime <= 0 || TextUtils.isEmpty(motionLapseJsonPath)) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        filterInfo.setFilterName("plane_affine_transform_filter");
        Map<String, Object> params = new HashMap<>();
        params.put("start_media_time", startMediaTime);
        params.put("end_media_time", endMediaTime);
        params.put("json_file_path", motionLapseJsonPath);
        filterInfo.setFilterParams(params);
        return filterInfo;
    }

    /**
     * Creates an effect from the KMP params, wraps it as a graph filter, sets the export flag and
     * updates its params with the clip fps. The effect engine is destroyed after the filter info
     * is built and before it is returned. A null effect gives null.
     */
    private FilterInfo getINSIEffectFilter(boolean isExportOn) {
        if (mVideoRenderOptionParams == null) {
            return null;
        }
        KMPEffectParams kmpEffectParams = mVideoRenderOptionParams.getKMPEffectParams();
        INSIEffect effect = EffectEngineUtil.INSTANCE.createEffect(kmpEffectParams);
        if (effect == null) {
            return null;
        }
        FilterInfo filterInfo = INSEffectGraphFilter.create(effect);
        INSEffectGraphFilter.setIsExport(filterInfo, isExportOn);
        EffectEngineUtil.INSTANCE.updateInfoParams(filterInfo, kmpEffectParams, mVideoRenderOptionParams.getFps());
        EffectEngineUtil.INSTANCE.destroyEngine();
        return filterInfo;
    }

    /**
     * Shortest overload: no color-plus or LTM preview override, light values of -1 (so no motion
     * lapse), no skips, not playing, and no previous clips. With no de-fringe context, no
     * purple-fringe entry can be built.
     */
    public FilterInfo[] getFilterInfoArray(BlendImageInfo blendInfo, BaseCameraController cameraController,
                                           int displayWidth, int displayHeight, boolean isExportOn, boolean isScreenRecording,
                                           int panoFormat, boolean isImage, double fps) {
        return getFilterInfoArray(blendInfo, cameraController, displayWidth, displayHeight, isExportOn, isScreenRecording,
                false, false, panoFormat, isImage, -1, -1, fps, false, false, false, null, null);
    }

    /**
     * Like the shortest overload, but forwards light_x and light_y, which become the motion-lapse
     * start and end.
     */
    public FilterInfo[] getFilterInfoArray(BlendImageInfo blendInfo, BaseCameraController cameraController,
                                           int displayWidth, int displayHeight, boolean isExportOn, boolean isScreenRecording,
                                           int panoFormat, boolean isImage, float light_x, float light_y, double fps) {
        return getFilterInfoArray(blendInfo, cameraController, displayWidth, displayHeight, isExportOn, isScreenRecording,
                false, false, panoFormat, isImage, light_x, light_y, fps, false, false, false, null, null);
    }

    /**
     * Adds the skipDePurple switch, but still passes no de-fringe context, so no purple-fringe
     * entry is built through this path.
     */
    public FilterInfo[] getFilterInfoArray(BlendImageInfo blendInfo, BaseCameraController cameraController,
                                           int displayWidth, int displayHeight, boolean isExportOn, boolean isScreenRecording,
                                           int panoFormat, boolean isImage, float light_x, float light_y, double fps,
                                           boolean skipDePurple) {
        return getFilterInfoArray(blendInfo, cameraController, displayWidth, displayHeight, isExportOn, isScreenRecording,
                false, false, panoFormat, isImage, light_x, light_y, fps, skipDePurple, false, false, null, null);
    }

    /**
     * Forwards the skip flags, the playing state, the de-fringe context and the previous clips,
     * while leaving the color-plus and LTM preview overrides off.
     */
    public FilterInfo[] getFilterInfoArrayForPreview(BlendImageInfo blendInfo, BaseCameraController cameraController,
                                                     int displayWidth, int displayHeight, boolean isExportOn, boolean isScreenRecording,
                                                     int panoFormat, boolean isImage, float light_x, float light_y, double fps,
                                                     boolean skipDePurple, boolean skipPreview, boolean isPlaying,
                                                     DeFringeContext deFringeContext,
                                                     LastClipRenderInfoStruct[] lastClipRenderInfoStructs) {
        return getFilterInfoArray(blendInfo, cameraController, displayWidth, displayHeight, isExportOn, isScreenRecording,
                false, false, panoFormat, isImage, light_x, light_y, fps, skipDePurple, skipPreview, isPlaying,
                deFringeContext, lastClipRenderInfoStructs);
    }

    // 可以在这里配置滤镜的顺序
    public FilterInfo[] getFilterInfoArray(
            BlendImageInfo blendInfo, BaseCameraController cameraController,
            int displayWidth, int displayHeight,
            boolean isExportOn,
            boolean isScreenRecording,
            boolean previewUseColorPlus,
            boolean isPreviewUseLTM,
            int panoFormat,
            boolean isImage,
            float light_x, float light_y,
            double fps,
            boolean skipDePurple,
            boolean skipPreview,
            boolean isPlaying,
            DeFringeContext deFringeContext,
            LastClipRenderInfoStruct[] lastClipRenderInfoStructs) {
        // The list keeps insertion order, so the order of these blocks is the order of the
        // returned array. The effect graph and AE come first, then denoise and de-fringe, color
        // grading, beauty and style, geometry, grain, border, crop and logo, then motion blur,
        // screen record, motion lapse, and canvas edit last. Each builder returns null when its
        // feature is off, and some entries are further gated here by the export or preview flags.
        List<FilterInfo> filterInfoList = new ArrayList<>();


        FilterInfo mInsEffectFilter = getINSIEffectFilter(isExportOn);
        if (mInsEffectFilter != null) {
            filterInfoList.add(mInsEffectFilter);
        }

        FilterInfo aeFilterFilter = getAeFilter(displayWidth, displayHeight, fps, isExportOn, isImage, lastClipRenderInfoStructs);
        if (aeFilterFilter != null) {
            filterInfoList.add(aeFilterFilter);
        }

        //车牌虚化
        FilterInfo numberPlateBlurringFilter = getNumberPlateBlurringFilter();
        if(numberPlateBlurringFilter != null){
            filterInfoList.add(numberPlateBlurringFilter);
        }

        FilterInfo previewBlockDenoiseFilter = getPreviewBlockDenoiseFilter(isPlaying);
        // Block denoise is preview-only: even when built, it is dropped during export and when
        // skipPreview is set.
        if (previewBlockDenoiseFilter != null && !isExportOn && !skipPreview) {
            filterInfoList.add(previewBlockDenoiseFilter);
        }

        // AE后,降噪前面插入单帧降噪
        FilterInfo singleFrameDenoiseFilter = getSingleFrameDenoiseFilter();
        if (singleFrameDenoiseFilter != null && !isExportOn) {
            filterInfoList.add(singleFrameDenoiseFilter);
        }

        // 去紫边

        FilterInfo dePurpleFilterFilter = getDePurpleFringeFilter(isExportOn, displayWidth, displayHeight, panoFormat, skipDePurple, deFringeContext);
        // skipPreview drops the purple-fringe entry in both preview and export builds.
        if (dePurpleFilterFilter != null && !skipPreview) {
            filterInfoList.add(dePurpleFilterFilter);
        }

        FilterInfo lutFilterInfo = getLutFilterInfo(getLutFilter());
        if (lutFilterInfo != null) {
            filterInfoList.add(lutFilterInfo);
        }



        // preview filter
        if (MediaModule.isPreviewUseColorPlus() || isExportOn || previewUseColorPlus) {
            // The intensity flag is true whenever the module prefers color-plus in preview, and
            // otherwise equals the caller's flag, so a plain export uses full intensity 1.
            FilterInfo colorPlusFilterFilter = getColorPlusLutFilter(cameraController, MediaModule.isPreviewUseColorPlus() ? true : previewUseColorPlus);
            if (colorPlusFilterFilter != null) {
                filterInfoList.add(colorPlusFilterFilter);
            }
            FilterInfo colorPlusPostFilterFilter = getColorPlusLutPostFilter(displayWidth, displayHeight, cameraController, isExportOn, panoFormat);
            if (colorPlusPostFilterFilter != null) {
                filterInfoList.add(colorPlusPostFilterFilter);
            }
        }

        // ltm filter
        if (MediaModule.isIsPreviewUseLTM() || isExportOn || isPreviewUseLTM) {
            // LTM is added during export or when either the module's or the caller's preview
            // switch is set.
            FilterInfo ltm2FilterFilter = getLTMFilter(displayWidth, displayHeight, isExportOn, panoFormat);
            if (ltm2FilterFilter != null) {
                filterInfoList.add(ltm2FilterFilter);
            }
        }

        FilterInfo colorControlFilterFilter = getColorControlFilterInfo(getColorControlFilterContrastIntensity());
        if (colorControlFilterFilter != null) {
            filterInfoList.add(colorControlFilterFilter);
        }

        // export filter
        if (isExportOn) {
            FilterInfo sharpnessFilterFilter = getSharpnessFilterInfo(getSharpnessFilterIntensity());
            if (sharpnessFilterFilter != null) {
                filterInfoList.add(sharpnessFilterFilter);
            }
        }

        FilterInfo newAdjustColorFilterList = getNewAdjustColorFilterList();
        if (newAdjustColorFilterList != null) {
            filterInfoList.add(newAdjustColorFilterList);
        }

        // Passing the previous clips lets the underwater filter clone an existing precomputation
        // instead of creating a new one.
        FilterInfo underwater3Filter = getUnderwater3Filter(lastClipRenderInfoStructs);
        if (underwater3Filter != null) {
            filterInfoList.add(underwater3Filter);
        }

        FilterInfo underwaterColorRestorationFilter = getUnderwaterColorRestorationFilter();
        if (underwaterColorRestorationFilter != null) {
            filterInfoList.add(underwaterColorRestorationFilter);
        }
        // preview & export filter
        FilterInfo beautyFaceFilter = getInsBeautyFaceFilter(displayWidth, displayHeight, isExportOn, isImage, lastClipRenderInfoStructs);
        if (beautyFaceFilter != null) {
            filterInfoList.add(beautyFaceFilter);
        }
        FilterInfo beautifyFilterFilter = getBeautyFilterInfo(getBeautyFilterLevel());
        if (beautifyFilterFilter != null) {
            filterInfoList.add(beautifyFilterFilter);
        }
        FilterInfo styleFilterInfo = getStyleFilterInfo(getStyleFilter());
        if (styleFilterInfo != null) {
            filterInfoList.add(styleFilterInfo);
        }
        FilterInfo cartoonFilter = getCartoonFilter(displayWidth, displayHeight);
        if (cartoonFilter != null) {
            filterInfoList.add(cartoonFilter);
        }

        FilterInfo tiltShiftBlurFilter = getTiltShiftBlurFilter();
        if (tiltShiftBlurFilter != null) {
            filterInfoList.add(tiltShiftBlurFilter);
        }
        // The blend builder has no null check of its own, so the check is made here.
        if (blendInfo != null) {
            filterInfoList.add(getImageBlendFilter(blendInfo));
        }
        FilterInfo segmentFilterInfo = getSegmentFilterInfo();
        if (segmentFilterInfo != null) {
            filterInfoList.add(segmentFilterInfo);
        }
        FilterInfo nightRoadFilterInfo = getNightRoadFilterInfo(isImage);
        if (nightRoadFilterInfo != null) {
            filterInfoList.add(nightRoadFilterInfo);
        }
        FilterInfo flashingGraffitiFilterInfo = getFlashingGraffitiFilterInfo(isImage);
        if (flashingGraffitiFilterInfo != null) {
            filterInfoList.add(flashingGraffitiFilterInfo);
        }
        FilterInfo transform3DFilter = getTransform3DFilter();
        if (transform3DFilter != null) {
            filterInfoList.add(transform3DFilter);
        }

        FilterInfo transform2DFilter = getTransform2DFilter();
        if (transform2DFilter != null) {
            filterInfoList.add(transform2DFilter);
        }
        // 添加胶卷滤镜
        FilterInfo grainFilter = getGrainFilter(getGrainFilterData());
        if (grainFilter != null) {
            filterInfoList.add(grainFilter);
        }
        // 添加图片花边滤镜
        FilterInfo imageFloralBorderFilter = getFloralBorderFilter();
        if (imageFloralBorderFilter != null) {
            filterInfoList.add(imageFloralBorderFilter);
        }
        FilterInfo transform2DCropFilter = getTransform2DCropFilter();
        if (transform2DCropFilter != null) {
            filterInfoList.add(transform2DCropFilter);
        }
        // 添加logo水印
        FilterInfo logoFilter = getLogoStickerFilterInfo();
        if (logoFilter != null) {
            filterInfoList.add(logoFilter);
        }
        // The output fps given to this method is the motion-blur target frame rate.
        FilterInfo clipMotionBlurFilter = getClipMotionBlurFilter(fps);
        if (clipMotionBlurFilter != null) {
            filterInfoList.add(clipMotionBlurFilter);
        }
        // 录屏
        FilterInfo screenRecordFilter = getScreenRecordFilter(isScreenRecording);
        if (screenRecordFilter != null) {
            filterInfoList.add(screenRecordFilter);
        }
        // 运镜大师
        FilterInfo motionLapseFilter = getMotionLapseFilter(light_x, light_y);
        if (motionLapseFilter != null) {
            filterInfoList.add(motionLapseFilter);
        }

        // 画中画
        FilterInfo canvasEditParamsFilter = getCanvasEditParamsFilter();
        if(canvasEditParamsFilter != null){
            filterInfoList.add(canvasEditParamsFilter);
        }
        // The names are joined, each followed by a comma, only for one debug log line.
        FilterInfo[] filterInfoArray = filterInfoList.toArray(new FilterInfo[0]);
        String filterInfoArrStr = "";
        for (FilterInfo filterInfo : filterInfoArray) {
            filterInfoArrStr += filterInfo.getFilterName() + ", ";
        }
        sLogger.d("filterInfoList: " + filterInfoArrStr);
        return filterInfoArray;
    }


    /**
     * Builds the composite array: sky mirror crop, byted beauty and background blur, then the
     * MeiShe and overlay entries. skipMeiShe removes both the MeiShe and the overlay entries, and
     * the overlay is also dropped whenever a cut scene is given. Because getMeiSheFilter is called
     * with isCutScene false, its entry appears only when MeiShe is on and iCutScene is null.
     */
    public FilterInfo[] getCompositeFilterInfoArray(
            int displayWidth,
            int displayHeight,
            boolean isMeiSheOn,
            int[] screenRatio,
            ICutScene iCutScene,
            Integer beautyParam,
            boolean skipMeiShe,
            boolean isOverlayOn) {
        List<FilterInfo> filterInfoList = new ArrayList<>();

        FilterInfo skyMirrorCropFilter = getSkyMirrorFilter(displayWidth, displayHeight);
        if (skyMirrorCropFilter != null) {
            filterInfoList.add(skyMirrorCropFilter);
        }
        FilterInfo bytedanceBeautyFilter = getBytedFilter(beautyParam);
        if (bytedanceBeautyFilter != null) {
            filterInfoList.add(bytedanceBeautyFilter);
        }

        FilterInfo blurBackgroundFilter = getBackgroundBlurFilter(screenRatio);
        if (blurBackgroundFilter != null) {
            filterInfoList.add(blurBackgroundFilter);
        }

        if (!skipMeiShe) {
            FilterInfo meiSheFilterInfo = getMeiSheFilter(isMeiSheOn, iCutScene, false);
            if (meiSheFilterInfo != null) {
                filterInfoList.add(meiSheFilterInfo);
            }
        }
        if (iCutScene == null && !skipMeiShe) {
            FilterInfo overlayFilterInfo = getOverlayFilter(isOverlayOn);
            if (overlayFilterInfo != null) {
                filterInfoList.add(overlayFilterInfo);
            }
        }
        FilterInfo[] filterInfoArray = filterInfoList.toArray(new FilterInfo[0]);
        String filterInfoArrStr = "";
        for (FilterInfo filterInfo : filterInfoArray) {
            filterInfoArrStr += filterInfo.getFilterName() + ", ";
        }
        sLogger.d("compositeFilterInfoList: " + filterInfoArrStr);
        return filterInfoArray;
    }

    /**
     * Same as getCompositeFilterInfoArray, keyed on transition metadata instead of a cut scene.
     */
    public FilterInfo[] getCompositeFilterInfoArrayWithKMPStream(
            int displayWidth,
            int displayHeight,
            boolean isMeiSheOn,
            int[] screenRatio,
            ITransitionMetaData iTransitionMetaData,
            Integer beautyParam,
            boolean skipMeiShe,
            boolean isOverlayOn) {
        List<FilterInfo> filterInfoList = new ArrayList<>();

        FilterInfo skyMirrorCropFilter = getSkyMirrorFilter(displayWidth, displayHeight);
        if (skyMirrorCropFilter != null) {
            filterInfoList.add(skyMirrorCropFilter);
        }
        FilterInfo bytedanceBeautyFilter = getBytedFilter(beautyParam);
        if (bytedanceBeautyFilter != null) {
            filterInfoList.add(bytedanceBeautyFilter);
        }

        FilterInfo blurBackgroundFilter = getBackgroundBlurFilter(screenRatio);
        if (blurBackgroundFilter != null) {
            filterInfoList.add(blurBackgroundFilter);
        }

        if (!skipMeiShe) {
            FilterInfo meiSheFilterInfo = getMeiSheFilter(isMeiSheOn, iTransitionMetaData, false);
            if (meiSheFilterInfo != null) {
                filterInfoList.add(meiSheFilterInfo);
            }
        }
        if (iTransitionMetaData == null && !skipMeiShe) {
            FilterInfo overlayFilterInfo = getOverlayFilter(isOverlayOn);
            if (overlayFilterInfo != null) {
                filterInfoList.add(overlayFilterInfo);
            }
        }
        FilterInfo[] filterInfoArray = filterInfoList.toArray(new FilterInfo[0]);
        String filterInfoArrStr = "";
        for (FilterInfo filterInfo : filterInfoArray) {
            filterInfoArrStr += filterInfo.getFilterName() + ", ";
        }
        sLogger.d("compositeFilterInfoList: " + filterInfoArrStr);
        return filterInfoArray;
    }

    /**
     * Cut-scene array: motion blur for new-pano cut scenes, then the MeiShe entry whenever the cut
     * scene is not a MeisheCutScene (isMeiSheOn is ignored), then the overlay when it is on.
     */
    public FilterInfo[] getCutSceneFilterInfoArray(boolean isMeiSheOn, boolean isOverlayOn, ICutScene iCutScene) {
        List<FilterInfo> filterInfoList = new ArrayList<>();
        FilterInfo cutSceneMotionBlurFilter = getCutSceneMotionBlurFilter(iCutScene);
        if (cutSceneMotionBlurFilter != null) {
            filterInfoList.add(cutSceneMotionBlurFilter);
        }
        FilterInfo meiSheFilterInfo = getMeiSheFilter(isMeiSheOn, iCutScene, true);
        if (meiSheFilterInfo != null) {
            filterInfoList.add(meiSheFilterInfo);
        }
        FilterInfo overlayFilterInfo = getOverlayFilter(isOverlayOn);
        if (overlayFilterInfo != null) {
            filterInfoList.add(overlayFilterInfo);
        }

        FilterInfo[] filterInfoArray = filterInfoList.toArray(new FilterInfo[0]);
        String loggerMsg = "";
        for (FilterInfo filterInfo : filterInfoArray) {
            loggerMsg += filterInfo.getFilterName() + ", ";
        }
        sLogger.d("cutSceneFilterInfoArray: " + loggerMsg);
        return filterInfoArray;
    }

    /**
     * Transition version; MeiSheTransition metadata suppresses the MeiShe entry.
     */
    public FilterInfo[] getCutSceneFilterInfoArray(boolean isMeiSheOn, boolean isOverlayOn, ITransitionMetaData iTransitionMetaData) {
        List<FilterInfo> filterInfoList = new ArrayList<>();
        FilterInfo transitionMotionBlurFilter = getTransitionMotionBlurFilter(iTransitionMetaData);
        if (transitionMotionBlurFilter != null) {
            filterInfoList.add(transitionMotionBlurFilter);
        }
        FilterInfo meiSheFilterInfo = getMeiSheFilter(isMeiSheOn, iTransitionMetaData, true);
        if (meiSheFilterInfo != null) {
            filterInfoList.add(meiSheFilterInfo);
        }
        FilterInfo overlayFilterInfo = getOverlayFilter(isOverlayOn);
        if (overlayFilterInfo != null) {
            filterInfoList.add(overlayFilterInfo);
        }

        FilterInfo[] filterInfoArray = filterInfoList.toArray(new FilterInfo[0]);
        String loggerMsg = "";
        for (FilterInfo filterInfo : filterInfoArray) {
            loggerMsg += filterInfo.getFilterName() + ", ";
        }
        sLogger.d("cutSceneFilterInfoArray: " + loggerMsg);
        return filterInfoArray;
    }

    /**
     * With a cut scene, the MeiShe entry follows cut-scene rules and is present unless the scene
     * is a MeisheCutScene; without one, it is present only when MeiShe is on. The overlay is added
     * whenever isOverlayOn is true.
     */
    public FilterInfo[] getAfterFrameInsertFilterInfoArray(boolean isMeiSheOn, ICutScene iCutScene, boolean isOverlayOn) {
        List<FilterInfo> filterInfoList = new ArrayList<>();

        boolean useMeiShe = iCutScene != null;
        FilterInfo meiSheFilterInfo = getMeiSheFilter(isMeiSheOn, iCutScene, useMeiShe);
        if (meiSheFilterInfo != null) {
            filterInfoList.add(meiSheFilterInfo);
        }
        FilterInfo overlayFilterInfo = getOverlayFilter(isOverlayOn);
        if (overlayFilterInfo != null) {
            filterInfoList.add(overlayFilterInfo);
        }

        FilterInfo[] filterInfoArray = filterInfoList.toArray(new FilterInfo[0]);
        String filterInfoArrStr = "";
        for (FilterInfo filterInfo : filterInfoArray) {
            filterInfoArrStr += filterInfo.getFilterName() + ", ";
        }
        sLogger.d("afterFrameInsertFilterInfoArray: " + filterInfoArrStr);
        return filterInfoArray;
    }


    /**
     * Uses the stored playback params.
     */
    public RenderModelType getRenderModelType(int fitMode) {
        return getRenderModelType(fitMode, mPlaybackParams);
    }

    /**
     * Chooses the render model type, and an explicit type in the params wins. Power pano forces
     * fit mode 10; otherwise fit mode 0 becomes 10 for plane media and 1 for all other media. Fit
     * modes 0, 1 and 10 are mapped by render type, with separate values for 0 or 1 and for 10; any
     * other fit mode becomes the type number directly. Example: a stitched pano with fit mode 10
     * gives 11, and with stitch inside it becomes 12.
     */
    public RenderModelType getRenderModelType(int fitMode, PlaybackParams mediaInfoBean) {

        if (mRenderOptionParams.getRenderModelType() != null) {
            return mRenderOptionParams.getRenderModelType();
        }

        if (!mRenderOptionParams.isPowerPanoMode()) {
            if (fitMode == 0) {
                // mediaInfoBean is dereferenced here without a check, so it must be non-null when
                // fitMode is 0 outside power pano.
                if (mediaInfoBean.renderType != RenderType.PLANE) {
                    fitMode = 1;
                } else {
                    fitMode = 10;
                }
            }
        } else {
            fitMode = 10;
        }

        RenderModelType mRenderModelType;

        if (fitMode == 0 || fitMode == 10 || fitMode == 1) {
            if (mediaInfoBean != null && mediaInfoBean.renderType != null) {
                switch (mediaInfoBean.renderType) {
                    case PLANE:
                        mRenderModelType = new RenderModelType(20, mRenderOptionParams.getOffsetForPlay());
                        break;
                    case FISH_EYE:
                        if (fitMode == 0 || fitMode == 1) {
                            mRenderModelType = new RenderModelType(4, mRenderOptionParams.getOffsetForPlay());
                        } else {
                            mRenderModelType = new RenderModelType(13, mRenderOptionParams.getOffsetForPlay());
                        }
                        break;
                    case STITCH_PANO:
                        if (fitMode == 0 || fitMode == 1) {
                            mRenderModelType = new RenderModelType(2, mRenderOptionParams.getOffsetForPlay());
                        } else {
                            mRenderModelType = new RenderModelType(11, mRenderOptionParams.getOffsetForPlay());
                        }
                        break;
                    case NO_STITCH_PANO:
                        if (fitMode == 0 || fitMode == 1) {
                            mRenderModelType = new RenderModelType(3, mRenderOptionParams.getOffsetForPlay());
                        } else {
                            mRenderModelType = new RenderModelType(12, mRenderOptionParams.getOffsetForPlay());
                        }
                        break;

                    case CTBIN:
                        if (fitMode == 0 || fitMode == 1) {
                            // CTBIN types are built without the play offset.
                            mRenderModelType = new RenderModelType(5);
                        } else {
                            mRenderModelType = new RenderModelType(8);
                        }
                        break;

                    case CUBE_MAP:
                        if (fitMode == 0 || fitMode == 1) {
                            mRenderModelType = new RenderModelType(6, mRenderOptionParams.getOffsetForPlay());
                        } else {
                            mRenderModelType = new RenderModelType(7, mRenderOptionParams.getOffsetForPlay());
                        }
                        break;
                    default:
                        mRenderModelType = new RenderModelType(20, mRenderOptionParams.getOffsetForPlay());
                        break;
                }
            } else {
                // For fit modes 1 and 10, a null mediaInfoBean or a null render type falls back to
                // 20.
                mRenderModelType = new RenderModelType(20, mRenderOptionParams.getOffsetForPlay());
            }
        } else {
            mRenderModelType = new RenderModelType(fitMode, mRenderOptionParams.getOffsetForPlay());
        }

        // Stitch inside moves the STITCH_PANO types to their NO_STITCH_PANO values: 11 becomes 12
        // and 2 becomes 3.
        if (mRenderOptionParams.isStitchInside()) {
            if (mRenderModelType.getType() == 11) {
                mRenderModelType.setType(12);
            } else if (mRenderModelType.getType() == 2) {
                mRenderModelType.setType(3);
            }
        }

        // A VR360 power-pano clip that ended up at 20 is switched to 12. Otherwise, any type whose
        // isValid() returns non-zero is replaced by 20 with the play offset.
        if (mRenderOptionParams.getFileType() == FileType.VR360 && mRenderOptionParams.isPowerPanoMode() && mRenderModelType.getType() == 20) {
            mRenderModelType.setType(12);
        } else if (mRenderModelType.isValid() != 0) {
            mRenderModelType = new RenderModelType(20, mRenderOptionParams.getOffsetForPlay());
        }

        return mRenderModelType;
    }

    /**
     * Copies the offset strings into the clip info by version: V1 whenever it is non-empty, and
     * V2, V3 and V6 only when the offset version reaches 2, 3 and 6 and the string is non-empty.
     * Example: version 3 sets V1, V2 and V3 but not V6. getOffsetData must return non-null.
     */
    public void setOffset(ClipRenderInfo clipInfo) {
        OffsetData offsetData = mRenderOptionParams.getOffsetData();
        if (!TextUtils.isEmpty(offsetData.getOffsetV1())) {
            sLogger.i("setOffsetV1");
            clipInfo.setOffset(offsetData.getOffsetV1());
        }
        if (mRenderOptionParams.getOffsetVersion() >= 2 && !TextUtils.isEmpty(offsetData.getOffsetV2())) {
            sLogger.i("setOffsetV2");
            clipInfo.setOffset2(offsetData.getOffsetV2());
        }
        if (mRenderOptionParams.getOffsetVersion() >= 3 && !TextUtils.isEmpty(offsetData.getOffsetV3())) {
            sLogger.i("setOffsetV3");
            clipInfo.setOffset3(offsetData.getOffsetV3());
        }

        if (mRenderOptionParams.getOffsetVersion() >= 6 && !TextUtils.isEmpty(offsetData.getOffsetV6())) {
            sLogger.i("setOffsetV6");
            clipInfo.setOffset6(offsetData.getOffsetV6());
        }
    }

    public OffsetData getOffsetData() {
        return mRenderOptionParams.getOffsetData();
    }

    public ClipRenderInfo.ProjectionDesc getProjectionDesc(int fitMode) {
        return getProjectionDesc(fitMode, mPlaybackParams);
    }

    /**
     * Only fit modes 6 and 7 get a projection description, built from cube map info; every other
     * mode, or missing cube map info, yields null.
     */
    public ClipRenderInfo.ProjectionDesc getProjectionDesc(int fitMode, PlaybackParams mediaInfoBean) {

        if (fitMode == 6 || fitMode == 7) {
            if (mediaInfoBean.cubeMapInfo != null) {
                return new ClipRenderInfo.ProjectionDesc(mediaInfoBean.cubeMapInfo.projectionType, mediaInfoBean.cubeMapInfo.panoWidth, mediaInfoBean.cubeMapInfo.cubeWidthExtend, mediaInfoBean.cubeMapInfo.width);
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * A facing of -1 in the params means unset, so the model's default facing is used.
     */
    public int getCameraFacing(RenderModelType renderModelType) {
        if(mRenderOptionParams.getCameraFacing() == -1) {
            return renderModelType.getDefaultFacing();
        }
        return mRenderOptionParams.getCameraFacing();
    }

    /**
     * Without an LRV layout request or LRV URLs, dual-stream media gives layout 2 and all other
     * media 0; with LRV, two URLs give 2 and any other count gives 0.
     */
    public int getImageLayout(boolean useLrvLayout) {
        if (!useLrvLayout || !existLrvUrls()) {
            return mPlaybackParams.isDualStream ? 2 : 0;
        } else {
            return mRenderOptionParams.getLrvPlaybackParams().urls.length == 2 ? 2 : 0;
        }
    }

    /**
     * Returns 0 when LRV URLs exist and -1 when there is no sub stream.
     */
    public int getSubStreamImageLayout() {
        boolean isSubStream = existLrvUrls();
        if (isSubStream) {
            return 0;
        }
        return -1;
    }

    /**
     * LRV counts as present only with video params, a non-empty URL array and a non-empty first
     * URL.
     */
    private boolean existLrvUrls() {
        return mVideoRenderOptionParams != null
                && mRenderOptionParams.getLrvPlaybackParams() != null
                && mRenderOptionParams.getLrvPlaybackParams().urls.length != 0
                && !TextUtils.isEmpty(mRenderOptionParams.getLrvPlaybackParams().urls[0]);
    }

    /**
     * Picks the stitch type. VIDEO or IMAGE dynamic stitch, chosen by isVideo, needs the request,
     * a file type that needs stitching, an inside view, model type 11 or 2, and GPU support.
     * Otherwise TEMPLATE applies to files that need stitching when MediaCodec mode, single mode, a
     * non-zero cold-shoe mode or a non-zero pov mode is present, and OFF applies to the rest.
     * Example: a stitched inside video without GPU support gets TEMPLATE only if one of those
     * modes is set.
     */
    public ClipRenderInfo.DynamicStitchType getDynamicStitchType(boolean useDynamicStitch, boolean isMediaCodecMode, boolean isSingleMode, int mRenderModelType, boolean mIsInside, boolean isVideo) {
        boolean useVideoDynamicStitch = useDynamicStitch
                && GeneralParamsUtils.isFileTypeNeedStitch(mRenderOptionParams.getFileType())
                && mIsInside
                && (mRenderModelType == 11 || mRenderModelType == 2);

        // 对于不支持高版本GLES2.0不能使用
        boolean supportDynamicStitch = GPUUtil.isGPUFeatureSupported();

        // Only logs; the branches below still choose TEMPLATE or OFF.
        if (!supportDynamicStitch) {
            sLogger.e("device do not support dynamic stitch, force it to off");
        }

        if (useVideoDynamicStitch && supportDynamicStitch) {
            if (isVideo) {
                return ClipRenderInfo.DynamicStitchType.VIDEO;
            } else {
                return ClipRenderInfo.DynamicStitchType.IMAGE;
            }
        } else if((isMediaCodecMode || isSingleMode || mRenderOptionParams.getColdShoeMode() != 0
                    || (mRenderOptionParams.getConstraint() != null && mRenderOptionParams.getConstraint().getPovMode() != 0))
                && GeneralParamsUtils.isFileTypeNeedStitch(mRenderOptionParams.getFileType())){
            return ClipRenderInfo.DynamicStitchType.TEMPLATE;
        } else {
            return ClipRenderInfo.DynamicStitchType.OFF;
        }
    }

    /**
     * Any non-zero stitch type counts as dynamic stitch.
     */
    public boolean isDynamicStitchOn() {
        return mRenderOptionParams.getStitchType() != 0;
    }

    /**
     * True only for a C9 camera whose IVideoParams holds a non-null inner work reporting offset
     * state 10.
     */
    private boolean isC9DivingWaterPro(){
        if(CameraType.getForType(mRenderOptionParams.getCameraType())!=CameraType.C9){
            return false;
        }
        if(mVideoRenderOptionParams instanceof IVideoParams){
            IWorkV2 videoWork = ((IVideoParams)mVideoRenderOptionParams).getInnerWork();
            return videoWork !=null // 获取失败不当成潜水PRO处理
                && videoWork.getOffsetState() == 10;
        }else{
            return false;
        }
    }

    public int getOpticalFlowType(boolean isExport) {
        return getOpticalFlowType(isExport, false);
    }

    /**
     * Maps stitch type to optical-flow type: 2 gives 1, 3 gives 2, and anything else 0. Exporting
     * a video from CameraType.X3 or with lens type 62 returns 0 before that mapping.
     */
    public int getOpticalFlowType(boolean isExport, boolean isUWM) {
        CameraType cameraType = CameraType.getForType(mRenderOptionParams.getCameraType());
        if (isExport && mRenderOptionParams.isVideo() && (cameraType == CameraType.X3
                || mRenderOptionParams.getLensType() == 62)) {
            return 0;
        }
        int stitchType = mRenderOptionParams.getStitchType();
        if (stitchType == 2) {
            return 1;
        } else if (stitchType == 3) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Returns a plane horizon corrector, or null when an origin dimension is zero or plane
     * correction is off. The corrector is built from the origin size, the max correction angle and
     * a rotated aspect, then given the manual roll as its result. The render aspect is swapped for
     * a standard rotation of 90 or 270.
     */
    public HorizontalCorrector getHorizontalCorrector() {
        if (mPlaybackParams.originWidth == 0 || mPlaybackParams.originHeight == 0 || !mRenderOptionParams.isEnablePlaneHorizonCorrect()) {
            sLogger.i("originWidth = " + mPlaybackParams.originWidth + ", sEnablePlaneHorizonCorrect = " + mRenderOptionParams.isEnablePlaneHorizonCorrect() + ", not applyHorizontalCorrect");
            return null;
        }
        HorizonCorrectInputParam inputParam = new HorizonCorrectInputParam(mPlaybackParams.originWidth, mPlaybackParams.originHeight,
                mRenderOptionParams.getMaxAngleCorrect(), GeneralParamsInnerUtils.getRotatedAspectRatioIfNeeded(mPlaybackParams.originHeight, mPlaybackParams.originWidth, (int) mPlaybackParams.rotateDegree));
        HorizontalCorrector corrector = new HorizontalCorrector(null, inputParam);
        corrector.applyCorrectResult(corrector.getManualAngleResult(mRenderOptionParams.getRollCorrect()));

        if (mRenderOptionParams.getRotateDegreeStandard() == 90 || mRenderOptionParams.getRotateDegreeStandard() == 270) {
            corrector.SwapRenderAspect();
        }
        return corrector;
    }

    /**
     * True only when the adjustment is on and the optical-flow type is 1, which needs stitch type
     * 2 and no export exclusion in getOpticalFlowType.
     */
    public boolean isBeltImgIntensityAdjustOn(boolean isExportOn) {
        return mRenderOptionParams.isBeltImgIntensityAdjustOn() && getOpticalFlowType(isExportOn) == 1;
    }

    /**
     * Blending applies to file types that need stitching when rendered with model type 2 or 11.
     */
    public boolean needBlend(FileType fileType, int renderModelType) {
        return GeneralParamsUtils.isFileTypeNeedStitch(fileType)
                && (renderModelType == 2 || renderModelType == 11);
    }

    /**
     * Builds a rotation matrix from the power-pano yaw alone, negating the yaw when horizontal
     * mirroring is on.
     */
    public Matrix4f getPlaneRotateMatrix() {
        return (mRenderOptionParams.isHorizontalMirrorFilterOn() ?
                QuaternionUtils.eulerToQuat(-mRenderOptionParams.getPowerPanoRotateYaw(), 0, 0)
                : QuaternionUtils.eulerToQuat(mRenderOptionParams.getPowerPanoRotateYaw(), 0, 0))
                .get(new Matrix4f());
    }

    public ClipRenderInfo.PlaneVisibleRect getPlaneVisibleRect() {
        return mRenderOptionParams.getPowerPanoVisibleRect();
    }

    /**
     * The roll angle is the play position divided by 1000 and multiplied by the roll speed; for
     * example 2500 with speed 10 gives 25. Video params must be non-null here.
     */
    public Matrix4f getSkyMirrorRollMatrix(int viewWidth, int viewHeight, double previewPlayPosition) {
        return SkyMirrorUtil.getSkyMirrorRenderMatrix(viewWidth, viewHeight, (float) previewPlayPosition / 1000.0f * mVideoRenderOptionParams.getSkyModeRollSpeed());
    }

    /**
     * Small means the shorter of the first two sizes is under 540; a null array or one shorter
     * than two is not small.
     */
    private boolean isSmallWindow(int[] displaySize){
        return displaySize != null
                && displaySize.length >= 2
                && Math.min(displaySize[0], displaySize[1]) < 540;
    }

    /**
     * Canvas edit counts as active when the list is non-empty; getFitMode then forces fit mode 1.
     */
    private boolean isCanvasEditParamsValid(){
        return mRenderOptionParams.getCanvasEditFilterParamList() != null && !mRenderOptionParams.getCanvasEditFilterParamList().isEmpty();
    }

    ///////////////////画中画/////////////////////
    public ClipRenderInfo.FilterInfo getCanvasEditParamsFilter() {
        // Only the first list entry is packed; a null first entry gives no filter.
        List<ClipRenderInfo.Filters.CanvasEditFilterParam> canvasEditFilterParamList = mRenderOptionParams.getCanvasEditFilterParamList();
        if(!isCanvasEditParamsValid()){
            return null;
        }

        ClipRenderInfo.Filters.CanvasEditFilterParam canvasEditFilterParam = canvasEditFilterParamList.get(0);
        if(canvasEditFilterParam == null){
            return null;
        }
        ClipRenderInfo.FilterInfo canvasEditFilter = new ClipRenderInfo.FilterInfo();
        canvasEditFilter.setFilterName("canvas_edit_filter");
        Map<String, Object> canvasEditParams = new HashMap<>();
        canvasEditParams.put("param_pack", canvasEditFilterParam);
        canvasEditFilter.setFilterParams(canvasEditParams);
        return canvasEditFilter;
    }

    public int getOpticalFlowResolutionLevel(){
        return -1;
    }
}

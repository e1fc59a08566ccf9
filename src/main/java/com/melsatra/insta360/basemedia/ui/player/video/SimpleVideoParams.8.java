package com.melsatra.insta360.basemedia.ui.player.video;

import android.text.TextUtils;
import android.util.Pair;
import com.melsatra.arvbmg.exporter.BlockDenoiseData;
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.IMultiViewConfig;
import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewClip;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.aaa.AAAData;
import com.melsatra.insta360.basemedia.model.bgm.BgmClip;
import com.melsatra.insta360.basemedia.model.sticker.LogoSticker;
import com.melsatra.insta360.basemedia.model.timelapse.TimeLapseData;
import com.melsatra.insta360.basemedia.ui.player.params.AudioEffect;
import com.melsatra.insta360.basemedia.ui.player.params.CropViewRect;
import com.melsatra.insta360.basemedia.ui.player.params.FlashData;
import com.melsatra.insta360.basemedia.ui.player.params.IFlashEffect;
import com.melsatra.insta360.basemedia.ui.player.utils.PlayUtils;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IViewDecoration;
import com.melsatra.insta360.basemedia.util.ExtraDataUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds the playback and edit settings for one video work and its optional LRV work. Setters that
 * change timing clear the cached media duration.
 */
public class SimpleVideoParams implements IVideoParams {
    private static final MediaLogger sLogger = MediaLogger.getLogger(SimpleVideoParams.class);
 
    private IWorkV2 mWork;
    private IWorkV2 mLrvWork;
    /**
     * Full volume until set.
     */
    private float mBgmVolume = 1.0f;

    private HashMap<WorkUrlQualityType, PlaybackParams> mWorkPlaybackParamsMap;
    private PlaybackParams mLrvWorkPlaybackParams;
    private double mSpeedFactor;

    private String mCacheWorkThumbnailRootPath;

    private int mRotateDegreeContent; // 内容顺时针旋转角度
    private boolean mIsRotateContentEnabled; // 是否旋转内容
    private int mContentRealRotate; // 内容真实的顺时针旋转角度
    private boolean mIsRotateThumbnailEnabled;
    private boolean mIsRotateScreenRatioEnabled;
    private float[] mDefaultYawPitch; // 默认视角
    private int mFitMode;
    /**
     * Negative means the cached duration is stale.
     */
    private double mMediaDurationCache = -1; // 缓存剪辑后的时长
    private List<SpeedSection> mSpeedSectionList; // 分段变速数据
    private boolean mSpeedSectionCopySameFrame;
    private List<IViewDecoration> mViewDecorationList; // 贴纸等数据列表

    private String mBgmUrl;
    private long mBgmDuration;
    private long mBgmOffset;
    /**
     * BGM 音量权重
     */
    private float mBgmWeight;
    private long[] mBgmRange;

    private List<BgmClip> mBgmClipList;

    private List<AudioEffect> mAudioEffectList;

    private List<FlashData> mFlashDataList;
    private IFlashEffect mFlashEffect;

    private IMultiViewConfig mMultiViewConfig;
    private List<MultiViewClip> mMultiViewClipList;
    private List<CropViewRect> mCropViewRectList;
    private boolean isBlendAngleOptimizeEnable;

    private int mAudioMode;
    private boolean mSpatialAudioOn;
    private float mImageScaleFactor;

    private String mCacheCutSceneVideoPath;
    private String mCacheVideoProxyRootPath;

    /**
     * By default only the main work is enabled and the LRV work is off.
     */
    private boolean mIsEnableLrv = false;
    private boolean mIsEnableMain = true;

    private int mThumbnailType;
    private boolean mIsCuttingThumbnail;
    private int mThumbnailStitchType;

    private String mThumbUrl;

    private BlockDenoiseData mBlockDenoiseData = null;

    private LogoSticker mLogoSticker;

    @Override
    public void setRotateThumbnailEnabled(boolean rotateThumbnailEnabled) {
        mIsRotateThumbnailEnabled = rotateThumbnailEnabled;
    }

    @Override
    public int getRotateDegreeContent() {
        return mRotateDegreeContent;
    }

    @Override
    public void setRotateDegreeContent(int rotateDegreeContent) {
        // Only quarter turns are accepted. Any other value is logged and the previous angle is
        // kept.
        if (rotateDegreeContent != 0 && rotateDegreeContent != 90 && rotateDegreeContent != 180 && rotateDegreeContent != 270) {
            sLogger.e("setRotateDegreeThumbnail, but rotateDegree is invalid: " + rotateDegreeContent);
            return;
        }
        mRotateDegreeContent = rotateDegreeContent;
    }

    @Override
    public boolean isRotateContentEnabled() {
        return mIsRotateContentEnabled;
    }

    @Override
    public void setRotateContentEnabled(boolean rotateContentEnabled) {
        mIsRotateContentEnabled = rotateContentEnabled;
    }

    @Override
    public int getContentRealRotate() {
        return mContentRealRotate;
    }

    @Override
    public void setContentRealRotate(int contentRealRotate) {
        mContentRealRotate = contentRealRotate;
    }

    @Override
    public boolean isRotateScreenRatioEnabled() {
        return mIsRotateScreenRatioEnabled;
    }

    @Override
    public void setRotateScreenRatioEnabled(boolean rotateScreenRatioEnabled) {
        mIsRotateScreenRatioEnabled = rotateScreenRatioEnabled;
    }

    @Override
    public float[] getDefaultYawPitch() {
        return mDefaultYawPitch;
    }

    @Override
    public void setDefaultYawPitch(float[] yawPitch) {
        mDefaultYawPitch = yawPitch;
    }

    @Override
    public int getFitMode() {
        return mFitMode;
    }

    @Override
    public void setFitMode(int fitMode) {
        mFitMode = fitMode;
    }

    @Override
    public double getSpeedFactor() {
        return mSpeedFactor;
    }

    @Override
    public void setSpeedFactor(double speedFactor) {
        mSpeedFactor = speedFactor;
        mMediaDurationCache = -1;
    }

    @Override
    public List<SpeedSection> getSpeedSectionList() {
        return mSpeedSectionList;
    }

    @Override
    public void setSpeedSectionList(List<SpeedSection> speedSectionList) {
        // Null is stored as an empty list, so readers and clone() can iterate without a null
        // check.
        mSpeedSectionList = speedSectionList == null ? new ArrayList<>() : speedSectionList;
        mMediaDurationCache = -1;
    }

    /**
     * True only when some section runs at a speed other than the global speed factor. A null list,
     * an empty list, or sections that all equal the factor give false. Speeds are compared as
     * exact doubles.
     */
    @Override
    public boolean containsSpeedSectionListData() {
        boolean contains = false;
        if (mSpeedSectionList == null) {
            return false;
        }
        double speed = getSpeedFactor();
        for (SpeedSection speedSection : mSpeedSectionList) {
            if (speedSection.getSpeed() != speed) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    @Override
    public boolean isSpeedSectionCopySameFrame() {
        return mSpeedSectionCopySameFrame;
    }

    @Override
    public void setSpeedSectionCopySameFrame(boolean same) {
        this.mSpeedSectionCopySameFrame = same;
    }

    @Override
    public String getBgmUrl() {
        return mBgmUrl;
    }

    @Override
    public void setBgmUrl(String bgmUrl) {
        mBgmUrl = bgmUrl;
    }

    @Override
    public long getBgmDuration() {
        return mBgmDuration;
    }

    @Override
    public IFlashEffect getFlashEffect() {
        return mFlashEffect;
    }

    @Override
    public void setFlashEffect(IFlashEffect flashEffect) {
        this.mFlashEffect = flashEffect;
    }

    @Override
    public List<FlashData> getFlashDataList() {
        return mFlashDataList;
    }

    @Override
    public void setFlashDataList(List<FlashData> flashDataList) {
        this.mFlashDataList = flashDataList;
    }

    /**
     * Non-positive durations are refused only once a BGM URL is set. Set the URL first if a zero
     * duration must be rejected.
     */
    @Override
    public void setBgmDuration(long bgmDuration) {
        if (bgmDuration <= 0 && !TextUtils.isEmpty(getBgmUrl())) {
            sLogger.e("setBgmDuration, but bgmDuration <= 0, ignored");
            return;
        }
        mBgmDuration = bgmDuration;
    }

    /**
     * An offset at or past the duration is read as 0. For example, offset 5000 with duration 4000
     * gives 0. While the duration is still 0, every offset reads as 0 and nothing is logged.
     */
    @Override
    public long getBgmOffset() {
        long bgmOffset = mBgmOffset;
        if (bgmOffset >= mBgmDuration) {
            bgmOffset = 0;
            if (mBgmDuration > 0) {
                sLogger.e("getBgmOffset, but bgm offset >= bgm duration, treat as bgm offset is 0");
            }
        }
        return bgmOffset;
    }

    @Override
    public void setBgmOffset(long bgmOffset) {
        // Negative offsets are logged and the previous value is kept.
        if (bgmOffset < 0) {
            sLogger.e("setBgmOffset, but bgmOffset < 0, ignored");
            return;
        }
        mBgmOffset = bgmOffset;
    }

    @Override
    public float getBgmWeight() {
        return mBgmWeight;
    }

    @Override
    public void setBgmWeight(float bgmWeight) {
        mBgmWeight = bgmWeight;
    }

    @Override
    public float getBgmVolume() {
        return mBgmVolume;
    }

    @Override
    public void setBgmVolume(float volume) {
        this.mBgmVolume = volume;
    }

    @Override
    public long[] getBgmRange() {
        return mBgmRange;
    }

    @Override
    public void setBgmRange(long[] bgmRange) {
        mBgmRange = bgmRange;
    }

    /**
     * BGM counts as present only with a non-empty URL, a non-negative duration and offset, and a
     * weight within 0 to 1 inclusive.
     */
    @Override
    public boolean containsBgmData() {
        boolean ret = !TextUtils.isEmpty(mBgmUrl) && mBgmDuration >= 0 && mBgmOffset >= 0 && mBgmWeight >= 0f && mBgmWeight <= 1f;
        return ret;
    }

    @Override
    public void setBgmClipList(List<BgmClip> bgmClipList) {
        this.mBgmClipList = bgmClipList;
    }

    @Override
    public List<BgmClip> getBgmClipList() {
        return mBgmClipList;
    }

    @Override
    public List<AudioEffect> getAudioEffectList() {
        return mAudioEffectList;
    }

    @Override
    public void setAudioEffectList(List<AudioEffect> audioEffectList) {
        mAudioEffectList = audioEffectList;
    }

    @Override
    public List<IViewDecoration> getViewDecorationList() {
        return mViewDecorationList;
    }

    @Override
    public void setViewDecorationList(List<IViewDecoration> viewDecorationList) {
        mViewDecorationList = viewDecorationList;
    }

    @Override
    public IMultiViewConfig getMultiViewConfig() {
        return mMultiViewConfig;
    }

    @Override
    public void setMultiViewConfig(IMultiViewConfig multiViewConfig) {
        this.mMultiViewConfig = multiViewConfig;
    }

    @Override
    public List<MultiViewClip> getMultiViewClipList() {
        return mMultiViewClipList;
    }

    @Override
    public void setMultiViewClipList(List<MultiViewClip> multiViewClipList) {
        this.mMultiViewClipList = multiViewClipList;
    }

    @Override
    public void setCropViewRectList(List<CropViewRect> cropViewRectList) {
        this.mCropViewRectList = cropViewRectList;
    }

    @Override
    public List<CropViewRect> getCropViewRectList() {
        return mCropViewRectList;
    }

    @Override
    public void setBlendAngleOptimizeEnable(boolean enable) {
        this.isBlendAngleOptimizeEnable = enable;
    }

    @Override
    public boolean isBlendAngleOptimizeEnable() {
        return isBlendAngleOptimizeEnable;
    }

    @Override
    public void setAudioMode(int audioMode) {
        mAudioMode = audioMode;
    }

    @Override
    public int getAudioMode() {
        return mAudioMode;
    }

    @Override
    public void setSpatialAudioOn(boolean spatialAudioOn) {
        this.mSpatialAudioOn = spatialAudioOn;
    }

    @Override
    public boolean isSpatialAudioOn() {
        return mSpatialAudioOn;
    }

    @Override
    public void setImageScaleFactor(float imageScaleFactor) {
        this.mImageScaleFactor = imageScaleFactor;
    }

    @Override
    public float getImageScaleFactor() {
        return mImageScaleFactor;
    }

    /**
     * A negative cache means the value must be recomputed. Only setSpeedFactor and
     * setSpeedSectionList clear it here. The duration is the media time at trim end minus the
     * media time at trim start, with speed applied.
     */
    @Override
    public double calculateMediaDuration() {
        if (mMediaDurationCache < 0) {
            double endMediaTime = PlayUtils.convertSrcTimeToMediaTime(this, true, getTrimEnd());
            double startMediaTime = PlayUtils.convertSrcTimeToMediaTime(this, true, getTrimStart());
            mMediaDurationCache = endMediaTime - startMediaTime;
        }
        return mMediaDurationCache;
    }

    @Override
    public String getCacheCutSceneVideoPath() {
        return mCacheCutSceneVideoPath;
    }

    @Override
    public void setCacheCutSceneVideoPath(String path) {
        this.mCacheCutSceneVideoPath = path;
    }

    @Override
    public String getCacheWorkThumbnailRootPath() {
        return mCacheWorkThumbnailRootPath;
    }

    @Override
    public void setCacheWorkThumbnailRootPath(String path) {
        mCacheWorkThumbnailRootPath = path;
    }

    @Override
    public String getCacheVideoProxyRootPath() {
        return mCacheVideoProxyRootPath;
    }

    @Override
    public void setCacheVideoProxyRootPath(String cacheVideoProxyRootPath) {
        mCacheVideoProxyRootPath = cacheVideoProxyRootPath;
    }

    @Override
    public boolean isEnableLrv() {
        return mIsEnableLrv;
    }

    @Override
    public void setEnableLrv(boolean enableLrv) {
        mIsEnableLrv = enableLrv;
    }

    @Override
    public boolean isEnableMain() {
        return mIsEnableMain;
    }

    @Override
    public void setEnableMain(boolean enableMain) {
        mIsEnableMain = enableMain;
    }

    @Override
    public void setThumbnailType(int thumbnailType) {
        mThumbnailType = thumbnailType;
    }

    @Override
    public int getThumbnailType() {
        return mThumbnailType;
    }

    @Override
    public boolean isCuttingThumbnail() {
        return mIsCuttingThumbnail;
    }

    @Override
    public int getThumbnailStitchType() {
        return mThumbnailStitchType;
    }

    @Override
    public String getThumbUrl() {
        return mThumbUrl;
    }

    @Override
    public void setThumbUrl(String thumbUrl) {
        this.mThumbUrl = thumbUrl;
    }

    /**
     * Requires mWork to be set, since the ID is read from it.
     */
    @Override
    public String getMediaId() {
        return mWork.getMediaId();
    }

    /**
     * super.clone() copies fields by reference. View decorations, speed sections and playback
     * params are copied again so edits to the clone stay out of this object. The BGM clip, audio
     * effect, flash, multi-view and crop lists stay shared with the original.
     */
    @Override
    public final SimpleVideoParams clone() {
        SimpleVideoParams copy = null;
        try {
            copy = (SimpleVideoParams) super.clone();

            List<IViewDecoration> viewDecorationList = new ArrayList<>();
            List<SpeedSection> speedSectionList = new ArrayList<>();
            for (IViewDecoration viewDecoration : mViewDecorationList) {
                viewDecorationList.add(viewDecoration.copy());
            }
            for (SpeedSection speedSection : mSpeedSectionList){
                speedSectionList.add(SpeedSection.clone(speedSection));
            }

            copy.mViewDecorationList = viewDecorationList;
            copy.mSpeedSectionList = speedSectionList;

            if (copy.mWorkPlaybackParamsMap != null){
                HashMap<WorkUrlQualityType, PlaybackParams> map = new HashMap<>();
                for (Map.Entry<WorkUrlQualityType, PlaybackParams> entry : copy.mWorkPlaybackParamsMap.entrySet()) {
                    map.put(entry.getKey(), entry.getValue().copy());
                }
                copy.mWorkPlaybackParamsMap = map;
            }
            if (mLrvWorkPlaybackParams != null){
                copy.mLrvWorkPlaybackParams = mLrvWorkPlaybackParams.copy();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }

        return copy;
    }

    /**
     * Keeps the same works and cache folders but none of the effect, BGM, speed or decoration
     * settings. The result is a fresh parameter set for the same media.
     */
    @Override
    public IVideoParams copyEmptyEffectParams() {
        SimpleVideoParams copy = new SimpleVideoParams(mWork, mLrvWork);
        copy.setCacheCutSceneVideoPath(getCacheCutSceneVideoPath());
        copy.setCacheWorkThumbnailRootPath(getCacheWorkThumbnailRootPath());
        copy.setCacheVideoProxyRootPath(getCacheVideoProxyRootPath());

        copy.setStabilizerCacheRootPath(getStabilizerCacheRootPath());
        copy.setVideoTimePickerForPreviewCacheFolderPath(getVideoTimePickerForPreviewCacheFolderPath());

        return copy;
    }

    @Override
    public BlockDenoiseData getBlockDenoiseData() {
        // A stored result with no ISO pairs means no frame needed denoising, so callers get null,
        // the same as if nothing was built.
        return (mBlockDenoiseData == null || mBlockDenoiseData.srcTimeMsISOPairs != null) ? this.mBlockDenoiseData : null;
    }

    /**
     * Builds the denoise data only once. Any result that is stored, including an empty one or one
     * returned with a non-zero code, makes later calls return 0 without rebuilding. An
     * OutOfMemoryError leaves the field null, so a later call tries again.
     */
    @Override
    public int createBlockDenoiseData() {
        if (this.mBlockDenoiseData != null) {
            return 0;
        }

        try {
            Pair<Integer, BlockDenoiseData> result = createBlockDenoiseDataInner();
            this.mBlockDenoiseData = result.second;
            return result.first;
        } catch (OutOfMemoryError e) {
            sLogger.t(e);
            return -13045;
        }
    }

    private Pair<Integer, BlockDenoiseData> createBlockDenoiseDataInner() {
        long startTime = System.currentTimeMillis();
        Pair<Integer, List<AAAData>> aaaResult = getAAADataList();
        BlockDenoiseData result = new BlockDenoiseData();
        // A non-zero code from the AAA read is passed on together with an empty result.
        if (aaaResult.first != 0) {
            return new Pair<>(aaaResult.first, result);
        }
        List<AAAData> aaaDataList1 = aaaResult.second;
        List<TimeLapseData> timeLapseDataList = getTimeLapseDataList();
        if (aaaDataList1 == null || aaaDataList1.isEmpty()) {
            sLogger.w("[createBlockDenoiseDataInner] aaaDataList is null or empty");
            return new Pair<>(0, result);
        }
        // Pairs keep the order of the AAA samples.
        List<BlockDenoiseData.SrcTimeMsISOPair> isoPairList = new LinkedList<>();
        // Source times are measured from the first AAA sample, so that sample maps to 0 ms.
        int aaaDataStartTime = aaaDataList1.get(0).getTimeStamp();
        for (AAAData aaaData : aaaDataList1) {
            int srcTimeMsInt = aaaData.getTimeStamp() - aaaDataStartTime;
            // With time-lapse data, the time comes from the nearest frame index instead. For
            // example, index 45 at 30 fps gives 45 * 1000 / 30 = 1500 ms.
            if (timeLapseDataList != null && !timeLapseDataList.isEmpty()) {
                int index = ExtraDataUtils.findNearestTimestampIndex(aaaData.getTimeStamp(), timeLapseDataList);
                // The cast truncates any fractional millisecond.
                srcTimeMsInt = (int) (index * 1000 / getFps());
            }
            double srcTimeMs = srcTimeMsInt;
            // Samples outside the trim range are dropped, and both trim ends are kept.
            if (srcTimeMs < getTrimStart() || srcTimeMs > getTrimEnd()) {
                continue;
            }
            // Only ISO values strictly above the threshold are kept. A sample equal to the
            // threshold is skipped.
            if (aaaData.getISOValue() <= getBlockDenoiseThreshold()) {
                continue;
            }
            isoPairList.add(new BlockDenoiseData.SrcTimeMsISOPair(srcTimeMs, aaaData.getISOValue()));
        }
        if (isoPairList.isEmpty()) {
            sLogger.w("[createBlockDenoiseDataInner] all frame ISO Less Than threshold " + getBlockDenoiseThreshold());
            return new Pair<>(0, result);
        }
        // Assigning the pairs here is what makes getBlockDenoiseData return this result instead of
        // null.
        result.srcTimeMsISOPairs = isoPairList.toArray(new BlockDenoiseData.SrcTimeMsISOPair[0]);
        sLogger.d("[createBlockDenoiseDataInner] srcTimeMsISOPairs size: " + result.srcTimeMsISOPairs.length);
        // Frame timestamps are passed on so the time-lapse frame indices used above can be mapped
        // back to firmware time.
        if (timeLapseDataList != null && !timeLapseDataList.isEmpty()) {
            double[] array = new double[timeLapseDataList.size()];
            for (int i = 0; i < array.length; i++) {
                TimeLapseData timeLapseData = timeLapseDataList.get(i);
                array[i] = timeLapseData.getTimestamp();
            }
            result.firmwareFramePts = array;
        }
        if (getBlockDenoiseParamMappings() != null && !getBlockDenoiseParamMappings().isEmpty()) {
            // Each mapping entry must hold at least three values. Only the first three are used,
            // in this order.
            result.blockDenoiseParamMappings = getBlockDenoiseParamMappings()
                    .stream()
                    .map(list -> new BlockDenoiseData.BlockDenoiseParamMapping(list.get(0), list.get(1), list.get(2)))
                    .toArray(BlockDenoiseData.BlockDenoiseParamMapping[]::new);
            sLogger.d("[createBlockDenoiseDataInner] blockDenoiseParamMappings: " + Arrays.toString(result.blockDenoiseParamMappings));
        }
        long cost = System.currentTimeMillis() - startTime;
        sLogger.d("[createBlockDenoiseDataInner] cost " + cost);
        return new Pair<>(0, result);
    }

    @Override
    public void setLogoSticker(LogoSticker logoSticker) {
        mLogoSticker = logoSticker;
    }

    @Override
    public LogoSticker getLogoSticker() {
        return mLogoSticker;
    }
}

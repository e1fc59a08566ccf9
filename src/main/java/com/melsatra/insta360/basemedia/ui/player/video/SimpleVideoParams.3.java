package com.melsatra.insta360.basemedia.ui.player.video;

import android.text.TextUtils;
import android.util.Pair;
import com.melsatra.arvbmg.util.FixTimeMapNativeBuffer;
import com.melsatra.graphicpath.insmedia.previewer2.EmPlaylist;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.graphicpath.render.source.Asset;
import com.melsatra.graphicpath.render.source.AssetInfo;
import com.melsatra.graphicpath.render.source.CloudAsset;
import com.melsatra.graphicpath.render.source.VideoAsset;
import com.melsatra.insbase.nativeref.NativeBuffer;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal;
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection;
import com.melsatra.inskmp.editsdk.work.asset.WorkBridge;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.aaa.AAAData;
import com.melsatra.insta360.basemedia.model.exposure.ExposureData;
import com.melsatra.insta360.basemedia.model.timelapse.TimeLapseData;
import com.melsatra.insta360.basemedia.model.wrapper.FixTimeMapNativeBufferWrapper;
import com.melsatra.insta360.basemedia.model.wrapper.NativeBufferWrapper;
import com.melsatra.insta360.basemedia.ui.player.cache.ResourceCacheManager;
import com.melsatra.insta360.basemedia.ui.player.proposal.ProposalTarget;
import com.melsatra.insta360.basemedia.ui.player.proposal.ProposalWrapper;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IViewDecoration;
import com.melsatra.insta360.basemedia.util.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * IVideoParams backed by the main IWorkV2 and an optional low-bitrate LRV work. Metadata byte
 * arrays are loaded on first request and cached in fields. A null field means "not loaded yet", so
 * a load that returns null is retried on the next call.
 */
public class SimpleVideoParams implements IVideoParams {

    private static final MediaLogger sLogger = MediaLogger.getLogger(SimpleVideoParams.class);

    // video
    private IWorkV2 mWork;
    private String mStabilizerCacheFolderPath;

    // lrv
    private IWorkV2 mLrvWork;
    private String[] mLrvEmFileUrls;

    // 资源
    private byte[] mTimeLapseBytes;
    private byte[][] mThumbnailBytes;
    private byte[] mExposureBytes;
    private byte[] mTBoxBytes;
    private byte[] mCfMotoBytes;
    private byte[] mGpsBytes;
    private byte[] mAAABytes;
    private ProposalWrapper mProposalWrapper;
    private String mMotionLapseJsonPath;
    private Float mStabilizerExposureTimeOffsetMs;

    // 高 低 分离
    private Asset mLrvVideoAsset;           //低码率视频源码
    private PlaybackParams mLrvWorkPlaybackParams;

    // 代理相关
    private boolean mUseLrvForProxy;    // 代理模式使用低码率视频作为主视频
    private boolean mEnableDiskCache;   // 是否开启磁盘缓存功能
    private boolean mIsDNGCorrection;   // 是否需要动态校正dng
    private NativeBufferWrapper mAAANativeBufferWrapper;
    // 原始曝光数据
    private NativeBufferWrapper mRawExposureBufferWrapper;

    // 防抖相关
    private boolean mIsUseStabilizerCache;
    private File[] mStabilizerCacheFile;
    private String mVideoTimePickerForPreviewCacheFolderPath;

    // 变速分段
    private List<SpeedSection> mSpeedSectionList;

    @Override
    public String getIdenticalKey() {
        AssetInfo logoInfo = null;
        if (isLogoEnabled()) {
            if (getLogoInfo() != null) {
                logoInfo = new AssetInfo();
                getLogoInfo().getLogoAsset().getAssetInfo(logoInfo);
            }
        }
        // Every setting that changes the rendered output must be appended here, or two differently
        // configured params will share a key. Values are joined with no separators, so the order
        // of the appends is part of the key and reordering changes every key.
        StringBuilder builder = new StringBuilder();
        builder.append(getName())
                .append(getOffsetForPlay())
                .append(getStabType())
                .append(Arrays.toString(getHighQualityUrls()))
                .append(isPowerPanoMode())
                .append(isPowerPanoMode() ? getPowerPanoRotateYaw() : 0f)
                .append(logoInfo != null ? logoInfo.path : "")
                .append(getStyleFilter() != null ? getStyleFilter().getFilterName() : "")
                .append(getBeautyFilterLevel())
                .append(getLutFilter().getFilterName())
                .append(getStyleFilterIntensity())
                .append(isMotionBlur())
                .append(isDrifterOptimize())
                .append(getRecordListIdenticalKey())
                .append(getRecordCallbackListIdenticalKey())
                .append(getTrimStart())
                .append(Arrays.toString(getScreenRatio()))
                .append(getFitMode())
                .append(isWatermarkEnabled())
                .append(getWatermarkResourcesPath())
                .append(getConstraint())
                .append(Arrays.toString(getConstraintRatio()))
                .append(getCameraFacing())
                .append(isSpeedSectionCopySameFrame())
                .append(isSelfie())
                .append(getUnderWaterColorRestorationFilter() != UnderWaterColorRestorationFilterOriginal.INSTANCE)
                .append(getUnderwater3FilterData() != null ? getUnderwater3FilterData().getStyleBinPath() : "")
                .append(getUnderWaterColorRestorationFilterStrength())
                .append(getUnderWaterColorRestorationFilterBalance())
                .append(isCartoonFilterOn())
                .append(isHorizontalMirrorFilterOn())
                .append(isVerticalMirrorFilterOn())
                .append(isTiltShiftBlurFilterOn())
                .append(isBackgroundBlurOn())
                .append(getBytedBeautyParams())
                .append(getMultiviewIdenticalKey())
                .append(isColorPlusEnabled())
                .append(getColorPlusFilterIntensity())
                .append(isLTM2Enabled())
                .append(getSourceVolume())
                .append(getAdjustColorParams())
                .append(getBgmVolume())
                .append(getRollCorrect())
                .append(isEnablePlaneHorizonCorrect())
                .append(isEnableSphereHorizonCorrect())
                .append(getFirstAudioTrackWeight())
                .append(getFirstAudioTrackDelayMs())
                .append(isNumberPlateBlurringOn())
                .append(getNumberPlateBlurringGapFrames())
                .append(getMeiSheEffectParams().getIdenticalKey())
                .append(isTimeWaterMarkEnable())
                .append(isEnablePreviewBlockDenoise())
                .append(getRenderWidth())
                .append(isRotateContentEnabled())
                .append(getRotateDegreeContent())
                .append(getInsBeautyFaceParams().isOn())
                .append(isFloatyStickEnable())
                .append(getTransform2DCropParams())
                .append(getKMPEffectParams());

        // Decoration keys are appended in list order, so reordering decorations changes the key.
        for (IViewDecoration viewDecoration : getViewDecorationList()) {
            builder.append(viewDecoration.getIdenticalKey());
        }

        // A null speed list adds nothing to the key, the same as an empty one.
        if (mSpeedSectionList != null) {
            for (SpeedSection speedSection : mSpeedSectionList) {
                builder.append(speedSection.desc());
            }
        }

        return MD5Util.getMD5String(builder.toString());
    }

    //region ================== 加载额外信息 ==================
    @Override
    public boolean isExtraDataLoaded() {
        return mWork.isExtraDataLoaded();
    }

    @Override
    public boolean loadExtraData() {
        // Read before loadExtraData so the playback params map is built only on the first
        // successful load. Later calls skip the rebuild but still refresh the LRV playlist.
        boolean hadLoaded = mWork.isExtraDataLoaded();
        boolean success = mWork.loadExtraData().getParseResult();
        if (success) {
            if (!hadLoaded) {
                HashMap<WorkUrlQualityType, PlaybackParams> allPlaybackParamsMap = new HashMap<>();
                WorkUrlQualityType[] values = WorkUrlQualityType.values();
                for (WorkUrlQualityType qualityType : values) {
                    allPlaybackParamsMap.put(qualityType, mWork.getPlaybackParamsByType(qualityType));
                }
                setAllPlaybackParamsMap(allPlaybackParamsMap);
            }
            updateLrvEmPlayList();
        }

        return success;
    }

    @Override
    public Asset loadLrvVideoAsset() {
        // Once an asset is accepted it is returned without checking mLrvWork again. Only a
        // VideoAsset or CloudAsset is kept, together with its LOW playback params. Any other
        // result is not cached, so the next call loads again.
        if (mLrvVideoAsset != null) {
            return mLrvVideoAsset;
        }
        if (null != mLrvWork && mLrvWork.isLrv()) {
            Asset asset = WorkBridge.INSTANCE.loadBMGAsset(mLrvWork);
            if (asset instanceof VideoAsset || asset instanceof CloudAsset) {
                mLrvVideoAsset = asset;
                mLrvWorkPlaybackParams = mLrvWork.getPlaybackParamsByType(WorkUrlQualityType.LOW);
                return mLrvVideoAsset;
            }
        }
        return null;
    }

    @Override
    public Asset getLrvVideoAsset() {
        return mLrvVideoAsset;
    }

    @Override
    public boolean isLrvVideoAssetLoaded() {
        // True only when an LRV work exists, is an LRV, and has its extra data loaded, whether or
        // not loadLrvVideoAsset has run.
        if (null != mLrvWork && mLrvWork.isLrv()) {
            return mLrvWork.isExtraDataLoaded();
        }
        return false;
    }

    /**
     * Builds an em playlist for the LRV work that mirrors the main work's first playlist. Segment
     * i takes LRV play url i and the source duration of main segment i. It does nothing once
     * mLrvEmFileUrls is set, so the file is written at most once per instance.
     */
    private void updateLrvEmPlayList() {
        if (mWork.useEmPlayList() && (mLrvWork != null)) {
            if (mLrvEmFileUrls == null) {
                EmPlaylist[] emPlaylists = WorkBridge.INSTANCE.getEmPlaylists(mWork);
                if (emPlaylists != null && emPlaylists.length > 0) {
                    int originSize = mWork.getSegmentCount();
                    // Aborts when the main work has more segments than the LRV work has urls.
                    // mLrvEmFileUrls stays null, so the next successful loadExtraData tries again.
                    if (originSize > mLrvWork.getUrls().length) {
                        sLogger.e("loadExtraData, work urls l count is " + originSize + ", but lrv work count is " + mLrvWork.getUrls().length);
                        return;
                    }
                    EmPlaylist.Segment[] segments;
                    int segmentSize = emPlaylists[0].getListSize();
                    segments = new EmPlaylist.Segment[segmentSize];
                    String[] urls = mLrvWork.getUrlsForPlay();
                    for (int i = 0; i < segmentSize; i++) {
                        // A single missing or empty url abandons the whole playlist; a partial
                        // list is never written.
                        if (urls == null || i >= urls.length || TextUtils.isEmpty(urls[i])) {
                            sLogger.e("loadExtraData, work urls index is " + i + ", but lrv work url is null or Empty");
                            return;
                        }
                        segments[i] = new EmPlaylist.Segment();
                        segments[i].uri = urls[i];
                        segments[i].totalSrcDurationMs = emPlaylists[0].getSegment(i).totalSrcDurationMs;
                    }
                    EmPlaylist emPlaylist = new EmPlaylist(segments);
                    StringBuilder builder = new StringBuilder();
                    // The file path is keyed by the MD5 of all LRV play urls joined together, so
                    // the same url set maps to the same file.
                    for (int i = 0; i < urls.length; i++) {
                        builder.append(urls[i]);
                    }
                    String emPlaylistPath = WorkBridge.INSTANCE.getEmPlayListFilePath(mLrvWork,
                            "LRV", MD5Util.getMD5String(builder.toString()));
                    // With no path, mLrvEmFileUrls stays null and the playlist is rebuilt on the
                    // next load.
                    if (emPlaylistPath != null) {
                        emPlaylist.serializeToFile(emPlaylistPath);
                        mLrvEmFileUrls = new String[]{emPlaylistPath};
                    }
                }
            }
        }
    }

    //endregion

    //region ================== 主视频源 ==================
    @Override
    public Asset getMainAsset() {
        // Unlike the LRV asset, the main asset is not cached; each call loads it again.
        return WorkBridge.INSTANCE.loadBMGAsset(mWork);
    }

    @Override
    public boolean hasThumbnail() {
        return mWork.hasThumbnail();
    }

    @Override
    public String getUrlForLoadThumb() {
        return mWork.getUrlForLoadThumb();
    }

    //endregion

    @Override
    public byte[][] loadThumbnail() {
        if (null == mThumbnailBytes) {
            mThumbnailBytes = mWork.loadThumbnail();
        }
        return mThumbnailBytes;
    }

    //region ================== 曝光信息 ==================

    @Override
    public boolean hasExposureList() {
        return mWork.hasExposureList();
    }

    @Override
    public byte[] loadExposure() {
        if (null == mExposureBytes) {
            mExposureBytes = mWork.loadExposure();
        }
        return mExposureBytes;
    }

    @Override
    public List<ExposureData> getExposureDataList() {
        // Reads only the cached bytes, so loadExposure must have run first; otherwise an empty
        // list is returned.
        if (null == mExposureBytes) {
            sLogger.e("getAAADataList, but mAAABytes is null, maybe loadAAA() is not called " +
                    "or this source does not contains ISO data");
            return new ArrayList<>();
        }
        return ExposureData.ByteArray2ExposureData(mExposureBytes, Asset.getRawExposureItemSize());
    }

    //endregion

    //region ================== T-Box 信息 ==================
    @Override
    public boolean hasTBoxList() {
        return mWork.hasTBoxList();
    }

    @Override
    public byte[] loadTBoxData() {
        if (null == mTBoxBytes) {
            mTBoxBytes = mWork.loadAllTBox();
        }
        return mTBoxBytes;
    }

    @Override
    public byte[] getTBoxData() {

        return mTBoxBytes;
    }
    //endregion

    //region ================== CfMoto 信息 ==================
    @Override
    public boolean hasCfMotoList() {
        return mWork.hasCfMotoList();
    }

    @Override
    public byte[] loadCfMotoData() {
        if (null == mCfMotoBytes) {
            mCfMotoBytes = mWork.loadAllCfMoto();
        }
        return mCfMotoBytes;
    }

    //endregion

    //region ================== GPS 信息 ==================
    @Override
    public boolean hasGpsList() {
        return mWork.hasGpsList();
    }

    @Override
    public byte[] loadGpsData() {
        // The shared ResourceCacheManager is checked first, keyed only by work name, so works with
        // the same name get the same GPS bytes. On a miss, the bytes loaded from the work are
        // stored whatever they are.
        if (null == mGpsBytes) {
            mGpsBytes = ResourceCacheManager.getInstance().getMetaData(ResourceCacheManager.MetaDataType.GPS, mWork.getName());
            if (null == mGpsBytes) {
                mGpsBytes = mWork.loadAllGps();
                ResourceCacheManager.getInstance().putMetaData(ResourceCacheManager.MetaDataType.GPS, mWork.getName(), mGpsBytes);
            }
        }
        return mGpsBytes;
    }

    @Override
    public byte[] getGpsData() {
        return mGpsBytes;
    }

    //endregion

    //region ================== 时间映射 信息 ==================
    @Override
    public boolean hasTimeMapList() {
        return mWork.hasTimeMapList();
    }

    @Override
    public List<double[]> loadTimeMap() {
        // Returns one {originalStartSrcTimeMs, originalEndSrcTimeMs} pair per range, or null when
        // the work yields no buffer. Both the wrapper and the source buffer are freed after
        // copying, so the returned list holds no native memory.
        NativeBuffer buffer = WorkBridge.INSTANCE.loadTimeMap(mWork);
        if (buffer != null) {
            List<double[]> timeMapRangeList = new ArrayList<>();

            FixTimeMapNativeBuffer timeMapNativeBuffer = new FixTimeMapNativeBufferWrapper(buffer, mWork.getDurationInMs());
            for (int i = 0; i < timeMapNativeBuffer.getTimeMapRangeCount(); i++) {
                FixTimeMapNativeBuffer.TimeMapRange timeMapRange = timeMapNativeBuffer.getTimeMapRangeStartMs(i);
                timeMapRangeList.add(new double[]{timeMapRange.originalStartSrcTimeMs, timeMapRange.originalEndSrcTimeMs});
            }

            timeMapNativeBuffer.free();
            buffer.free();

            return timeMapRangeList;
        }
        return null;
    }

    //endregion

    //region ================== ISO 信息 ==================
    @Override
    public boolean hasAAAList() {
        return mWork.hasAAAList();
    }

    @Override
    public byte[] loadAAA() {
        if (null == mAAABytes) {
            mAAABytes = mWork.loadAAA();
        }
        return mAAABytes;
    }

    @Override
    public Pair<Integer, List<AAAData>> getAAADataList() {
        // The first element is a status: 0 on success, -13044 when parsing runs out of memory.
        // Missing bytes also report 0 with an empty list, so the code alone does not tell "not
        // loaded" apart from "no entries".
        if (null == mAAABytes) {
            sLogger.e("getAAADataList, but mAAABytes is null, maybe loadAAA() is not called " +
                    "or this source does not contains ISO data");
            return new Pair<>(0, new LinkedList<>());
        }
        try {
            LinkedList<AAAData> aaaList = AAAData.ByteArray2AAAData(mAAABytes, Asset.getAAAItemSize());
            return new Pair<>(0, aaaList);
        } catch (OutOfMemoryError e) {
            sLogger.t(e);
            return new Pair<>(-13044, new LinkedList<>());
        }
    }

    @Override
    public void setAAABytes(byte[] aaaBytes) {
        // Replaces the cache outright. Setting null makes the next loadAAA read from the work
        // again.
        mAAABytes = aaaBytes;
    }

    @Override
    public byte[] getAAABytes() {
        return mAAABytes;
    }

    @Override
    public NativeBufferWrapper getAAANativeBufferWrapper() {
        return mAAANativeBufferWrapper;
    }

    @Override
    public NativeBuffer getTimeMapData() {
        // Loads a new native buffer on each call. The caller must free it, as loadTimeMap does
        // with its own copy.
        return WorkBridge.INSTANCE.loadTimeMap(mWork);
    }

    //endregion

    //region ================== 曝光信息 ==================
    @Override
    public NativeBufferWrapper getRawExposureNativeBufferWrapper() {
        return mRawExposureBufferWrapper;
    }

    @Override
    public String getMotionLapseJsonPath() {
        return mMotionLapseJsonPath;
    }

    @Override
    public void setMotionLapseJsonPath(String motionLapseJsonPath) {
        mMotionLapseJsonPath = motionLapseJsonPath;
    }

    //endregion

    //region ============= 代理相关 ==================
    @Override
    public boolean isUseLrvForProxy() {
        return mUseLrvForProxy;
    }

    @Override
    public void setUseLrvForProxy(boolean useLrvForProxy) {
        mUseLrvForProxy = useLrvForProxy;
    }

    @Override
    public boolean isEnableDiskCache() {
        return mEnableDiskCache;
    }

    @Override
    public void setEnableDiskCache(boolean enableDiskCache) {
        mEnableDiskCache = enableDiskCache;
    }

    //endregion

    @Override
    public boolean isDNGCorrection() {
        return mIsDNGCorrection;
    }

    @Override
    public void setDNGCorrection(boolean DNGCorrection) {
        mIsDNGCorrection = DNGCorrection;
    }

    @Override
    public void setAAANativeBufferWrapper(NativeBufferWrapper aaaNativeBufferWrapper) {
        mAAANativeBufferWrapper = aaaNativeBufferWrapper;
    }

    @Override
    public void loadAAANativeBufferWrapper() {
        // setAAANativeBufferWrapper must be called first; the field is never assigned anywhere
        // else.
        mAAANativeBufferWrapper.load();
    }

    @Override
    public NativeBufferWrapper getRawExposureBufferWrapper() {
        return mRawExposureBufferWrapper;
    }

    @Override
    public void setRawExposureBufferWrapper(NativeBufferWrapper rawExposureBufferWrapper) {
        mRawExposureBufferWrapper = rawExposureBufferWrapper;
    }

    @Override
    public void loadRawExposureBufferWrapper() {
        // setRawExposureBufferWrapper must be called first; the field is never assigned anywhere
        // else.
        mRawExposureBufferWrapper.load();
    }

    @Override
    public int getPanoRecordMultiTrackOrder() {
        return mWork.getPanoRecordMultiTrackOrder();
    }

    //region============= Timelapse ==================

    @Override
    public boolean hasTimeLapseList() {
        return mWork.hasTimeLapseList();
    }

    @Override
    public byte[] loadTimeLapse() {
        if (null == mTimeLapseBytes) {
            mTimeLapseBytes = mWork.loadTimeLapse();
        }
        return mTimeLapseBytes;
    }

    @Override
    public List<TimeLapseData> getTimeLapseDataList() {
        if (null == mTimeLapseBytes) {
            sLogger.e("getTimeLapseDataList, but mTimeLapseBytes is null, maybe loadTimeLapse() is not called " +
                    "or this source does not contains TimeLapse data");
            return new ArrayList<>();
        }
        // Timelapse entries are decoded with the work's extra-data time factor, so they follow the
        // work's timing rather than raw values.
        return TimeLapseData.ByteArray2TimelapseData(mTimeLapseBytes, mWork.getExtraDataTimeFactor());

    }

    //endregion
    //region ============= 防抖缓存相关 ==================

    @Override
    public boolean isUseStabilizerCache() {
        return mIsUseStabilizerCache;
    }

    @Override
    public void setUseStabilizerCache(boolean useStabilizerCache) {
        mIsUseStabilizerCache = useStabilizerCache;
    }

    @Override
    public String getStabilizerCacheRootPath() {
        return mStabilizerCacheFolderPath;
    }

    @Override
    public void setStabilizerCacheRootPath(String stabilizerCacheRootPath) {
        // Ensures the path ends in a separator, for example "/a/cache" becomes "/a/cache/". A null
        // argument throws.
        if (!stabilizerCacheRootPath.endsWith(File.separator)) {
            mStabilizerCacheFolderPath = stabilizerCacheRootPath + File.separator;
        } else {
            mStabilizerCacheFolderPath = stabilizerCacheRootPath;
        }
        // The cache file list is recomputed only here, after the new root is stored, so it follows
        // each root change.
        mStabilizerCacheFile = getStabilizerCacheFiles();
    }

    //endregion

    @Override
    public int createProposal(String project) {
        // The wrapper is created at most once. On failure its nonzero code is returned and the
        // field stays null, so a later call retries. After success, later calls return 0 and
        // ignore their project argument.
        if (null == mProposalWrapper) {
            ProposalWrapper wrapper = new ProposalWrapper();
            int r = wrapper.createProposal(this, project);
            if (r != 0) {
                return r;
            } else {
                mProposalWrapper = wrapper;
            }
        }
        return 0;
    }

    @Override
    public ProposalWrapper getProposalWrapper() {
        return mProposalWrapper;
    }

    @Override
    public List<ProposalTarget> getProposalTargetsByTime(double time, Transform lastTransform) {
        if (null == mProposalWrapper) {
            return null;
        }

        // Constraint ratio as width over height; multiplying by 1.0 forces floating-point
        // division, so {16, 9} gives about 1.778 and {4, 3} gives about 1.333 rather than 1. Null
        // or a length other than 2 yields null; a zero second entry gives Infinity or NaN instead
        // of throwing.
        int[] screenRatio = getConstraintRatio();
        if (screenRatio != null && screenRatio.length == 2) {
            return mProposalWrapper.getProposalTargetsByTime(time, lastTransform, screenRatio[0] * 1.0 / screenRatio[1]);
        }
        return null;
    }

    @Override
    public String getVideoTimePickerForPreviewCacheFolderPath() {
        return mVideoTimePickerForPreviewCacheFolderPath;
    }

    @Override
    public void setVideoTimePickerForPreviewCacheFolderPath(String videoTimePickerForPreviewCacheFolderPath) {
        mVideoTimePickerForPreviewCacheFolderPath = videoTimePickerForPreviewCacheFolderPath;
    }

    @Override
    public Float getStabilizerExposureTimeOffsetMs() {
        return mStabilizerExposureTimeOffsetMs;
    }

    @Override
    public void setStabilizerExposureTimeOffsetMs(Float stabilizerExposureTimeOffsetMs) {
        mStabilizerExposureTimeOffsetMs = stabilizerExposureTimeOffsetMs;
    }
}

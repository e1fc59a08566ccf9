/*
 * Holds every video export setting in its own field, with one getter and usually one setter per
 * field, and no checks or derived values. A getter returns exactly what the last setter stored.
 * The setters without @Override can only be reached through this class, so whoever builds the
 * params fills in here the values that IExportVideoParams exposes read-only. Unset fields keep
 * Java's defaults (0, false, null), except the few given initial values below. clone copies every
 * field at once, so a copy's setters can change it without touching the original's primitive or
 * String values.
 */
package com.melsatra.insta360.basemedia.export.task.single.params.video;

import android.graphics.Color;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.insta360.basemedia.abtest.SoftDecodeSettingsABExperimentParams;
import com.melsatra.insta360.basemedia.export.task.single.params.IExportParams;
import java.util.List;

/**
 * Plain holder of the video export params; every value is kept as set.
 */
public class SimpleExportVideoParams implements IExportVideoParams {
    /**
     * Null until setPath is called; nothing in this class checks it before the value is read.
     */
    private String mPath;
    /**
     * Width and height start at 0 and accept any int, 0 and negatives included, without checks.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Both multipliers start at 1, so a holder that never sets them reports 1 rather than 0.
     */
    private int mWidthMultiplier = 1;
    private int mHeightMultiplier = 1;
    private int mBitrate;
    /**
     * The int fps and the double real export fps are separate fields, and setting one never
     * changes the other. For example, setFps(30) leaves getRealExportFps at 0.0 until its own
     * setter is called.
     */
    private int mFps;
    private double mRealExportFps;
    /**
     * Numerator and denominator start at 0 and are set independently, so getPriorityFpsDen returns
     * 0 until its setter is called.
     */
    private int mPriorityFpsNum;
    private int mPriorityFpsDen;
    /**
     * Defaults to HIGH; setWorkUrlQualityType(null) replaces that default with null.
     */
    private WorkUrlQualityType mWorkUrlQualityType = WorkUrlQualityType.HIGH;
    /**
     * Starts at 1 rather than 0.
     */
    private int mRenderModelType = 1;
    /**
     * The decoder, encoder and 10-bit flags are the only booleans that can also be set through the
     * interface.
     */
    private boolean mUseSoftwareDecoder;
    private boolean mUseSoftwareEncoder;
    private boolean mEnable10bitDepth;
    /**
     * These apply and mode flags all start false, and each one changes only through its own
     * setter.
     */
    private boolean mApplyWatermark;
    private boolean mApplyFlash;
    private boolean mApplySequenceDenoise;
    private boolean mApplyStitchClassify;
    private boolean mExportToFlat;
    private boolean mProject;
    private boolean mReverse;
    private boolean mTurnBack;
    /**
     * The String fields start null: getters return null until their setter runs, and setters store
     * null or empty strings unchanged.
     */
    private String mCachePath;
    private String mMetaDataMake;
    private String mMetaDataModel;
    private String mMetadataAIGC;
    private int mMp4Type;
    private Color mClearColor;
    private int mAudioAmbisonicsChannelsCount;
    private String mBlockDenoiseParamsPath;
    /**
     * The enable flags start false. The resume URLs stay null unless set, whether or not resume is
     * enabled, because nothing in this class ties them together.
     */
    private boolean mEnableOuputTempInfo;
    private boolean mEnableReconnect;
    private boolean mEnableReportExportDetails;
    private boolean mEnableResumeExporter;
    private String mResumeOutputVideoUrl;
    private String mResumeTempInfoUrl;
    private boolean mQuickReleaseFrame;
    private int mRenderExporterVersion;
    private int mThumbnailsUpdateGap;
    private SoftDecodeSettingsABExperimentParams mSoftDecodeSettings;
    private IFrameInput mFrameInput;
    /**
     * The very list given to setFrameTimestampList, not a copy, so later changes made by its owner
     * show through the getter.
     */
    private List<Double> mFrameTimestampList;
    private IImageDownloader mImageDownloader;
    /**
     * The star settings start at false, 0 and 0.0f. The star image width and height are separate
     * from mWidth and mHeight and are never derived from them.
     */
    private boolean mStarrySkyEnabled;
    private float mStarrySkyK;
    private int mStarTailLength;
    private boolean mStarPano;
    private int mStarImageWidth;
    private int mStarImageHeight;
    /**
     * Starts at 1, unlike the other numeric fields, which start at 0.
     */
    private double mSequentialTimeScaleFactor = 1;

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public void setPath(String path) {
        // Stored as given, null or empty included.
        mPath = path;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public void setWidth(int width) {
        // Only the width changes; the multipliers are a separate pair and stay as they were.
        mWidth = width;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public void setHeight(int height) {
        mHeight = height;
    }

    @Override
    public int getWidthMultiplier() {
        return mWidthMultiplier;
    }

    public void setWidthMultiplier(int widthMultiplier) {
        mWidthMultiplier = widthMultiplier;
    }

    @Override
    public int getHeightMultiplier() {
        return mHeightMultiplier;
    }

    public void setHeightMultiplier(int heightMultiplier) {
        mHeightMultiplier = heightMultiplier;
    }

    @Override
    public int getBitrate() {
        return mBitrate;
    }

    /**
     * Any int is kept; until this is called, getBitrate reports the default 0.
     */
    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    @Override
    public int getFps() {
        return mFps;
    }

    public void setFps(int fps) {
        mFps = fps;
    }

    @Override
    public double getRealExportFps() {
        return mRealExportFps;
    }

    public void setRealExportFps(double realExportFps) {
        mRealExportFps = realExportFps;
    }

    @Override
    public int getPriorityFpsNum() {
        return mPriorityFpsNum;
    }

    public void setPriorityFpsNum(int priorityFpsNum) {
        mPriorityFpsNum = priorityFpsNum;
    }

    @Override
    public int getPriorityFpsDen() {
        return mPriorityFpsDen;
    }

    public void setPriorityFpsDen(int priorityFpsDen) {
        mPriorityFpsDen = priorityFpsDen;
    }

    @Override
    public WorkUrlQualityType getWorkUrlQualityType() {
        return mWorkUrlQualityType;
    }

    public void setWorkUrlQualityType(WorkUrlQualityType workUrlQualityType) {
        mWorkUrlQualityType = workUrlQualityType;
    }

    @Override
    public int getRenderModelType() {
        return mRenderModelType;
    }

    public void setRenderModelType(int renderModelType) {
        mRenderModelType = renderModelType;
    }

    @Override
    public boolean isUseSoftwareDecoder() {
        return mUseSoftwareDecoder;
    }

    @Override
    public void setUseSoftwareDecoder(boolean useSoftwareDecoder) {
        // Also declared by the interface, so code that holds the params only as IExportVideoParams
        // can still switch the decoding mode.
        mUseSoftwareDecoder = useSoftwareDecoder;
    }

    @Override
    public boolean isUseSoftwareEncoder() {
        return mUseSoftwareEncoder;
    }

    @Override
    public void setUseSoftwareEncoder(boolean useSoftwareEncoder) {
        mUseSoftwareEncoder = useSoftwareEncoder;
    }

    @Override
    public boolean isEnable10bitDepth() {
        return mEnable10bitDepth;
    }

    @Override
    public void setEnable10bitDepth(boolean enable10bitDepth) {
        mEnable10bitDepth = enable10bitDepth;
    }

    @Override
    public boolean isApplyWatermark() {
        return mApplyWatermark;
    }

    public void setApplyWatermark(boolean applyWatermark) {
        mApplyWatermark = applyWatermark;
    }

    @Override
    public boolean isApplyFlash() {
        return mApplyFlash;
    }

    public void setApplyFlash(boolean applyFlash) {
        mApplyFlash = applyFlash;
    }

    @Override
    public boolean isApplySequenceDenoise() {
        return mApplySequenceDenoise;
    }

    public void setApplySequenceDenoise(boolean applySequenceDenoise) {
        mApplySequenceDenoise = applySequenceDenoise;
    }

    @Override
    public boolean isApplyStitchClassify() {
        return mApplyStitchClassify;
    }

    public void setApplyStitchClassify(boolean applyStitchClassify) {
        mApplyStitchClassify = applyStitchClassify;
    }

    @Override
    public boolean isExportToFlat() {
        return mExportToFlat;
    }

    public void setExportToFlat(boolean exportToFlat) {
        mExportToFlat = exportToFlat;
    }

    @Override
    public boolean isProject() {
        return mProject;
    }

    public void setProject(boolean project) {
        mProject = project;
    }

    @Override
    public boolean isReverse() {
        return mReverse;
    }

    public void setReverse(boolean reverse) {
        mReverse = reverse;
    }

    @Override
    public boolean isTurnBack() {
        return mTurnBack;
    }

    public void setTurnBack(boolean turnBack) {
        mTurnBack = turnBack;
    }

    @Override
    public String getCachePath() {
        return mCachePath;
    }

    public void setCachePath(String cachePath) {
        mCachePath = cachePath;
    }

    @Override
    public String getMetaDataMake() {
        return mMetaDataMake;
    }

    public void setMetaDataMake(String metaDataMake) {
        mMetaDataMake = metaDataMake;
    }

    @Override
    public String getMetaDataModel() {
        return mMetaDataModel;
    }

    public void setMetaDataModel(String metaDataModel) {
        mMetaDataModel = metaDataModel;
    }

    @Override
    public String getMetadataAIGC() {
        return mMetadataAIGC;
    }

    public void setMetadataAIGC(String metadataAIGC) {
        mMetadataAIGC = metadataAIGC;
    }

    @Override
    public int getMp4Type() {
        return mMp4Type;
    }

    public void setMp4Type(int mp4Type) {
        mMp4Type = mp4Type;
    }

    @Override
    public Color getClearColor() {
        return mClearColor;
    }

    public void setClearColor(Color clearColor) {
        mClearColor = clearColor;
    }

    @Override
    public int getAudioAmbisonicsChannelsCount() {
        return mAudioAmbisonicsChannelsCount;
    }

    public void setAudioAmbisonicsChannelsCount(int audioAmbisonicsChannelsCount) {
        // Stored as given; 0 is the unset default.
        mAudioAmbisonicsChannelsCount = audioAmbisonicsChannelsCount;
    }

    @Override
    public String getBlockDenoiseParamsPath() {
        return mBlockDenoiseParamsPath;
    }

    public void setBlockDenoiseParamsPath(String blockDenoiseParamsPath) {
        mBlockDenoiseParamsPath = blockDenoiseParamsPath;
    }

    @Override
    public boolean getEnableOuputTempInfo() {
        return mEnableOuputTempInfo;
    }

    public void setEnableOuputTempInfo(boolean enableOuputTempInfo) {
        mEnableOuputTempInfo = enableOuputTempInfo;
    }

    @Override
    public boolean getEnableReconnect() {
        return mEnableReconnect;
    }

    public void setEnableReconnect(boolean enableReconnect) {
        mEnableReconnect = enableReconnect;
    }

    @Override
    public boolean getEnableReportExportDetails() {
        return mEnableReportExportDetails;
    }

    public void setEnableReportExportDetails(boolean enableReportExportDetails) {
        mEnableReportExportDetails = enableReportExportDetails;
    }

    @Override
    public boolean getEnableResumeExporter() {
        return mEnableResumeExporter;
    }

    public void setEnableResumeExporter(boolean enableResumeExporter) {
        mEnableResumeExporter = enableResumeExporter;
    }

    @Override
    public String getResumeOutputVideoUrl() {
        return mResumeOutputVideoUrl;
    }

    public void setResumeOutputVideoUrl(String resumeOutputVideoUrl) {
        mResumeOutputVideoUrl = resumeOutputVideoUrl;
    }

    @Override
    public String getResumeTempInfoUrl() {
        return mResumeTempInfoUrl;
    }

    public void setResumeTempInfoUrl(String resumeTempInfoUrl) {
        mResumeTempInfoUrl = resumeTempInfoUrl;
    }

    @Override
    public boolean getQuickReleaseFrame() {
        return mQuickReleaseFrame;
    }

    public void setQuickReleaseFrame(boolean quickReleaseFrame) {
        mQuickReleaseFrame = quickReleaseFrame;
    }

    @Override
    public int getRenderExporterVersion() {
        return mRenderExporterVersion;
    }

    public void setRenderExporterVersion(int renderExporterVersion) {
        mRenderExporterVersion = renderExporterVersion;
    }

    @Override
    public int getThumbnailsUpdateGap() {
        return mThumbnailsUpdateGap;
    }

    public void setThumbnailsUpdateGap(int thumbnailsUpdateGap) {
        mThumbnailsUpdateGap = thumbnailsUpdateGap;
    }

    @Override
    public SoftDecodeSettingsABExperimentParams getSoftDecodeSettings() {
        return mSoftDecodeSettings;
    }

    public void setSoftDecodeSettings(SoftDecodeSettingsABExperimentParams softDecodeSettings) {
        // Kept by reference; null clears it.
        mSoftDecodeSettings = softDecodeSettings;
    }

    @Override
    public IFrameInput getFrameInput() {
        return mFrameInput;
    }

    public void setFrameInput(IFrameInput frameInput) {
        mFrameInput = frameInput;
    }

    @Override
    public List<Double> getFrameTimestampList() {
        // Returns the stored list itself, so adding to it changes this holder and every clone made
        // from it.
        return mFrameTimestampList;
    }

    public void setFrameTimestampList(List<Double> frameTimestampList) {
        mFrameTimestampList = frameTimestampList;
    }

    @Override
    public IImageDownloader getImageDownloader() {
        return mImageDownloader;
    }

    public void setImageDownloader(IImageDownloader imageDownloader) {
        mImageDownloader = imageDownloader;
    }

    @Override
    public boolean isStarrySkyEnabled() {
        return mStarrySkyEnabled;
    }

    public void setStarrySkyEnabled(boolean starrySkyEnabled) {
        mStarrySkyEnabled = starrySkyEnabled;
    }

    @Override
    public float getStarrySkyK() {
        return mStarrySkyK;
    }

    public void setStarrySkyK(float starrySkyK) {
        mStarrySkyK = starrySkyK;
    }

    @Override
    public int getStarTailLength() {
        return mStarTailLength;
    }

    public void setStarTailLength(int starTailLength) {
        mStarTailLength = starTailLength;
    }

    @Override
    public boolean isStarPano() {
        return mStarPano;
    }

    public void setStarPano(boolean starPano) {
        mStarPano = starPano;
    }

    @Override
    public int getStarImageWidth() {
        return mStarImageWidth;
    }

    public void setStarImageWidth(int starImageWidth) {
        mStarImageWidth = starImageWidth;
    }

    @Override
    public int getStarImageHeight() {
        return mStarImageHeight;
    }

    public void setStarImageHeight(int starImageHeight) {
        mStarImageHeight = starImageHeight;
    }

    @Override
    public double getSequentialTimeScaleFactor() {
        return mSequentialTimeScaleFactor;
    }

    public void setSequentialTimeScaleFactor(double sequentialTimeScaleFactor) {
        // Any value is stored, 0 and negatives included; the default of 1 is gone once this is
        // called.
        mSequentialTimeScaleFactor = sequentialTimeScaleFactor;
    }

    /**
     * A shallow copy: the lists and helpers are shared with the original.
     */
    @Override
    public SimpleExportVideoParams clone() {
        // super.clone copies every field into a new object of the runtime class. It can do so
        // because this class is Cloneable through IExportVideoParams.
        try {
            // The cast holds because Object.clone keeps the runtime class, so a subclass's clone
            // is also an instance of that subclass.
            return (SimpleExportVideoParams) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached while the class stays Cloneable. The exception is wrapped in an error
            // because this signature declares no checked exception.
            throw new AssertionError(e);
        }
    }
}

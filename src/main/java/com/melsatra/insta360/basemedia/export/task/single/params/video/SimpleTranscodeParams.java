/*
 * Holds the settings for transcoding one exported video, derived from video or project params plus
 * export params. Each full constructor resolves trim points through getTrimStartInner and
 * getTrimEndInner and builds one full-speed TimeScale over the main clip. It also sums the output
 * length and copies size, frame rate, bitrate, multipliers and URL quality from the export params.
 * The nested SimpleCallback keeps a reference back to this object, so getKey hashes the playback
 * URL picked by whatever quality type is set at call time. Setters overwrite fields in place with
 * no checks.
 */
package com.melsatra.insta360.basemedia.export.task.single.params.video;

import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.ITranscodeParams;
import com.melsatra.insta360.basemedia.ui.player.video.IProjectParams;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;
import com.melsatra.insta360.basemedia.util.MD5Util;

import net.ypresto.androidtranscoder.engine.TranscodeInfo.TimeScale;

public class SimpleTranscodeParams implements ITranscodeParams {

    private boolean mNeedWritePanoInfo;
    private double mOutputTrimStart;
    private double mOutputTrimEnd;
    private double[] mTrimStartArray;
    private double[] mTrimEndArray;
    private String mOutputFolder;
    private ICallback mCallback;
    private boolean mIsRetryOriginalExportWhenError = false;

    /**
     * Leaves one zero trim entry and one video track. mCallback stays null, so getKey needs
     * setCallback first, and mNeedWritePanoInfo stays false.
     */
    @Deprecated
    public SimpleTranscodeParams() {
        mTrimStartArray = new double[]{0};
        mTrimEndArray = new double[]{0};
        mVideoTrackCount = 1;
    }

    /**
     * Takes the first entry of the video list as the main clip, so the list must be non-empty.
     * Unlike the single-video constructor, the trim arrays keep the raw getTrimStart and
     * getTrimEnd values, so a -1 is stored as -1.
     */
    public SimpleTranscodeParams(IProjectParams projectParams, IExportVideoParams exportVideoParams, String outputFolder) {
        IVideoParams mainVideoParams = projectParams.getVideoParamsList().get(0);
        mFileType = mainVideoParams.getFileType();
        mIsDualStream = mainVideoParams.isFileDualStream();
        mNeedWritePanoInfo = true;
        mNeedTrim = false;
        // Covers only the main clip, with bounds multiplied by 1000 at speed 1. For trim start -1,
        // trim end -1 and a 5000 ms clip this gives TimeScale(0, 5000000, 1).
        mTimeScales = new TimeScale[]
                {
                        new TimeScale((long) getTrimStartInner(mainVideoParams) * 1000L,
                                (long) getTrimEndInner(mainVideoParams) * 1000L, 1D)
                };
        mOutputProxyUrls = new String[]{exportVideoParams.getPath()};
        mOutputTrimStart = 0;
        mTrimStartArray = new double[projectParams.getVideoParamsList().size()];
        mTrimEndArray = new double[projectParams.getVideoParamsList().size()];
        for (int i = 0; i < projectParams.getVideoParamsList().size(); i++) {
            IVideoParams videoParams = projectParams.getVideoParamsList().get(i);
            mTrimStartArray[i] = videoParams.getTrimStart();
            mTrimEndArray[i] = videoParams.getTrimEnd();
            // Adds each clip's resolved length times 1000 onto the field's default 0. Clips 0–2000
            // and 1000–4000 give 2000000 + 3000000 = 5000000.
            mOutputTrimEnd += getTrimEndInner(videoParams) * 1000D -
                    getTrimStartInner(videoParams) * 1000D;
        }
        mWidth = exportVideoParams.getWidth();
        mHeight = exportVideoParams.getHeight();
        mOutputFps = exportVideoParams.getFps();
        mOutputBitrate = exportVideoParams.getBitrate();
        mOutputFolder = outputFolder;
        // The callback keys on the main clip only, however many clips the list holds.
        mCallback = new SimpleTranscodeParams.SimpleCallback(mainVideoParams, this);
        mIsRetryOriginalExportWhenError = false;
        mWidthMultiplier = exportVideoParams.getWidthMultiplier();
        mHeightMultiplier = exportVideoParams.getHeightMultiplier();
        mWorkUrlType = exportVideoParams.getWorkUrlQualityType();
    }

    /**
     * Same setup for one clip, but here the trim arrays hold resolved values, so a -1 becomes 0 or
     * the clip duration.
     */
    public SimpleTranscodeParams(IVideoParams videoParams, IExportVideoParams exportVideoParams, String outputFolder) {
        mFileType = videoParams.getFileType();
        mIsDualStream = videoParams.isFileDualStream();
        mNeedWritePanoInfo = true;
        mNeedTrim = false;
        mTimeScales = new TimeScale[]
                {
                        new TimeScale((long) getTrimStartInner(videoParams) * 1000L,
                                (long) getTrimEndInner(videoParams) * 1000L, 1D)
                };
        mOutputProxyUrls = new String[]{exportVideoParams.getPath()};
        mOutputTrimStart = 0;
        mOutputTrimEnd = getTrimEndInner(videoParams) * 1000D -
                getTrimStartInner(videoParams) * 1000D;
        mTrimStartArray = new double[]{getTrimStartInner(videoParams)};
        mTrimEndArray = new double[]{getTrimEndInner(videoParams)};
        mWidth = exportVideoParams.getWidth();
        mHeight = exportVideoParams.getHeight();
        mOutputFps = exportVideoParams.getFps();
        mOutputBitrate = exportVideoParams.getBitrate();
        mOutputFolder = outputFolder;
        mCallback = new SimpleTranscodeParams.SimpleCallback(videoParams, this);
        mIsRetryOriginalExportWhenError = false;
        mWidthMultiplier = exportVideoParams.getWidthMultiplier();
        mHeightMultiplier = exportVideoParams.getHeightMultiplier();
        mWorkUrlType = exportVideoParams.getWorkUrlQualityType();
    }

    @Override
    public boolean isNeedWritePanoInfo() {
        // True only if writing is requested, the file type is VR360 and the file is not
        // dual-stream. setNeedWritePanoInfo(true) alone does not enable it.
        return mNeedWritePanoInfo && mFileType == FileType.VR360 && !mIsDualStream;
    }

    public void setNeedWritePanoInfo(boolean writePanoInfo) {
        mNeedWritePanoInfo = writePanoInfo;
    }

    private FileType mFileType;

    private boolean mIsDualStream;

    private boolean mNeedTrim;

    private TimeScale[] mTimeScales;

    private String[] mOutputProxyUrls;

    /**
     * Set only by the deprecated constructor (to 1) and by setVideoTrackCount; the other
     * constructors leave it at 0.
     */
    private int mVideoTrackCount;

    private int mWidth;

    private int mHeight;

    private double mOutputFps;

    private int mOutputBitrate;

    private int mWidthMultiplier;

    private int mHeightMultiplier;

    /**
     * Read live by SimpleCallback.getKey through getWorkUrlQualityType, so changing it changes the
     * keys returned afterwards.
     */
    private WorkUrlQualityType mWorkUrlType;

    @Override
    public TimeScale[] getTimeScales() {
        return mTimeScales;
    }

    public void setTimeScales(TimeScale[] timeScales) {
        mTimeScales = timeScales;
    }

    @Override
    public String[] getOutputProxyUrls() {
        return mOutputProxyUrls;
    }

    public void setOutputProxyUrls(String[] outputProxyUrls) {
        mOutputProxyUrls = outputProxyUrls;
    }

    @Override
    public double getOutputTrimStart() {
        return mOutputTrimStart;
    }

    public void setOutputTrimStart(double outputTrimStart) {
        mOutputTrimStart = outputTrimStart;
    }

    @Override
    public double getOutputTrimEnd() {
        return mOutputTrimEnd;
    }

    public void setOutputTrimEnd(double outputTrimEnd) {
        mOutputTrimEnd = outputTrimEnd;
    }

    @Override
    public double[] getTrimStartArray() {
        return mTrimStartArray;
    }

    /**
     * Writes only index 0, so with several clips only the first clip's trim start changes; the
     * array must be non-empty.
     */
    public void setTrimStart(double trimStart) {
        mTrimStartArray[0] = trimStart;
    }

    @Override
    public double[] getTrimEndArray() {
        return mTrimEndArray;
    }

    /**
     * Like setTrimStart, this touches only the first entry.
     */
    public void setTrimEnd(double trimEnd) {
        mTrimEndArray[0] = trimEnd;
    }

    @Override
    public int getVideoTrackCount() {
        return mVideoTrackCount;
    }

    public void setVideoTrackCount(int videoTrackCount) {
        mVideoTrackCount = videoTrackCount;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    @Override
    public int getWidthMultiplier() {
        return mWidthMultiplier;
    }

    public void setWidthMultiplier(int widthMultiplier) {
        mWidthMultiplier = widthMultiplier;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    @Override
    public int getHeightMultiplier() {
        return mHeightMultiplier;
    }

    public void setHeightMultiplier(int heightMultiplier) {
        mHeightMultiplier = heightMultiplier;
    }

    @Override
    public double getOutputFps() {
        return mOutputFps;
    }

    public void setOutputFps(double outputFps) {
        mOutputFps = outputFps;
    }

    @Override
    public int getOutputBitrate() {
        return mOutputBitrate;
    }

    public void setOutputBitrate(int outputBitrate) {
        mOutputBitrate = outputBitrate;
    }

    @Override
    public String getOutputFolder() {
        return mOutputFolder;
    }

    public void setOutputFolder(String outputFolder) {
        mOutputFolder = outputFolder;
    }

    public ICallback getCallback() {
        return mCallback;
    }

    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    @Override
    public String getKey(int index) {
        // Delegates to mCallback, which must be non-null by now.
        return mCallback.getKey(index);
    }

    @Override
    public boolean isRetryOriginalExportWhenError() {
        return mIsRetryOriginalExportWhenError;
    }

    @Override
    public WorkUrlQualityType getWorkUrlQualityType() {
        return mWorkUrlType;
    }

    @Override
    public void setWorkUrlQualityType(WorkUrlQualityType workUrlQualityType) {
        mWorkUrlType = workUrlQualityType;
    }

    public void setRetryOriginalExportWhenError(boolean retryOriginalExportWhenError) {
        mIsRetryOriginalExportWhenError = retryOriginalExportWhenError;
    }

    private double getTrimStartInner(IVideoParams videoParams) {
        // A value of -1 means untrimmed and maps to 0.
        return (videoParams.getTrimStart() == -1) ? 0 : videoParams.getTrimStart();
    }

    private double getTrimEndInner(IVideoParams videoParams) {
        // A value of -1 maps to the clip duration in milliseconds, so trim values are treated as
        // milliseconds too.
        return (videoParams.getTrimEnd() == -1) ?
                videoParams.getDurationInMs() :
                videoParams.getTrimEnd();
    }

    /**
     * Builds cache keys from one clip's playback URLs and trim points.
     */
    public static class SimpleCallback implements ICallback {

        public SimpleCallback(IVideoParams videoParams, ITranscodeParams transcodeParams) {
            mVideoParams = videoParams;
            mTranscodeParams = transcodeParams;
        }

        private IVideoParams mVideoParams;

        private ITranscodeParams mTranscodeParams;

        @Override
        public String getKey(int index) {
            // Appends the raw trim doubles to the URL at index before hashing, for example url +
            // "1000.0" + "3000.0". The index must be within the urls array for the current quality
            // type.
            return MD5Util.getMD5String(mVideoParams
                    .getPlaybackParamByType(mTranscodeParams.getWorkUrlQualityType()).urls[index]
                    + mVideoParams.getTrimStart() + mVideoParams.getTrimEnd());
        }

    }

    /**
     * Supplies the key that getKey returns for a URL index.
     */
    public interface ICallback {

        String getKey(int index);

    }

}

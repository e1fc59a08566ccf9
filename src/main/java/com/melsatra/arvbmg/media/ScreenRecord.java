/*
 * Wraps a native screen recorder handle. The constructor creates it, stores the callback and
 * registers it natively, and the private on* methods relay events to that callback. A session runs
 * start, which sends the loop flag and then one of four native start calls chosen by whether audio
 * and x264 options are present. It then runs startFilter and stopFilter on a ScreenRecordFilter,
 * with setRenderFramePts giving frame times in seconds. One of release or releaseTimelapse must
 * end the session; both run nativeRelease then free, and finalize throws if neither ran. Denoise
 * data from the callback is converted from object arrays into parallel primitive arrays.
 */
package com.melsatra.arvbmg.media;

import android.util.Log;

import com.melsatra.arvbmg.amobile2.ACameraPreviewer2;
import com.melsatra.arvbmg.amobile3.TimelapseMapTimeInfo;
import com.melsatra.arvbmg.exporter2.ClipBlockDenoiseData2;
import com.melsatra.arvbmg.exporter2.RenderExport2;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.filter.ScreenRecordFilter;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.graphicpath.insmedia.common.MediaSampleMeta;
import com.melsatra.graphicpath.insmedia.common.VideoSampleGroup;

import java.nio.ByteBuffer;

/**
 * Holds one native recorder through BMGNativeObjectRef; mReleased guards the teardown so
 * nativeRelease and free run at most once per instance.
 */
public class ScreenRecord extends BMGNativeObjectRef {

    private static final String TAG = "ScreenRecord";
    /**
     * Set only after a release path finishes. Both release methods return early once it is true,
     * and finalize throws while it is still false.
     */
    protected boolean mReleased;

    /**
     * mCallback is assigned before setupCallback, so the native registration happens with the
     * receiver already in place.
     */
    protected ScreenRecord(long objectRef, ScreenRecordCallback callback) {
        super(objectRef, "ScreenRecord");
        mCallback = callback;
        setupCallback();
    }

    /**
     * Must be non-null: the four forwarding methods dereference it without a check.
     */
    private ScreenRecordCallback mCallback;

    /**
     * The native object is created before the chained constructor runs. setRequireFreeManually is
     * called afterwards, so the instance has to be ended by release or releaseTimelapse, or
     * finalize throws.
     */
    public ScreenRecord(ScreenRecordCallback callback) {
        this(createNativeWrap(), callback);
        setRequireFreeManually();
    }

    /**
     * Picks one native start by two nulls. With audio options present, a set mX264EncodeOption
     * selects nativeStart and a null one selects nativeStart2. With audio options absent,
     * nativeStart3 or nativeStart4 is chosen the same way. For example, a default
     * VideoEncodeOption (x264 null) with a default AudioEncodeOption takes nativeStart2.
     * videoEncodeOption and fpsInfo are dereferenced on every path, so both must be non-null.
     */
    public void start(ScreenRecordOption option, FpsInfo fpsInfo) {
        // The loop flag is sent first on every path, before whichever start variant runs.
        nativeSetLoopRecord(option.loopRecord);
        if (option.audioEncodeOption != null) {
            // The three x264 strings are passed only when this nested option is set.
            if (option.videoEncodeOption.mX264EncodeOption != null) {
                nativeStart(option.outputUrl,
                        option.videoEncodeOption.videoFormat,
                        option.videoEncodeOption.fileType,
                        option.videoEncodeOption.mediaFileSize,
                        option.videoEncodeOption.mjpegDownloadSampling,
                        option.videoEncodeOption.width,
                        option.videoEncodeOption.height,
                        option.videoEncodeOption.bitrate,
                        fpsInfo.inputVideoFps,
                        fpsInfo.outputVideoFps,
                        option.videoEncodeOption.isSpherical,
                        option.videoEncodeOption.support709,
                        option.videoEncodeOption.metadataMake,
                        option.videoEncodeOption.metadataModel,
                        option.videoEncodeOption.metadataComment,

                        option.videoEncodeOption.mX264EncodeOption.x264Preset,
                        option.videoEncodeOption.mX264EncodeOption.videoEncoderProfile,
                        option.videoEncodeOption.mX264EncodeOption.videoEncodeTune,


                        option.audioEncodeOption.audioBitrate,
                        option.audioEncodeOption.sampleRate,
                        option.audioEncodeOption.nbSample,
                        option.audioEncodeOption.channelLayout);

            } else {
                // Same arguments as nativeStart without the preset, profile and tune strings.
                nativeStart2(option.outputUrl,
                        option.videoEncodeOption.videoFormat,
                        option.videoEncodeOption.fileType,
                        option.videoEncodeOption.mediaFileSize,
                        option.videoEncodeOption.mjpegDownloadSampling,
                        option.videoEncodeOption.width,
                        option.videoEncodeOption.height,
                        option.videoEncodeOption.bitrate,
                        fpsInfo.inputVideoFps,
                        fpsInfo.outputVideoFps,
                        option.videoEncodeOption.isSpherical,
                        option.videoEncodeOption.support709,
                        option.videoEncodeOption.metadataMake,
                        option.videoEncodeOption.metadataModel,
                        option.videoEncodeOption.metadataComment,

                        option.audioEncodeOption.audioBitrate,
                        option.audioEncodeOption.sampleRate,
                        option.audioEncodeOption.nbSample,
                        option.audioEncodeOption.channelLayout);
            }
        } else {
            // Video-only branch: no audio bitrate, sample rate, sample count or layout is sent.
            if (option.videoEncodeOption.mX264EncodeOption != null) {
                nativeStart3(option.outputUrl,
                        option.videoEncodeOption.videoFormat,
                        option.videoEncodeOption.fileType,
                        option.videoEncodeOption.mediaFileSize,
                        option.videoEncodeOption.mjpegDownloadSampling,
                        option.videoEncodeOption.width,
                        option.videoEncodeOption.height,
                        option.videoEncodeOption.bitrate,
                        fpsInfo.inputVideoFps,
                        fpsInfo.outputVideoFps,
                        option.videoEncodeOption.isSpherical,
                        option.videoEncodeOption.support709,
                        option.videoEncodeOption.metadataMake,
                        option.videoEncodeOption.metadataModel,
                        option.videoEncodeOption.metadataComment,

                        option.videoEncodeOption.mX264EncodeOption.x264Preset,
                        option.videoEncodeOption.mX264EncodeOption.videoEncoderProfile,
                        option.videoEncodeOption.mX264EncodeOption.videoEncodeTune);

            } else {
                // Video-only start without x264 settings, the path a default VideoEncodeOption
                // takes when audioEncodeOption is null.
                nativeStart4(option.outputUrl,
                        option.videoEncodeOption.videoFormat,
                        option.videoEncodeOption.fileType,
                        option.videoEncodeOption.mediaFileSize,
                        option.videoEncodeOption.mjpegDownloadSampling,
                        option.videoEncodeOption.width,
                        option.videoEncodeOption.height,
                        option.videoEncodeOption.bitrate,
                        fpsInfo.inputVideoFps,
                        fpsInfo.outputVideoFps,
                        option.videoEncodeOption.isSpherical,
                        option.videoEncodeOption.support709,
                        option.videoEncodeOption.metadataMake,
                        option.videoEncodeOption.metadataModel,
                        option.videoEncodeOption.metadataComment);
            }
        }
    }

    /**
     * Format and size cached from the most recent startFilter call; they stay 0 until then, and
     * stopFilter leaves them unchanged.
     */
    private int mRecordWidth;
    private int mRecordHeight;
    private int mRecordFormat;

    public int getRecordWidth() {
        return mRecordWidth;
    }

    private void setRecordWidth(int recordWidth) {
        this.mRecordWidth = recordWidth;
    }

    public int getRecordHeight() {
        return mRecordHeight;
    }

    private void setRecordHeight(int recordHeight) {
        this.mRecordHeight = recordHeight;
    }

    public int getRecordFormat() {
        return mRecordFormat;
    }

    private void setRecordFormat(int recordFormat) {
        this.mRecordFormat = recordFormat;
    }

    /**
     * Same as the five-argument overload with isReadBack false.
     */
    public void startFilter(ScreenRecordFilter mediaFilter, int format, int width, int height) {
        startFilter(mediaFilter, format, width, height, false);
    }

    /**
     * A filter already marked as started only produces an error log. The native start still runs
     * again and the cached format, width and height are overwritten.
     */
    public  void startFilter(ScreenRecordFilter mediaFilter, int format, int width, int height, boolean isReadBack) {
        if (mediaFilter.isRecordStart())
            Log.e(TAG, " start record filter twice?");
        nativeStartFilter2(mediaFilter, format, width, height, isReadBack);
        setRecordFormat(format);
        setRecordWidth(width);
        setRecordHeight(height);
        // Marked only after the native call returns, so an exception from nativeStartFilter2
        // leaves the flag unset.
        mediaFilter.setRecordStart(true);
    }

    public void stopFilter(ScreenRecordFilter mediaFilter) {
        nativeStopFilter(mediaFilter);
    }

    /**
     * The presentation time is given in seconds as a double and is tied to the specific filter.
     */
    public void setRenderFramePts(ScreenRecordFilter mediaFilter, double ptsSec) {
        nativeSetRenderFramePts(mediaFilter, ptsSec);
    }

    /**
     * The log line runs before the mReleased check, so repeated calls still log but do nothing
     * else.
     */
    public void release() {
        Log.i(TAG, getName() + " release");
        if (mReleased)
            return;

        // Native shutdown comes before free, and the flag is set last.
        nativeRelease();
        free();
        mReleased = true;
    }

    /**
     * Returns null when already released. Otherwise it ends the session like release, but first
     * collects the timelapse time map.
     */
    public TimelapseMapTimeInfo[] releaseTimelapse() {
        Log.i(TAG, getName() + " releaseTimelapse ");
        if (mReleased)
            return null;

        nativeRelease();

        // Read after nativeRelease but before free, while this object still holds its native
        // reference.
        TimelapseMapTimeInfo[] timelapseMapInfos = getTimelapseMapTimeInfo();
        free();
        mReleased = true;
        return timelapseMapInfos;
    }

    @Override
    protected void finalize() throws Throwable {
        // An instance collected without release or releaseTimelapse throws IllegalStateException
        // here, so super.finalize is skipped in that case.
        if(!mReleased) {
            throw new IllegalStateException(getName() + " not release before finalize ");
        }

        super.finalize();
    }

    /**
     * ERROR_NO_AUDIO_INPUT works out to -1000 - 1 = -1001, below ERROR_BASE. The two filter codes,
     * -1 and -2, sit outside that base range.
     */
    public final class ErrorCode {

        public static final int ERROR_BASE = -1000;

        public static final int ERROR_START_NO_SCREEN_RECORD_FILTER = -1;

        public static final int ERROR_STOP_NO_SCREEN_RECORD_FILTER = -2;

        public static final int ERROR_NO_AUDIO_INPUT = ERROR_BASE - 1;


    }

    public static final class ScreenRecordVideoMode {
        public static final int NORMAL = 0;
        public static final int RECORD = 1;
        public static final int TIMELAPSE_RECORD = 2;

    }

    /**
     * start reads loopRecord, outputUrl and both nested options. videoEncodeOption must be set,
     * and a null audioEncodeOption chooses the video-only start calls.
     */
    public static final class ScreenRecordOption {
        public boolean loopRecord;
        public String outputUrl;
        public VideoEncodeOption videoEncodeOption;
        public AudioEncodeOption audioEncodeOption;

        public static final class VideoEncodeOption {
            /**
             * String values that start passes through as the fileType argument.
             */
            public static final class FileType {
                public static final String MP4 = "mp4";
                public static final String MJPEG = "mjpeg";
            }

            public int videoFormat;
            public String fileType;
            /**
             * Defaults to 4 and is sent as the MJPEG sampling argument of every start variant.
             */
            public int mjpegDownloadSampling;
            /**
             * Sent to nativeStart and nativeStart2 as mediaFileSize, and to nativeStart3 and
             * nativeStart4 as estimatedSize.
             */
            public long mediaFileSize;

            public int width;
            public int height;
            public int bitrate;

            public String metadataMake;
            public String metadataModel;
            public String metadataComment;

            public boolean isSpherical;
            public boolean support709;
            public boolean bitDepth10;

            /**
             * A non-null value adds preset, profile and tune to the chosen start call.
             */
            public X264EncodeOption mX264EncodeOption;

            /**
             * Unless overwritten, the field initialisers give the x264 preset veryfast, profile
             * baseline and tune zerolatency.
             */
            public static final class X264EncodeOption {
                public String x264Preset = "veryfast";
                public String videoEncoderProfile = "baseline";
                public String videoEncodeTune = "zerolatency";
            }

            /**
             * Width, height and bitrate start at 0 and are sent as they are. mediaFileSize keeps
             * its default 0 and the metadata strings stay null unless the caller sets them.
             */
            public VideoEncodeOption() {
                videoFormat = 0;
                fileType = FileType.MP4;
                mjpegDownloadSampling = 4;
                width = 0;
                height = 0;
                bitrate = 0;
                isSpherical = false;
                support709 = false;
                bitDepth10 = false;

                // null selects the native start calls without x264 settings
                mX264EncodeOption = null;

            }
        }

        public static final class AudioEncodeOption {

            /**
             * Int values passed as channelLayout: 1 for mono, 2 for stereo.
             */
            public static final class ChannelLayout {
                public static final int MONO = 1;
                public static final int STEREO = 2;
            }

            public int audioBitrate;
            public int sampleRate;
            public int nbSample;
            public int channelLayout;

            /**
             * Defaults are 128 * 1000 = 128000 for the bitrate, 48000 for the sample rate, 1024
             * for nbSample and STEREO (2) for the layout.
             */
            public AudioEncodeOption() {
                audioBitrate = 128 * 1000;
                sampleRate = 48000;
                nbSample = 1024;
                channelLayout = ChannelLayout.STEREO;
            }
        }

    }

    /**
     * Receives events relayed by the private forwarders below.
     */
    public interface ScreenRecordCallback {
        void onScreenRecordError(int errorCode, String errorMsg, String debugInfo);

        void onScreenRecordFpsNotify(double fps);

        void onScreenRecordStart();

        /**
         * A null return makes the forwarder return null. A non-null result must have
         * mSrcTimeMsISOPairs set, or the forwarder throws IllegalArgumentException.
         */
        ClipBlockDenoiseData onScreenRecordGetBlockDenoiseData(int code);
    }


    /**
     * Returns the native handle given to the superclass constructor.
     */
    private static native long createNativeWrap();

    /**
     * All arguments are positional, so start must keep exactly this order: video settings, then
     * the x264 strings, then the four audio ints.
     */
    private native void nativeStart(
            String outputUrl, int videoFormat,
            String fileType,
            long mediaFileSize,
            int videoMjpergDownloadSampling,
            int width, int height, int bitrate,
            double inputFps, double outputFps,
            boolean isSpherical, boolean support709,
            String metadataMake,
            String metadataModel,
            String metadataComment,
            String x264Preset,
            String videoEncoderProfile,
            String videoEncodeTune,
            int audioBitrate, int sampleRate, int nbSample, int channelLayout);

    private native void nativeStart2(
            String outputUrl, int videoFormat,
            String fileType,
            long mediaFileSize,
            int videoMjpergDownloadSampling,
            int width, int height, int bitrate,
            double inputFps, double outputFps,
            boolean isSpherical, boolean support709,
            String metadataMake,
            String metadataModel,
            String metadataComment,

            int audioBitrate, int sampleRate, int nbSample, int channelLayout);

    /**
     * estimatedSize receives VideoEncodeOption.mediaFileSize from start, the same value the other
     * variants take as mediaFileSize.
     */
    private native void nativeStart3(
            String outputUrl, int videoFormat,
            String fileType,
            long estimatedSize,
            int videoMjpergDownloadSampling,
            int width, int height, int bitrate,
            double inputFps, double outputFps,
            boolean isSpherical, boolean support709,
            String metadataMake,
            String metadataModel,
            String metadataComment,
            String x264Preset,
            String videoEncoderProfile,
            String videoEncodeTune);

    private native void nativeStart4(
            String outputUrl, int videoFormat,
            String fileType,
            long estimatedSize,
            int videoMjpergDownloadSampling,
            int width, int height, int bitrate,
            double inputFps, double outputFps,
            boolean isSpherical, boolean support709,
            String metadataMake,
            String metadataModel,
            String metadataComment);

    public native void nativeSetScreenRecordVideoMode(int mode);

    private native void nativeStartFilter(ScreenRecordFilter mediaFilter, int format, int width, int height);

    /**
     * Called with isReadBack false by the four-argument startFilter.
     */
    private native void nativeStartFilter2(ScreenRecordFilter mediaFilter, int format, int width, int height, boolean isReadBack);

    private native void nativeStopFilter(ScreenRecordFilter mediaFilter);

    public native void nativeStartPreviewRecord(ACameraPreviewer2 previewer);

    public native void nativeStopPreviewRecord(ACameraPreviewer2 previewer);

    private native void nativeSetRenderFramePts(ScreenRecordFilter mediaFilter, double ptsSec);

    public native void nativeSetAudioConfig(int sampleRate, int channelLayout, int sampleSize);

    public native void nativeSetRotate(int angle);

    private native void nativeSetLoopRecord(boolean loopRecord);

    public native void nativePutAudio(VideoSampleGroup videoData, MediaSampleMeta[] audioMetaInfo);

    public native void nativePutAudio2(long presentationTimeUs, ByteBuffer data, int readBytes);

    private native void nativeRelease();

    public native void nativeSetDebug();

    /**
     * Called once, from the constructor, after mCallback has been assigned.
     */
    private native void setupCallback();

    /**
     * Each forwarder hands its arguments unchanged to the matching callback method.
     */
    private void onError(int code, String msg, String debugInfo) {
        mCallback.onScreenRecordError(code, msg, debugInfo);
    }

    private void onFpsNotify(double fps) {
        mCallback.onScreenRecordFpsNotify(fps);
    }

    private void onStart() {
        mCallback.onScreenRecordStart();
    }

    /**
     * Splits the callback's object arrays into parallel primitive arrays for
     * ClipBlockDenoiseData2. For example, pairs (iso 100, time 0) and (iso 200, time 33) become
     * srcTimeMs [0, 33] and iso [100, 200] at matching indexes.
     */
    private ClipBlockDenoiseData2 onGetClipBlockDenoiseData(int streamId) {
        final ClipBlockDenoiseData data = mCallback.onScreenRecordGetBlockDenoiseData(streamId);
        // A null result from the callback simply yields null, unlike a null pair array, which
        // throws just below.
        if (data == null) return null;

        if (data.mSrcTimeMsISOPairs == null) {
            throw new IllegalArgumentException(" block mSrcTimeMsISOPairs null");
        }

        final double[] iso;
        final double[] srcTimeMs;
        // An empty pair array gives zero-length time and iso arrays rather than nulls. A null
        // element inside the array throws NullPointerException in the loop.
        int size = data.mSrcTimeMsISOPairs.length;
        iso = new double[size];
        srcTimeMs = new double[size];
        for (int i = 0; i < size; i++) {
            iso[i] = data.mSrcTimeMsISOPairs[i].iso;
            srcTimeMs[i] = data.mSrcTimeMsISOPairs[i].srcTimeMs;
        }

        final int[] blockDenoiseParam_refcount;
        final int[] blockDenoiseParam_sldnf_threshold_lum;
        final double[] blockDenoiseParam_reference_iso;
        final int[] blockDenoiseParam_limit_count;

        // The four mapping arrays are built only for method V1 with non-null mappings. In every
        // other case all four are passed as null, and the same log line is written whether the
        // mappings were null or the method was not V1.
        if (data.denoise_method == RenderExport2.BlockFilterDenoiseMethod.V1 && data.blockDenoiseParamMappings != null) {
            blockDenoiseParam_refcount = new int[data.blockDenoiseParamMappings.length];
            blockDenoiseParam_sldnf_threshold_lum = new int[data.blockDenoiseParamMappings.length];
            blockDenoiseParam_reference_iso = new double[data.blockDenoiseParamMappings.length];
            blockDenoiseParam_limit_count = new int[data.blockDenoiseParamMappings.length];
            // The loop bound is the refcount array length, which equals the mappings length. Each
            // ISOMap at index i fills index i of all four arrays.
            for (int i = 0; i < blockDenoiseParam_refcount.length; i++) {
                blockDenoiseParam_reference_iso[i] = data.blockDenoiseParamMappings[i].iso;
                blockDenoiseParam_refcount[i] = data.blockDenoiseParamMappings[i].refCount;
                blockDenoiseParam_sldnf_threshold_lum[i] = data.blockDenoiseParamMappings[i].thresholdLum;
                blockDenoiseParam_limit_count[i] = data.blockDenoiseParamMappings[i].limit;
            }
        } else {
            Log.i(TAG, "blockDenoiseParamMappings is null !!!");
            blockDenoiseParam_refcount = null;
            blockDenoiseParam_sldnf_threshold_lum = null;
            blockDenoiseParam_reference_iso = null;
            blockDenoiseParam_limit_count = null;
        }

        // The constructor arguments are positional: source times come before iso, and reference
        // iso comes before refcount, threshold and limit. The remaining fields are passed through
        // unchanged.
        return new ClipBlockDenoiseData2(
            srcTimeMs,
            iso,
            data.firmwareFramePts,
            blockDenoiseParam_reference_iso,
            blockDenoiseParam_refcount,
            blockDenoiseParam_sldnf_threshold_lum,
            blockDenoiseParam_limit_count,
            data.chromaDenoiseParam,
            data.param_str,
            data.project_info,
            data.is_fast,
            data.overlap,
            data.denoise_method,
                data.debug,
                data.cache_dir
        );
    }

    /**
     * Called only from releaseTimelapse, between nativeRelease and free.
     */
    private native TimelapseMapTimeInfo[] getTimelapseMapTimeInfo();


    /**
     * Both rates go to every start variant, as inputFps and outputFps.
     */
    public static final class FpsInfo {
        public double inputVideoFps;
        public double outputVideoFps;
    }

    /**
     * Callback-side form of the denoise data, converted by onGetClipBlockDenoiseData. The pair
     * array is required, while mappings are optional and are used only with method V1.
     */
    public static final class ClipBlockDenoiseData {

        public SrcTimeMsISOPair[] mSrcTimeMsISOPairs;
        public static class SrcTimeMsISOPair {
            public double iso;
            public double srcTimeMs;
        }

        public static final class ISOMap {
            public double iso;
            public int refCount;
            public int thresholdLum;
            public int limit;

            /**
             * limit is left at 0 by this constructor; assign it separately to send a nonzero
             * limit.
             */
            public ISOMap(double iso, int refCount, int thresholdLum){
                this.iso = iso;
                this.refCount = refCount;
                this.thresholdLum = thresholdLum;
            }
        }

        public double[] firmwareFramePts;

        public ISOMap[] blockDenoiseParamMappings;

        public ClipRenderInfo.ChromaDenoiseParam chromaDenoiseParam;
        public String param_str;
        public String project_info;

        /**
         * By default is_fast is true, overlap is 0 and denoise_method is V1, so any mappings
         * present are converted unless the method is changed.
         */
        public boolean is_fast = true;
        public String cache_dir;
        public boolean debug;

        public int overlap = 0;
        public RenderExport2.BlockFilterDenoiseMethod denoise_method = RenderExport2.BlockFilterDenoiseMethod.V1;
    }
}

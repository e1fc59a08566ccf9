/*
 * Configures a native export object: the constructor creates it in one positional native call, and
 * each setter copies a Java option holder or plain values into a separate native call. The nested
 * option classes set their defaults in their constructors, so a freshly built holder can be passed
 * as is. DefringeParam and IOSourceParam are instead handed to native as whole objects. No setting
 * is kept on the Java side.
 */
package com.melsatra.arvbmg.exporter2;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.insbase.nativeref.NativeBuffer;

/**
 * Holds only the native handle inherited from BMGNativeObjectRef; every setting lives on the
 * native side.
 */
public class ExportInfo2 extends BMGNativeObjectRef {

    /**
     * Values for the constructor's videoType argument.
     */
    public static final class VideoType {
        public static final int NORMAL_MP4 = 0;
        public static final int FRAGMENT_MP4 = 1;
    }

    /**
     * Values for the constructor's videoColorRange argument; UNKNOWN equals the int default of 0.
     */
    public static final class VideoColorRange {
        public static final int UNKNOWN = 0;
        public static final int FULL = 1;
        public static final int VIDEO = 2;
    }

    /**
     * Values for videoColorSpace, following the same pattern as the color range.
     */
    public static final class VideoColorSpace {
        public static final int UNKNOWN = 0;
        public static final int BT601 = 1;
        public static final int BT709 = 2;
        public static final int BT2020 = 3;
    }

    /**
     * setAudioEncodeOption sends the four fields in declaration order, so an unmodified instance
     * yields 128000 bit/s, 48000 Hz, 1024 samples per packet and stereo.
     */
    public static final class AudioEncodeOption {
        public int audioBitrate;  // 输出音频的码率
        public int sampleRate;    // 输出音频的采样率
        public int nbSample;      // 输出音频的一个音频包中的sample数目
        public int channelLayout; // 声道布局

        public AudioEncodeOption() {
            audioBitrate = 128 * 1000; // 128 kb per second
            sampleRate = 48000; // 48 kHz
            // At the default 48000 Hz, 1024 samples per packet is 1024 / 48000 ≈ 21.3 ms of audio
            // in each packet.
            nbSample = 1024;
            channelLayout = ChannelLayout.STEREO;
        }

        /**
         * Codes stored in channelLayout; the constructor picks STEREO.
         */
        public static final class ChannelLayout {
            public static final int MONO = 1;
            public static final int STEREO = 2;
            public static final int SURROUND4POINT0 = 3;
        }
    }

    /**
     * Read only by setX264EncodeOption; the strings go to native as written, with no validation on
     * this side.
     */
    public static final class X264EncodeOption {
        public String x264Preset;               // ultrafast, veryfast, medium, slow, placebo
        public String videoEncoderProfile;      // baseline, main, high
        public String videoEncodeTune;          // film, animation, grain, stillimage, psnr, ssim, fastdecode, zerolatency
        public int videoLevel;

        public X264EncodeOption() {
            x264Preset = "veryfast";
            videoEncoderProfile = "baseline";
            videoEncodeTune = "zerolatency";
            // videoLevel is sent as the plain int given here, with no conversion.
            videoLevel = 41;
        }
    }

    public static final class Export2ColorType {
        public static final int RGBA = 0;      //公开RGBA16数据
        public static final int YUV_I420 = 1;  //公开YUV_I420数据
    }

    public static final class BlockDenoiseParam {
        /**
         * Plain value triple; the constructor stores its arguments unchanged.
         */
        public static final class ISOMap {
            public double iso;
            public int refCount;
            public int thresholdLum;

            public ISOMap(double iso, int refCount, int thresholdLum) {
                this.iso = iso;
                this.refCount = refCount;
                this.thresholdLum = thresholdLum;
            }
        }

        public boolean forceCPU;
        public ISOMap[] blockDenoiseParamMappings;

        /**
         * setDenoiseParam forwards only forceCPU from this holder.
         */
        public BlockDenoiseParam() {
            forceCPU = false;
        }
    }

    /**
     * Seven per-stage queue counts, sent together by setThreadInfo in this field order;
     * planePostRenderQueue fills native's planPostRenderQueue slot.
     */
    public static final class ThreadInfo {
        public int originalFrameInsertQueue;
        public int originalFrameRepeatQueue;
        public int videoRenderFilterQueue;
        public int renderFrameInsertQueue;
        public int denoiseQueue;
        public int writeFilterQueue;
        public int planePostRenderQueue;

        public ThreadInfo() {
            // Chained assignment: the rightmost 1 goes to planePostRenderQueue and each
            // assignment's value feeds the one to its left, so all seven start at 1.
            originalFrameInsertQueue    =
            originalFrameRepeatQueue    =
            videoRenderFilterQueue      =
            renderFrameInsertQueue      =
            denoiseQueue                =
            writeFilterQueue            =
            planePostRenderQueue        = 1;
        }
    }

    public static final class ExportCacheParam {
        public boolean enableOuputTempInfo;  //是否输出缓存信息文件，默认false
        public String outputTempInfoUrl; //缓存信息文件路径 eg:"data/cache/outputTempInfoUrl.cache"
        public int muxPacketRecorderSyncThreshold; //每muxPacketRecorderSyncThreshold个packet，更新一次cache文件 默认为150
        public double forceCrashTimeSeconds; // 导出到指定时间crash掉 默认-1

        /**
         * Sent field by field by setExportCacheParam; outputTempInfoUrl starts as an empty string
         * rather than null.
         */
        public ExportCacheParam() {
            enableOuputTempInfo = false;
            outputTempInfoUrl = "";
            muxPacketRecorderSyncThreshold = 150;
            forceCrashTimeSeconds = -1;
        }
    }

    public static final class ExportResumeParam {
        public boolean enableResumeExporter;   //是否开启恢复导出，默认false
        public String resumeTempInfoUrl; //恢复要用的cache文件路径 eg:"data/cache/outputTempInfoUrl.cache"
        public String resumeOutputVideoUrl;    //恢复要用的上一次导出产物路径 eg:"UIRef://video/outputVideo.mp4"

        /**
         * Defaults leave resume disabled with empty, non-null paths; setExportResumeParam sends
         * the three fields in declaration order.
         */
        public ExportResumeParam() {
            enableResumeExporter = false;
            resumeTempInfoUrl = "";
            resumeOutputVideoUrl = "";
        }
    }

    /**
     * Passed to native as the object itself, not unpacked, so native code can reach these fields
     * only through JNI lookups by name and type; renaming or retyping a field changes what it
     * finds. With no constructor, the fields start as null, false and 0.0.
     */
    public static final class DefringeParam {
        public String modelFilePathLr;
        public String modelFilePathHr;
        public boolean enableDetectOptimization;
        public boolean useFastInfer;
        public boolean exportToEquirectangular;
        public NativeBuffer threeARawData;
        public double firstFrameOffsetMs;
    }

    /**
     * Static because it is called inside the super(...) argument, before the instance exists, and
     * the handle it returns becomes the base reference. Arguments are positional, and the
     * constructor passes them in the same order, so adding or reordering one means changing this
     * declaration, the constructor call and the native side together.
     */
    private static native long createNativeWrap(
            String strUri, String outMp4Uri,
            boolean keepColorRange,
            boolean enableNewDecodeCtx,
            boolean enableHwDecodeWhenAntiShake,
            boolean pairMove,
            boolean enableInsertFrame,
            boolean disableRepeatLastFrame,
            float audioVolumeLevel,
            float cameraVolumeLevel,
            boolean is8K,
            int width, int height,
            int videoBitRate,
            int videoColorRange,
            int videoColorSpace,
            int videoFPS,
            int codecid,
            double outputDuration,
            int videoType,
            boolean ignoreLargeAperture,
            boolean shrinkBiliInput,
            String clamp0_1,
            String curveYLum,
            String lum,
            String minMaxChromas,
            int logColorType, boolean hardwareDecode, boolean enableStabilizationV2, boolean edge, int edgePosition,
            boolean extraFlag0, boolean extraFlag1, boolean extraFlag2, boolean extraFlag3
    );

    private native void nativeSetX264EncodeOption(
            String x264Preset, String videoEncoderProfile,
            String videoEncodeTune, int videoLevel
    );

    /**
     * Public, and also wrapped by setAsyncDecode; both reach the same native method.
     */
    public native void nativeSetAsyncDecode(boolean isAsync);

    private native void nativeSetAudioEncodeOption(
            int audioBitrate, int sampleRate, int nbSample, int channelLayout
    );

    private native void nativeSetDenoiseParam(boolean forceCPU);

    private native void nativeSetThreadInfo(
            int originalFrameInsertQueue, int originalFrameRepeatQueue,
            int videoRenderFilterQueue, int renderFrameInsertQueue,
            int denoiseQueue, int writeFilterQueue, int planPostRenderQueue
    );

    private native void nativeSetWaterMark2(
            int position, int offsetX, int offsetY, int mReverseSize, String wmFilePath, double opacity
    );

    private native void nativeSetEdgeInfo(int pos, int left, int top, int bottom);

    private native void nativeSetOnDolby(boolean on);

    private native void nativeSetOnColorPlus(boolean on);

    private native void nativeSetEnableSetMaxImageSize(boolean enable);

    private native void nativeSetEnableReconnect(boolean enable);

    private native void nativeSetIsExportToPlane(boolean isExportToPlane);

    private native void nativeSetVideoSoftDecodeSettings(int type, boolean forceSoftDecode, int audioCodecID);

    private native void nativeSetOutputAudioAfadeOutDuration(double duration);

    private native void nativeSetMultiTrackParallaDecodeOptions(
            boolean multiTrackOpen, boolean timeLineOpen,
            int clipsInfoGap, int cacheFrameCount,
            int playGap, int playGapFirst,
            boolean singleAsync, int asyncStartMt, int slowPrintMt
    );

    private native void nativeSetClearColor(float r, float g, float b, float a);

    private native void nativeSetExportCacheParam(boolean enableOuputTempInfo, String outputTempInfoUrl,
                                                  int muxPacketRecorderSyncThreshold, double forceCrashTimeSeconds);

    private native void nativeSetExportResumeParam(boolean enableResumeExporter, String resumeTempInfoUrl, String resumeOutputVideoUrl);

    /**
     * Every argument passes straight through to createNativeWrap; "ExportInfo2" names the base
     * reference.
     */
    public ExportInfo2(
            String strUri,
            String outMp4Uri,
            boolean keepColorRange,
            boolean enableNewDecodeCtx,
            boolean enableHwDecodeWhenAntiShake,
            boolean pairMove,
            boolean enableInsertFrame,
            boolean disableRepeatLastFrame,
            float audioVolumeLevel,
            float cameraVolumeLevel,
            boolean is8K,
            int width, int height,
            int videoBitRate,
            int videoColorRange,
            int videoColorSpace,
            int videoFPS,
            int codecid,
            double outputDuration,
            int videoType,
            boolean ignoreLargeAperture,
            boolean shrinkBiliInput,
            String clamp0_1,
            String curveYLum,
            String lum,
            String minMaxChromas,
            int logColorType,
            boolean hardwareDecode,
            boolean enableStabilizationV2,
            boolean edge,
            int edgePosition,
            boolean extraFlag0,
            boolean extraFlag1,
            boolean extraFlag2,
            boolean extraFlag3
    ) {
        super(createNativeWrap(
                strUri, outMp4Uri,
                keepColorRange,
                enableNewDecodeCtx,
                enableHwDecodeWhenAntiShake,
                pairMove,
                enableInsertFrame,
                disableRepeatLastFrame,
                audioVolumeLevel,
                cameraVolumeLevel,
                is8K,
                width, height,
                videoBitRate,
                videoColorRange,
                videoColorSpace,
                videoFPS,
                codecid,
                outputDuration,
                videoType,
                ignoreLargeAperture,
                shrinkBiliInput,
                clamp0_1, curveYLum, lum, minMaxChromas,
                logColorType, hardwareDecode, enableStabilizationV2, edge, edgePosition,
                extraFlag0, extraFlag1, extraFlag2, extraFlag3
        ), "ExportInfo2");
    }

    /**
     * A null option throws NullPointerException at the first field read; the other holder-taking
     * setters behave the same way.
     */
    public void setX264EncodeOption(X264EncodeOption x264EncodeOption) {
        nativeSetX264EncodeOption(
                x264EncodeOption.x264Preset, x264EncodeOption.videoEncoderProfile,
                x264EncodeOption.videoEncodeTune, x264EncodeOption.videoLevel
        );
    }

    public void setOnDolby(boolean on) {
        nativeSetOnDolby(on);
    }

    public void setOnColorPlus(boolean on) {nativeSetOnColorPlus(on); }

    public void setIsExportToPlane(boolean isExportToPlane) {
        nativeSetIsExportToPlane(isExportToPlane);
    }

    /**
     * Shorthand that delegates with audioCodecID fixed at -1.
     */
    public void setVideoSoftDecodeSettings(int type, boolean forceSoftDecode) {
        nativeSetVideoSoftDecodeSettings(type, forceSoftDecode, -1);
    }

    /**
     * 设置视频软解偏好
     *
     * @param type            视频类型
     * @param forceSoftDecode 设置视频软解偏好，被设置视频类型只会走软解.
     * @param audioCodecID    value of enum AVCodecID
     */
    public void setVideoSoftDecodeSettings(int type, boolean forceSoftDecode, int audioCodecID) {
        nativeSetVideoSoftDecodeSettings(type, forceSoftDecode, audioCodecID);
    }

    public void setAudioEncodeOption(AudioEncodeOption audioEncodeOption) {
        nativeSetAudioEncodeOption(
                audioEncodeOption.audioBitrate, audioEncodeOption.sampleRate,
                audioEncodeOption.nbSample, audioEncodeOption.channelLayout
        );
    }

    public void setDenoiseParam(BlockDenoiseParam denoiseParam) {
        nativeSetDenoiseParam(
                denoiseParam.forceCPU
        );
    }

    /**
     * Argument order here must match the native parameter order, since all seven are ints and a
     * swap would pass silently.
     */
    public void setThreadInfo(ThreadInfo threadInfo) {
        nativeSetThreadInfo(threadInfo.originalFrameInsertQueue, threadInfo.originalFrameRepeatQueue, threadInfo.videoRenderFilterQueue,
                threadInfo.renderFrameInsertQueue, threadInfo.denoiseQueue, threadInfo.writeFilterQueue, threadInfo.planePostRenderQueue);
    }

    public void setEnableSetMaxImageSize(boolean enable) {
        nativeSetEnableSetMaxImageSize(enable);
    }

    public void setEnableReconnect(boolean enable) {
        nativeSetEnableReconnect(enable);
    }

    public void setWaterMark(int position, int offsetX, int offsetY, int mReverseSize, String wmFilePath, double opacity) {
        nativeSetWaterMark2(position, offsetX, offsetY, mReverseSize, wmFilePath, opacity);
    }

    public void setEdgeInfo(int pos, int left, int top, int bottom) {
        nativeSetEdgeInfo(pos, left, top, bottom);
    }

    /**
     * Native methods with no Java wrapper; values or objects reach native directly.
     */
    public native void setEnableHLG(boolean enable);

    public native void setEnableDubi(boolean enable);

    public native void setIOSourceParam(IOSourceParam param);

    /**
     * Equivalent to calling the public nativeSetAsyncDecode directly.
     */
    public void setAsyncDecode(boolean isAsync) {
        nativeSetAsyncDecode(isAsync);
    }

    public void setOutputAudioAfadeOutDuration(double duration) {
        nativeSetOutputAudioAfadeOutDuration(duration);
    }

    public void setMultiTrackParallaDecodeOptions(boolean isOpen,
                                                  boolean isTimeLineOpen,
                                                  int clipsInfoGap,
                                                  int cacheFrameCount,
                                                  int playGap,
                                                  int playGapFirst,
                                                  boolean needSingleAsync,
                                                  int asyncStartMt,
                                                  int slowPrintMt) {
        nativeSetMultiTrackParallaDecodeOptions(isOpen, isTimeLineOpen, clipsInfoGap, cacheFrameCount, playGap,
                playGapFirst, needSingleAsync, asyncStartMt, slowPrintMt);
    }

    public void setClearColor(float r, float g, float b, float a) {
        nativeSetClearColor(r, g, b, a);
    }

    /**
     * Sends all four fields at once; a null param throws NullPointerException before anything
     * reaches native.
     */
    public void setExportCacheParam(ExportCacheParam param) {
        nativeSetExportCacheParam(param.enableOuputTempInfo, param.outputTempInfoUrl,
                param.muxPacketRecorderSyncThreshold, param.forceCrashTimeSeconds);
    }

    /**
     * Same pattern for resume: the three fields go to native in declaration order.
     */
    public void setExportResumeParam(ExportResumeParam param) {
        nativeSetExportResumeParam(param.enableResumeExporter, param.resumeTempInfoUrl, param.resumeOutputVideoUrl);
    }

    public native void setDefringeParam(DefringeParam param);

    public native void setThumbUpdateGap(float gap);

    /**
     *
     * @param dst_thumbnail_size 导出的缩略图的最大边大小
     */
    public native void setThumbUpdateResolution(int dst_thumbnail_size);
}

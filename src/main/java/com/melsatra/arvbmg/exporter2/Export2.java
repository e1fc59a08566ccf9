/*
 * Routes export events to a caller's callback on a caller's Handler, owns the manual release of a
 * native export object, and offers static selectors that map option flags to the pixel-format
 * codes in ExportFormat2. Each protected on* method wraps its event in a Runnable and posts it to
 * the Handler given in setStateCallback, so Export2StateCallback methods run on that Handler's
 * thread. If the callback or the handler is missing, the event is dropped. release() tears down
 * the native side once and marks the object released, and finalize() requires that to have
 * happened. The selectors decide from the flag structs alone or ask CodecUtils, HardwareBufferUtil
 * or a native query.
 */
package com.melsatra.arvbmg.exporter2;

import android.os.Handler;
import android.util.Log;

import com.melsatra.arvbmg.amobile2.HardwareBufferUtil;
import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.filter.NativeGlListner;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.graphicpath.insmedia.utils.CodecUtils;

/**
 * Abstract holder of a native export handle; a concrete subclass passes the handle and a name for
 * the base reference.
 */
public abstract class Export2 extends BMGNativeObjectRef {

    /**
     * Tag for this class's own log lines, separate from the TAG constructor parameter, which goes
     * only to the base reference.
     */
    private static final String TAG = "Export2";

    public float sleepRate = 0f;

    public static class State {

        public static final int ERROR = 0;
        public static final int CANCEL = 1;
        public static final int END = 2;
        public static final int MESSAGE = 3;
        public static final int RESUMEABLEERROR = 4;
    }

    /**
     * Codes returned by the static format selectors below; callers compare the returned int
     * against these constants.
     */
    public static final class ExportFormat2 {
        public static final int FMT_YUV_I420 = 0;
        public static final int FMT_NV12 = 23;
        public static final int FMT_AHARDWAREBUFFER = 502;
        public static final int FMT_ANDROID_IMAGE2 = 503;
        public static final int FMT_YUV420P10 = 62;
        public static final int FMT_P010 = 0x9f;
        public static final int FMT_YUV420P10_MSB = 0x259;
    }

    /**
     * Input to isCopyHwAccel; mClipRenderInfo is read only when orginalFrameInsert is false.
     */
    public static final class GetCopyHwAccelInfo {

        public boolean orginalFrameInsert;
        public ClipRenderInfo mClipRenderInfo;
    }

    /**
     * Read by getExportFormat, getRenderExportFormat and getExportFormat2, each using a different
     * subset: only getExportFormat reads enableDolbyVisionExport, and only getRenderExportFormat
     * reads the four filter flags.
     */
    public static final class GetExportFormatInfo2 {
        public boolean withProject;            //是否需要金字塔
        public boolean enable10BitExport = true;      //是否支持 10bit 导出. 默认为 true
        public boolean enableDenoise;          //是否有 denoise
        public boolean enableAE;               //是否有 AE
        public boolean enableSharpen;          //是否有 sharpen 功能
        public boolean enableBeautyFace;       //是否有磨皮
        public boolean enableDolbyVisionExport;//杜比版本的 videoformat
        public boolean renderFrameInsert;      //是否需要插帧
        public boolean enableX264Encode;       //软编码不支持
        public int exportWidth;             //导出宽
        public int exportHeight;            //导出高
    }

    /**
     * Clip-level counterpart read only by getClipRenderExportFormat; it adds enableNap, which
     * steers that method toward P010, NV12 or hardware-buffer formats, and has no Dolby Vision or
     * x264 flag.
     */
    public static final class GetClipExportFormatInfo {
        public boolean withProject;            //是否需要金字塔
        public boolean enable10BitExport = true;      //是否支持 10bit 导出. 默认为 true
        public boolean enableNap = true;              //是否支持 NAP 导出. 默认为 true
        public boolean enableDenoise;          //是否有 denoise
        public boolean enableAE;               //是否有 AE
        public boolean enableSharpen;          //是否有 sharpen 功能
        public boolean enableBeautyFace;       //是否有磨皮
        public boolean renderFrameInsert;      //是否需要插帧
        public int exportWidth;             //导出宽
        public int exportHeight;            //导出高
    }

    /**
     * When this class delivers an event, the matching method runs from a Runnable posted to the
     * Handler passed with it in setStateCallback.
     */
    public interface Export2StateCallback {
        void onProgress(double percent, double mediaDurationSeconds, double lastMediaTime, boolean isExportVideo);

        void onError(int errorCode, String type, String errorMsg);

        void onComplete();

        void onCancel();

        void onInterrupt();

        void onInfoNotify(int type, String TAG, String errorMsg);

        void onResumeableError(int errorCode, String errmsg, String msg);

        void onCorrectRate(String fileName, int type, int line, int code, String errmsg);

        void onUpdateThumbnail(int errorCode, FrameExporterSample frameExporterSample);

        void OnExportClipAlgoInfo(ExporterClipAlgoInfo algoInfo);

        void OnBadFrameNotify(int clipIndex, long badAudioFrameCount, long badVideoFrameCount);

        /**
         * No-op default, so implementers that ignore performance reports need not override it.
         */
        default void onExportPerformance(INSTotalExportVideoData totalExportVideoData, INSSingleExportClipData inSingleExportClipData, String dataJson) {
        }
    }

    public static final class Export2InfoNotify {
        public static final int SWITCHTOSOFTWAREDECODEH264 = 0;
        public static final int SWITCHTOSOFTWAREDECODEH265 = 1;
    }

    /**
     * Latest payload recorded by onExportPerformance, kept in protected fields so subclasses can
     * read the last report.
     */
    protected String mDataList;
    protected INSTotalExportVideoData mTotalVideoData;
    protected INSSingleExportClipData mSingleClipData;

    /**
     * Every callback runs on this Handler's thread; when it is null, each on* method logs and
     * drops the event.
     */
    protected Handler mCBHandler;
    /**
     * When null, every on* method returns at once, without posting or logging.
     */
    protected Export2StateCallback mStateCallback;
    protected NativeGlListner mNativeGlListner;
    /**
     * Set by release() only after the native teardown and free() both return; it blocks a second
     * teardown and is checked by finalize().
     */
    protected boolean mReleased;

    public Export2(long nativeHandle, String TAG) {
        super(nativeHandle, TAG);
        // 导出对象需通过 release() 手动释放
        setRequireFreeManually();
    }

    /**
     * Callback and handler are set together; a callback with a null handler still receives
     * nothing, because delivery goes only through posting.
     */
    public void setStateCallback(Export2StateCallback stateCallback, Handler callbackHandler) {
        this.mCBHandler = callbackHandler;
        this.mStateCallback = stateCallback;
    }

    public void setNativeGlListener(NativeGlListner nativeGlListner) {
        this.mNativeGlListner = nativeGlListner;
    }

    private native void nativeCancel();

    private native void nativeInterrupt();

    private native void nativeRelease();

    private native void nativeSetDebug(boolean debug);

    private static native int nativeGetExportFormat(int width, int height, boolean enable10Bit);

    /**
     * Backs the final fallback of both render selectors when no filter, frame insertion or
     * withProject flag decides the format.
     */
    private static native int nativeGetRenderExportFormat(int width, int height, boolean enable10Bit);

    /**
     * Backs getExportFormat2, which calls it only after the cheaper flag checks have passed.
     */
    private static native boolean nativeIsSupportAndroidImage2(int width, int height, int format);

    /**
     * Java-side copy of the flag last passed to setDebug, so isDebug needs no native call.
     */
    protected boolean mDebug;

    /**
     * Two null checks: one on the callback at call time, and another inside the Runnable, because
     * setStateCallback may replace or clear it between posting and running. A null at run time is
     * logged, and the update is lost.
     */
    protected void onProgress(double process, double mediaDurationSeconds, double lastMediaTime, boolean isExportVideo) {
        if (mStateCallback == null) {
            return;
        }

        if (mCBHandler != null) {
            mCBHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mStateCallback != null) {
                        mStateCallback.onProgress(process, mediaDurationSeconds, lastMediaTime, isExportVideo);
                    } else {
                        Log.e(TAG, "[Export][onProgress] callback null onProgress");
                    }
                }
            });
        } else {
            Log.e(TAG, "Export callback handler null onProgress");
        }
    }

    /**
     * Same two-stage null check as onProgress; code, type and message pass through unchanged.
     */
    protected void onError(final int code, final String type, final String msg) {
        if (mStateCallback == null) {
            return;
        }

        if (mCBHandler != null) {
            mCBHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mStateCallback != null) {
                        mStateCallback.onError(code, type, msg);
                    } else {
                        Log.e(TAG, "[Export][onError] callback null onError");
                    }
                }
            });
        } else {
            Log.e(TAG, "Export callback handler null onError");
        }
    }

    /**
     * The Runnable reads mStateCallback when it runs, not when it is posted, so a callback swapped
     * in after posting receives the event; the remaining on* methods follow the same pattern.
     */
    protected void onComplete() {
        if (mStateCallback == null) {
            return;
        }

        if (mCBHandler != null) {
            mCBHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStateCallback.onComplete();
                }
            });
        } else {
            Log.e(TAG, "Export callback handler null onFinish");
        }
    }

    protected void onCancel() {
        if (mStateCallback == null) {
            return;
        }

        if (mCBHandler != null) {
            mCBHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStateCallback.onCancel();
                }
            });
        } else {
            Log.e(TAG, "Export callback handler null onCancel");
        }
    }

    protected void onInterrupt() {
        if (mStateCallback == null) {
            return;
        }

        if (mCBHandler != null) {
            mCBHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStateCallback.onInterrupt();
                }
            });
        } else {
            Log.e(TAG, "Export callback handler null onInterrupt");
        }
    }

    /**
     * domain is forwarded as the interface's TAG argument.
     */
    protected void onInfoNotify(final int type, final String domain, final String msg) {
        if (mStateCallback == null) {
            return;
        }

        if (mCBHandler != null) {
            mCBHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStateCallback.onInfoNotify(type, domain, msg);
                }
            });
        } else {
            Log.e(TAG, "Export callback handler null onInterrupt");
        }
    }

    /**
     * domain lands in the interface's errmsg parameter and msg in its msg parameter.
     */
    protected void onResumeableError(final int errorCode, final String domain, final String msg) {
        if (mStateCallback == null) {
            return;
        }

        if (mCBHandler != null) {
            mCBHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStateCallback.onResumeableError(errorCode, domain, msg);
                }
            });
        } else {
            Log.e(TAG, "Export callback handler null onError");
        }
    }

    protected void onCorrectRate(final String fileName, final int type, final int line, final int code, final String errmsg) {
        if (mStateCallback == null) {
            return;
        }

        if (mCBHandler != null) {
            mCBHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStateCallback.onCorrectRate(fileName, type, line, code, errmsg);
                }
            });
        } else {
            Log.e(TAG, "Export callback handler null OnCorrectRate");
        }
    }

    /**
     * The arguments are also parked in fields, but the runnable delivers the arguments it
     * captured, so each call carries its own data. The fields are written only when a handler is
     * set.
     */
    protected void onExportPerformance(final INSTotalExportVideoData totalExportVideoData, final INSSingleExportClipData inSingleExportClipData, String dataJson) {
        if (mStateCallback == null) {
            return;
        }

        if (mCBHandler != null) {
            mDataList = dataJson;
            mTotalVideoData = totalExportVideoData;
            mSingleClipData = inSingleExportClipData;
            mCBHandler.post(() -> {
                mStateCallback.onExportPerformance(totalExportVideoData, inSingleExportClipData, dataJson);
            });
        } else {
            Log.e(TAG, "Export callback handler null OnCorrectRate");
        }
    }

    /**
     * Clip index and both bad-frame counts pass through unchanged; the counts are longs.
     */
    protected void OnBadFrameNotify(final int clipIndex, final long badAudioFrameCount, final long badVideoFrameCount) {
        if (mStateCallback == null) {
            return;
        }

        if (mCBHandler != null) {
            mCBHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStateCallback.OnBadFrameNotify(clipIndex, badAudioFrameCount, badVideoFrameCount);
                }
            });
        } else {
            Log.e(TAG, "Export callback handler null OnBadFrameNotify");
        }
    }

    protected void OnExportClipAlgoInfo(final ExporterClipAlgoInfo algoInfo) {
        if (mStateCallback == null) {
            return;
        }

        if (mCBHandler != null) {
            mCBHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStateCallback.OnExportClipAlgoInfo(algoInfo);
                }
            });
        } else {
            Log.e(TAG, "Export callback handler null OnExportClipAlgoInfo");
        }
    }

    /**
     * Logs at info level on every successful post, so each thumbnail update appears in the log
     * even when delivery works.
     */
    protected void onUpdateThumbnail(final int errorCode, final FrameExporterSample frameExporterSample) {
        if (mStateCallback == null) {
            return;
        }

        if (mCBHandler != null) {
            Log.i(TAG, "Export callback handler has onUpdateThumbnail");
            mCBHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStateCallback.onUpdateThumbnail(errorCode, frameExporterSample);
                }
            });
        } else {
            Log.e(TAG, "Export callback handler null onUpdateThumbnail");
        }
    }

    /**
     * cancel and interrupt forward straight to native and change no Java-side state.
     */
    public void cancel() {
        nativeCancel();
    }

    public void interrupt() {
        nativeInterrupt();
    }

    /**
     * Safe to call repeatedly: the log line is written every time, but the native teardown and
     * free() run only on the first call. mReleased is set last, so if nativeRelease or free
     * throws, the flag stays false and a later call tries again.
     */
    public void release() {
        Log.i(TAG, getName() + " release");
        if (mReleased) {
            return;
        }

        // Native teardown comes before free(), which drops the base reference that the constructor
        // marked as needing manual freeing.
        nativeRelease();
        free();
        mReleased = true;
    }

    public boolean isDebug() {
        return mDebug;
    }

    /**
     * Caches the flag first, then tells native.
     */
    public void setDebug(boolean debug) {
        mDebug = debug;
        nativeSetDebug(debug);
    }

    /**
     * If the object was never released, this throws IllegalStateException before release() or
     * super.finalize() is reached. If it was released, release() only logs and returns, because
     * mReleased is already true.
     */
    @Override
    protected void finalize() throws Throwable {
        if (!mReleased) {
            // release() need to be called manually.
            throw new IllegalStateException(getName() + " not release before finalize ");
        }
        release();
        super.finalize();
    }

    /**
     *
     * @param exportFormatInfo 根据导出参数判断导出格式.
     * 支持 P010 导出的条件: 开启 10bit 导出, 硬件编码器支持 10bit, 不使用软件编码
     * @return 视频最终导出的格式
     */
    public static int getExportFormat(GetExportFormatInfo2 exportFormatInfo) {
        if (exportFormatInfo == null) {
            throw new IllegalArgumentException("exportFormatInfo is null");
        }
        // Trace: with 10-bit on, x264 off, 10-bit encoder support and no Dolby Vision, the result
        // is FMT_P010. With Dolby Vision and a supported 10-bit hardware buffer at the export
        // size, it is FMT_AHARDWAREBUFFER. If the encoder lacks 10-bit support, control leaves
        // this branch and reaches FMT_NV12.
        if (exportFormatInfo.enable10BitExport && !exportFormatInfo.enableX264Encode) {
            if (CodecUtils.isHardwareEncoderSupport10bit()) {
                if (exportFormatInfo.enableDolbyVisionExport
                        && HardwareBufferUtil.isSupportHardwareBuffer(exportFormatInfo.exportWidth, exportFormatInfo.exportHeight, false, 10)) {
                    return ExportFormat2.FMT_AHARDWAREBUFFER;
                }

                return ExportFormat2.FMT_P010;
            }
        } else if (exportFormatInfo.enableX264Encode) {
            //X264
            return ExportFormat2.FMT_YUV_I420;
        }

        // Reached when both 10-bit and x264 are off, or when the encoder lacks 10-bit support;
        // x264 with 10-bit requested still yields FMT_YUV_I420, because the first condition
        // excludes x264.
        return ExportFormat2.FMT_NV12;
    }

    /**
     * A null argument throws NullPointerException at the first field read. Frame insertion or any
     * of the four filter flags yields FMT_YUV420P10_MSB for 10-bit, else FMT_YUV_I420, and
     * withProject yields the same pair. The native query picks the format only when none of these
     * is set.
     */
    public static int getRenderExportFormat(GetExportFormatInfo2 exportFormatInfo) {
        boolean processFilter = false;
        if (exportFormatInfo.enableDenoise || exportFormatInfo.enableAE || exportFormatInfo.enableSharpen || exportFormatInfo.enableBeautyFace) {
            processFilter = true;
        }

        if (exportFormatInfo.renderFrameInsert || processFilter) {
            if (exportFormatInfo.enable10BitExport) {
                return ExportFormat2.FMT_YUV420P10_MSB;
            }
            return ExportFormat2.FMT_YUV_I420;
        }

        if (exportFormatInfo.withProject) {
            if (exportFormatInfo.enable10BitExport) {
                return ExportFormat2.FMT_YUV420P10_MSB;
            }
            return ExportFormat2.FMT_YUV_I420;
        } else {
            return nativeGetRenderExportFormat(exportFormatInfo.exportWidth, exportFormatInfo.exportHeight, exportFormatInfo.enable10BitExport);
        }
    }

    /**
     * Same decision order as getRenderExportFormat, with enableNap adding hardware-backed outputs.
     */
    public static int getClipRenderExportFormat(GetClipExportFormatInfo exportFormatInfo) {
        boolean processFilter = false;
        if (exportFormatInfo.enableDenoise || exportFormatInfo.enableAE || exportFormatInfo.enableSharpen || exportFormatInfo.enableBeautyFace) {
            processFilter = true;
        }

        // Trace with a filter on: 10-bit plus NAP gives FMT_AHARDWAREBUFFER if a 10-bit buffer at
        // the export size is supported, else FMT_P010. 10-bit without NAP gives FMT_YUV420P10_MSB.
        // 8-bit plus NAP tries an 8-bit buffer, else FMT_NV12. 8-bit without NAP gives
        // FMT_YUV_I420.
        if (exportFormatInfo.renderFrameInsert || processFilter) {
            if (exportFormatInfo.enable10BitExport) {
                if (exportFormatInfo.enableNap) {
                    if (HardwareBufferUtil.isSupportHardwareBuffer(exportFormatInfo.exportWidth, exportFormatInfo.exportHeight, false, 10)) {
                        return ExportFormat2.FMT_AHARDWAREBUFFER;
                    }
                    return ExportFormat2.FMT_P010;
                }
                return ExportFormat2.FMT_YUV420P10_MSB;
            }
            if (exportFormatInfo.enableNap) {
                if (HardwareBufferUtil.isSupportHardwareBuffer(exportFormatInfo.exportWidth, exportFormatInfo.exportHeight, false, 8)) {
                    return ExportFormat2.FMT_AHARDWAREBUFFER;
                }
                return ExportFormat2.FMT_NV12;
            }
            return ExportFormat2.FMT_YUV_I420;
        }

        // This branch never checks hardware buffers, so 10-bit with NAP is always FMT_P010 here.
        if (exportFormatInfo.withProject) {
            if (exportFormatInfo.enable10BitExport) {
                if (exportFormatInfo.enableNap) {
                    return ExportFormat2.FMT_P010;
                }
                return ExportFormat2.FMT_YUV420P10_MSB;
            }
            return ExportFormat2.FMT_YUV_I420;
        } else {
            return nativeGetRenderExportFormat(exportFormatInfo.exportWidth, exportFormatInfo.exportHeight, exportFormatInfo.enable10BitExport);
        }
    }

    /**
     * Short-circuit: when orginalFrameInsert is true, mClipRenderInfo is not read and may be null;
     * otherwise it must be set.
     */
    public static boolean isCopyHwAccel(GetCopyHwAccelInfo getCopyHwAccelInfo) {
        if (getCopyHwAccelInfo.orginalFrameInsert || getCopyHwAccelInfo.mClipRenderInfo.isInputFrameCpuAccessRequired()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The three flags are checked first, so the native support query for the given format runs
     * only when x264, render frame insertion and withProject are all off. A negative answer also
     * gives FMT_YUV_I420.
     */
    public static int getExportFormat2(GetExportFormatInfo2 exportFormatInfo, int format) {
        if (exportFormatInfo.enableX264Encode || exportFormatInfo.renderFrameInsert || exportFormatInfo.withProject || !nativeIsSupportAndroidImage2(exportFormatInfo.exportWidth, exportFormatInfo.exportHeight, format)) {
            return ExportFormat2.FMT_YUV_I420;
        } else {
            return ExportFormat2.FMT_ANDROID_IMAGE2;
        }
    }
}

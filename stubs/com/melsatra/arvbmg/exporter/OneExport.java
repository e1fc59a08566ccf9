// Stand-in for the engine's export job base (the native engine is not rebuilt): the CPU-drawing stand-in copies no frames on the hardware.
package com.melsatra.arvbmg.exporter;

import android.os.Handler;

import com.melsatra.arvbmg.render.filter.NativeGlListner;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

/**
 * A native export job: started, cancelled and released once.
 */
public abstract class OneExport extends BMGNativeObjectRef {
    protected boolean mReleased;
    protected boolean mDebug;
    protected OneExportCallback mStateCallback;
    protected Handler mStateHandler;
    protected NativeGlListner mNativeGlListener;

    public OneExport(long nativeRef, String name) {
        super(nativeRef, name);
    }

    /** What an export's pixel format is chosen from (see getExportFormat). */
    public static class GetExportFormatInfo {
        public int exportWidth;
        public int exportHeight;
        public boolean orginalFrameInsert;
        public boolean renderFrameInsert;
        public boolean enableHdr;
        public boolean enableSuperNight;
        public boolean enalbeDenoise;
        public boolean withProject;
        public boolean isTurnBack;
        public boolean enableX264Encode;
        public boolean hasDashBoard;
    }

    /** The export's pixel format, by the same rule as Export2's (10-bit for an HDR export). */
    public static int getExportFormat(GetExportFormatInfo info) {
        com.melsatra.arvbmg.exporter2.Export2.GetExportFormatInfo2 info2 = new com.melsatra.arvbmg.exporter2.Export2.GetExportFormatInfo2();
        info2.withProject = info.withProject;
        info2.enable10BitExport = info.enableHdr;
        info2.enableDenoise = info.enalbeDenoise;
        info2.renderFrameInsert = info.renderFrameInsert || info.orginalFrameInsert;
        info2.enableX264Encode = info.enableX264Encode;
        info2.exportWidth = info.exportWidth;
        info2.exportHeight = info.exportHeight;
        return com.melsatra.arvbmg.exporter2.Export2.getExportFormat(info2);
    }

    /** A clip's render setup and whether its original frames get frames inserted, to ask isCopyHwAccel about. */
    public static class GetCopyHwAccelInfo {
        public boolean orginalFrameInsert;
        public com.melsatra.arvbmg.previewer.ClipRenderInfo mClipRenderInfo;
    }

    /** Whether the clip's decoded frames can be copied on the hardware (no frames inserted and a render the engine can copy). */
    public static boolean isCopyHwAccel(GetCopyHwAccelInfo info) {
        return false;
    }

    public abstract void start();

    public abstract void cancel();

    public abstract void release();

    public abstract double getProgress();

    public abstract long getEstimateSize();

    public abstract long getEstimateSize(long durationMs);

    public abstract void setDebug(boolean debug);

    /**
     * The callback is told on the handler's thread, or on the engine's own thread when the handler is null.
     */
    public void setStateCallback(OneExportCallback callback, Handler handler) {
        mStateCallback = callback;
        mStateHandler = handler;
    }

    public void setNativeGlListener(NativeGlListner listener) {
        mNativeGlListener = listener;
    }

    /** Called by the engine as the export advances. */
    protected void onExportProgressNotify(double progress) {
        OneExportCallback callback = mStateCallback;
        if (callback != null) {
            post(() -> callback.onExportProgressNotify(progress));
        }
    }

    /** Called by the engine when the export's state changes. */
    protected void onExportStateNotify(int state, int errorCode, ExportError exportError) {
        OneExportCallback callback = mStateCallback;
        if (callback != null) {
            post(() -> callback.onExportStateNotify(state, errorCode, exportError));
        }
    }

    private void post(Runnable runnable) {
        if (mStateHandler != null) {
            mStateHandler.post(runnable);
        } else {
            runnable.run();
        }
    }
}

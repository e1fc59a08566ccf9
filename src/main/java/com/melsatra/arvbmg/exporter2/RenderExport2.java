/*
 * Bridges a native video export engine and a Java RenderExportCallback. The constructors create
 * the native wrapper, optionally with a version number, and store the callback. Public methods
 * forward start, pause, resume, camera and sync messages to native functions. The private on*
 * methods have no Java caller in this class and relay per-clip and per-frame requests to the
 * callback. Several convert results into native-friendly forms: clip info becomes a RenderModel
 * tree, a Matrix4f becomes a float array, and denoise objects become parallel primitive arrays.
 * The nap pipeline flag is cached in Java and passed on every start.
 */
package com.melsatra.arvbmg.exporter2;

import android.util.Log;

import com.melsatra.arvbmg.Applets.PanoTransPlusAnimation;
import com.melsatra.arvbmg.exporter.DashBoardImage;
import com.melsatra.arvbmg.exporter.ViewRect;
import com.melsatra.arvbmg.previewer.BMGSessionRender;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.previewer.FramePtsInfo;
import com.melsatra.arvbmg.previewer.MultiViewRectInfo;
import com.melsatra.arvbmg.render.filter.BlendImageInfo;
import com.melsatra.arvbmg.render.lottie.transform.LottieUpdateInfo;
import com.melsatra.arvbmg.util.RenderModelUtil;
import com.melsatra.graphicpath.render.rendermodel.RenderModel;
import com.melsatra.insbase.joml.Matrix4f;

public class RenderExport2 extends Export2 {
    /**
     * Integer export error codes numbered from 0, so a code of 0 here is the no-audio-tracks
     * error, not success.
     */
    public static final class ExporterErrorCode2 {
        public static final int noAudioTracks = 0;//没有一个片段有音轨 无法导出
        public static final int cacheWrite = 1;//写缓存文件失败
        public static final int cacheRead = 2;
    }

    /**
     * Informational notification codes, distinct from the error codes above even though both start
     * at 0.
     */
    public static final class RenderExport2InfoNotify {
        public static final int switchToSoftwareDecodeH264 = 0;
        public static final int switchToSoftwareDecodeH265 = 1;
    }

    /**
     * Unit transform kinds as plain int constants: 0 none, 1 head, 2 tail.
     */
    public static final class UnitTransformType {
        public static final int NONE = 0;
        public static final int HEADTRANSFORM = 1;
        public static final int TAILTRANSFORM = 2;
    }
    /**
     * Immutable camera pose for one tile at one timestamp: yaw, pitch, roll, vertical field of
     * view, distance, tile width and height, and a facing value. Fields are set only in the
     * constructors and exposed only through getters.
     */
    public static final class MultiTileCameraTransform {
        private float yaw;
        private float pitch;
        private float roll;
        private float yFov;
        private float distance;
        private int w;
        private int h;
        private double timeStamp;
        private int facing;

        /**
         * Delegates to the full constructor with facing set to 0.
         */
        public  MultiTileCameraTransform(float yaw, float pitch, float roll, float yFov, float distance, int w, int h, double timeStamp) {
            this(yaw, pitch, roll, yFov, distance, w, h, timeStamp, 0);
        }

        public  MultiTileCameraTransform(float yaw, float pitch, float roll, float yFov, float distance, int w, int h, double timeStamp, int facing) {
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
            this.yFov = yFov;
            this.distance = distance;
            this.w = w;
            this.h = h;
            this.timeStamp = timeStamp;
            this.facing = facing;
        }

        public float getYaw() {
            return yaw;
        }

        public float getPitch() {
            return pitch;
        }

        public float getRoll() {
            return roll;
        }

        public float getyFov() {
            return yFov;
        }

        public float getDistance() {
            return distance;
        }

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }

        public double getTimeStamp() {
            return timeStamp;
        }

        public int getFacing() {
            return facing;
        }

        /**
         * Empty body, so calling it has no effect.
         */
        public void print() {
        }
    }

    /**
     * Supplied by the caller and stored once per exporter. Methods returning objects answer the
     * private relays below, so their results decide what is rendered. The void frame methods are
     * notifications. Most relays do not null-check results, so a null return is passed through
     * unchanged.
     */
    public interface RenderExportCallback {
        ClipRenderInfo onGetClipRenderInfo(int clipIndex);
        void onFrameRender(int clipIndex, double srcTime, double srcProgressTime, double mediaTime, double mediaprogressTime, int group_id, boolean frameGroupLast);
        ClipRenderInfo onGetPlaneClipRenderModel(int clipIndex);
        void onPlaneFrameRender(int clipIndex, double srcTime, double srcProgressTime, double mediaTime, double mediaprogressTime);
        void onCutSceneFrameRender(int clipIndex, double srcTime, double srcProgressTime, double mediaTime, double mediaprogressTime, int group_id, double viewx, double viewy, double viewz, double fovy);

        void onGetBreakResumeInfo(double srcTime, double srcProgressTime, double mediaTime);
        void onBreakResumeFinish(double srcTime, double srcProgressTime, double mediaTime);

        /**
         * The boolean result is returned as is by the onMultiviewFrameRender relay.
         */
        boolean onMultiviewFrameRender(int clipIndex, double srcTime, double srcProgressTime, double mediaTime, double mediaprogressTime);
        MultiViewRectInfo onUpdateMultiviewInfo(int clipIndex, double srcTime, double srcProgressTime, double mediaTime, double mediaprogressTime);
        PanoTransPlusAnimation.ObjectState onGetSphereObjectControllerState(int clipIndex, double srcTime, double srcProgressTime, double mediaTime, double mediaprogressTime, int group_id, boolean frameGroupLast);
        ClipSequenceDenoiseData onGetClipSequenceDenoiseData(int clipIndex);
        ClipBlockDenoiseData onGetClipBlockDenoiseData(int clipIndex);
        DashBoardImage onGetDashboard(int clipIndex, double srcTime, double srcProgressTime, double mediaTime, double mediaprogressTime);
        BlendImageInfo onTrackFlash(int clipIndex, double srcTime, double srcProgressTime, double mediaTime, double mediaprogressTime);
        Matrix4f onSkyMirrorRender(int clipIndex, double srcTime, double srcProgressTime, double mediaTime, double mediaprogressTime);
        ViewRect onViewRect(int clipIndex, double srcTime, double srcProgressTime, double mediaTime, double mediaprogressTime);
        BMGSessionRender.LottieSetupInfo onLottieSetup(int clipIndex, int layerId, double srcTime, double srcProgressTime, double mediaTime, double mediaprogressTime);
        LottieUpdateInfo onLottieUpdate(int clipIndex, int layerId, double srcTime, double srcProgressTime, double mediaTime);
        MultiTileCameraTransform[] onGetCameraTransforms(int fillMode, double[] multiTileTimes);
        void onRenderAllClipsEnd();
    }


    /**
     * Boxed flag starting at false. start unboxes it into nativeStart, so it must stay non-null.
     */
    private Boolean useNapPipeline = false;

    /**
     * Assigned only in the constructors and never null-checked; with a null callback every relay
     * throws NullPointerException.
     */
    private RenderExportCallback mRenderExportCallback;

    /**
     * Defaults are CPU not forced and a denoise level of 3. onGetClipSequenceDenoiseData copies
     * both fields into ClipSequenceDenoiseData2.
     */
    public static final class ClipSequenceDenoiseData {
        public boolean forceCPU = false;
        public double denoiseLevel_ = 3;
    }

    /**
     * Flattened by onGetClipBlockDenoiseData. mSrcTimeMsISOPairs is always required, and
     * blockDenoiseParamMappings is required when denoise_method is V1. The remaining fields are
     * passed through by reference.
     */
    public static final class ClipBlockDenoiseData {
        /**
         * One row of the ISO mapping table; the relay splits rows into four parallel arrays by
         * field.
         */
        public static final class ISOMap {
            public double iso;
            public int refCount;
            public int thresholdLum;
            public int limit;
            public ISOMap(double iso, int refCount, int thresholdLum, int limit) {
                this.iso = iso;
                this.refCount = refCount;
                this.thresholdLum = thresholdLum;
                this.limit = limit;
            }
        };

        /**
         * One time and ISO sample; the relay splits the samples into a time array and an ISO array
         * of equal length.
         */
        public static class SrcTimeMsISOPair {
            public double srcTimeMs;
            public double iso;
        }
        public SrcTimeMsISOPair[] mSrcTimeMsISOPairs;

        public double[] firmwareFramePts;
        public ISOMap[] blockDenoiseParamMappings;
        public ClipRenderInfo.ChromaDenoiseParam chromaDenoiseParam;

        public String param_str;
        public String project_info;
        /**
         * Defaults: fast mode on, overlap 0, method V1, so mappings are required unless the method
         * is changed.
         */
        public boolean is_fast = true;
        public int    overlap = 0;
        public BlockFilterDenoiseMethod denoise_method = BlockFilterDenoiseMethod.V1;
        public boolean debug;
        public String cache_dir;
    }
    /**
     * V1 demands blockDenoiseParamMappings in the block denoise relay; V2 may leave them null.
     */
    public enum BlockFilterDenoiseMethod {
        V1,
        V2
    }
    public RenderExport2(RenderExportCallback callback) {
        // The native handle is created before the callback is stored, so the native side exists
        // before any relay can use the callback.
        super(createNativeWrap(), "RenderExport2");
        mRenderExportCallback = callback;
    }

    public RenderExport2(RenderExportCallback callback, int version) {
        // Like the other constructor, but the native wrapper is created with the given version
        // number.
        super(createNativeWrapWithVersion(version), "RenderExport2");
        mRenderExportCallback = callback;
    }

    /**
     * The native call returns a flat array with four doubles per frame: clip index, source time,
     * source progress time and media time. For example, a length of 8 gives 2 entries, and
     * elements 4 to 7 form the second. Integer division drops any trailing values, so a length of
     * 9 also gives 2.
     */
    public FramePtsInfo[] exporterFrame(RenderExportSource src, ExportInfo2 exportinfo) {
        double[] infos = nativeExporterFrame(src, exportinfo);
        FramePtsInfo[] res = new FramePtsInfo[infos.length / 4];
        for (int i = 0; i < res.length; i++) {
            FramePtsInfo tmp = new FramePtsInfo();
            int dataOffset = i * 4;
            // The clip index arrives as a double and is truncated to int by the cast.
            tmp.clipindex = (int) infos[dataOffset + 0];
            tmp.srcTime = infos[dataOffset + 1];
            tmp.srcProgressTime = infos[dataOffset + 2];
            tmp.mediaTime = infos[dataOffset + 3];
            res[i] = tmp;
        }
        return res;
    }


    /**
     * Passes the cached nap pipeline flag, so setNapPipelineEnabled must be called before start to
     * affect that run.
     */
    public void start(final RenderExportSource src, final ExportInfo2 exportinfo) {
        nativeStart(src, exportinfo, useNapPipeline);
    }


    public void pause() {
        nativePause();
    }

    public void resume() {
        nativeResume();
    }

    /**
     * Forwards to its own native entry point, nativeErrorResume, which is separate from the one
     * resume uses.
     */
    public void errorResume() {
        nativeErrorResume();
    }

    /**
     * Arguments are forwarded in the same order, yaw through zoom, with no conversion or
     * validation.
     */
    public void sendCameraState(double time, float yaw, float pitch, float roll, float yfov, float distance, float zoom) {
        nativeSendCameraState(time, yaw, pitch, roll, yfov, distance, zoom);
    }

    public void sendSyncMessage(double time, boolean isSeek) {
        nativeSendSyncMessage(time, isSeek);
    }

    /**
     * Updates both the Java cache read by start and getNapPipelineEnabled and the native setting,
     * so the two stay in step.
     */
    public void setNapPipelineEnabled(boolean enabled) {
        useNapPipeline = enabled;
        nativeSetNapPipelineEnabled(enabled);
    }
    /**
     * Returns the Java-side cache, not a value read back from native code.
     */
    public Boolean getNapPipelineEnabled() {
        return useNapPipeline;
    }

    //***************************** native functions ***********************
    private native void nativeStart(RenderExportSource src, ExportInfo2 exportinfo, boolean useNapPipeline);
    /**
     * The only public instance native method; it returns the export progress snapshot object
     * directly from native code.
     */
    public native ExportProcessSnapshot getExportProcessSnapshot();
    private native double[] nativeExporterFrame(RenderExportSource src, ExportInfo2 exportinfo);
    private native void nativePause();
    private native void nativeResume();
    private native void nativeErrorResume();
    private native void nativeSendCameraState(double time, float yaw, float pitch, float roll, float yFov, float distance, float zoom);
    private native void nativeSendSyncMessage(double time, boolean isSeek);
    private native void nativeSetNapPipelineEnabled(boolean enabled);

    /**
     * Static, so these settings apply to the native library as a whole rather than to one exporter
     * instance.
     */
    public static native void updateAvailableMemory(int available_memory_MB);
    public static native void setBcvDebug(boolean open);

    /**
     * Each returns the native handle that the superclass constructor receives along with the
     * "RenderExport2" tag.
     */
    private static native long createNativeWrap();
    private static native long createNativeWrapWithVersion(int version);

    //***************************** callback ***********************
    private RenderModel onGetPlaneClipRenderModel(int clipIndex) {
        // Plane clips always get a root render model. Multiview info is only logged as an error
        // and is otherwise ignored. A null ClipRenderInfo throws NullPointerException here.
        ClipRenderInfo clipRenderInfo = mRenderExportCallback.onGetPlaneClipRenderModel(clipIndex);
        if (clipRenderInfo.getMultiViewInfo() != null) {
            Log.e("arvbmg", " plane in multiview ??");
        }
        // mNativeGlListner is inherited from Export2 and is handed to every render model built in
        // this class.
        return RenderModelUtil.createRootRenderModel(clipRenderInfo, null, RenderModelUtil.FilterMode.FILTER_MODE_SET_ALL, mNativeGlListner);
    }

    /**
     * Pure relay with the same argument order; the void callback has nothing to return.
     */
    private void onPlaneFrameRender(int clipIndex, double srcTime, double srcProgressTime, double mediaTime, double mediaprogressTime) {
        mRenderExportCallback.onPlaneFrameRender(clipIndex, srcTime, srcProgressTime, mediaTime, mediaprogressTime);
    }

    /**
     * Also forwards the group id, the view position (x, y, z) and fovy unchanged.
     */
    private void onCutSceneFrameRender(int clipIndex, double srcTime, double srcProgressTime, double mediaTime, double mediaprogressTime, int group_id, double viewx, double viewy, double viewz, double fovy) {
        mRenderExportCallback.onCutSceneFrameRender(clipIndex, srcTime, srcProgressTime, mediaTime, mediaprogressTime, group_id, viewx, viewy, viewz, fovy);
    }

    private MultiViewRectInfo onUpdateMultiViewInfo(int clipIndex, double srcTime, double srcProgressTime, double mediaTime, double mediaprogressTime) {
        return mRenderExportCallback.onUpdateMultiviewInfo(clipIndex, srcTime, srcProgressTime, mediaTime, mediaprogressTime);
    }

    private boolean onMultiviewFrameRender(int clipIndex, double srcTime, double srcProgressTime, double mediaTime, double mediaprogressTime) {
        return mRenderExportCallback.onMultiviewFrameRender(clipIndex, srcTime, srcProgressTime, mediaTime, mediaprogressTime);
    }
    /**
     * Relays the group id and the last-in-group flag along with the timing values.
     */
    private PanoTransPlusAnimation.ObjectState onGetSphereObjectControllerState(int clipIndex, double srcTime, double srcProgressTime, double mediaTime, double mediaprogressTime, int group_id, boolean frameGroupLast) {
        return mRenderExportCallback.onGetSphereObjectControllerState(clipIndex, srcTime, srcProgressTime, mediaTime, mediaprogressTime, group_id, frameGroupLast);
    }

    /**
     * Chooses the model by clip type. Non-null multiview info gives a multiview model built
     * without filter mode; otherwise a root model with all filters set is built. The model is then
     * bundled with the clip's motion blur, denoise, HDR, super night, time-scale copy and cartoon
     * settings.
     */
    private RenderExportClipInfo2 onGetClipRenderModel(int clipIndex) {
        ClipRenderInfo clipRenderInfo = mRenderExportCallback.onGetClipRenderInfo(clipIndex);
        RenderModel renderModel;
        if (clipRenderInfo.getMultiViewInfo() != null) {
            Log.i("arvbmg", " export in multiview ");
            renderModel = RenderModelUtil.createMultiViewRenderModel(clipRenderInfo, null, mNativeGlListner);
        } else {
            renderModel = RenderModelUtil.createRootRenderModel(clipRenderInfo, null, RenderModelUtil.FilterMode.FILTER_MODE_SET_ALL, mNativeGlListner);
        }
        return new RenderExportClipInfo2(
                renderModel,
                clipRenderInfo.getMaxMotionBlurNum(),
                clipRenderInfo.isEnableDenoise(),
                clipRenderInfo.isEnableHDR(),
                clipRenderInfo.getHdrStrength(),
                clipRenderInfo.getDenoiseLevel(),
                clipRenderInfo.isEnableSuperNight(),
                clipRenderInfo.getSuperNightNoiseLevel(),
                clipRenderInfo.getHdrLevel(),
                clipRenderInfo.isEnableTimeScaleCopySameFrame(),
                clipRenderInfo.isEnableCartoon()
        );
    }

    /**
     * Carries the same group id and last-in-group flag as onGetSphereObjectControllerState.
     */
    private void onFrameRender(int clipIndex, double srcTime, double srcProgressTime, double mediaTime, double mediaprogressTime, int group_id, boolean frameGroupLast) {
        mRenderExportCallback.onFrameRender(clipIndex, srcTime, srcProgressTime, mediaTime, mediaprogressTime, group_id, frameGroupLast);
    }

    /**
     * Converts the callback's Matrix4f into a new 16-element float array through matrix4f.get. A
     * null matrix is logged and returned as null rather than replaced with a default.
     */
    private float[] onSkyMirrorRender(int clipIndex, double srcTime, double srcProgressTime, double mediaTime, double mediaprogressTime) {
        Matrix4f matrix4f = mRenderExportCallback.onSkyMirrorRender(clipIndex, srcTime, srcProgressTime, mediaTime, mediaprogressTime);
        if (matrix4f != null) {
            float[] out = new float[16];
            matrix4f.get(out);
            return out;
        } else {
            Log.e("arvbmg", " export onSkyMirrorRender return null");
            return null;
        }
    }

    /**
     * Final notification after all clips are rendered; it takes no arguments.
     */
    private void onRenderAllClipsEnd() {
        mRenderExportCallback.onRenderAllClipsEnd();
    }
    /**
     * Forwards the three resume times; both break-resume relays omit the clip index and media
     * progress time.
     */
    private void onGetBreakResumeInfo(double srcTime, double srcProgressTime, double mediaTime) {
        mRenderExportCallback.onGetBreakResumeInfo(srcTime, srcProgressTime, mediaTime);
    }
    private void onBreakResumeFinish(double srcTime, double srcProgressTime, double mediaTime) {
        mRenderExportCallback.onBreakResumeFinish(srcTime, srcProgressTime, mediaTime);
    }

    /**
     * A null result is logged and returned as null. Otherwise only forceCPU and denoiseLevel_ are
     * copied into a new ClipSequenceDenoiseData2.
     */
    private ClipSequenceDenoiseData2 onGetClipSequenceDenoiseData(int clipIndex) {
        ClipSequenceDenoiseData denoiseData = mRenderExportCallback.onGetClipSequenceDenoiseData(clipIndex);
        if (denoiseData == null) {
            Log.e("arvbmg", " ClipSequenceDenoiseData null");
            return null;
        } else {
            return new ClipSequenceDenoiseData2(denoiseData.forceCPU, denoiseData.denoiseLevel_);
        }
    }

    /**
     * Unlike the sequence variant, a null result is returned silently. Missing required arrays
     * throw IllegalArgumentException instead of returning null.
     */
    private ClipBlockDenoiseData2 onGetClipBlockDenoiseData(int clipIndex) {
        ClipBlockDenoiseData denoiseData = mRenderExportCallback.onGetClipBlockDenoiseData(clipIndex);
        if (denoiseData == null) {
            return null;
        }
        else {
            // Checked for every method, V2 included.
            if (denoiseData.mSrcTimeMsISOPairs == null) {
                throw new IllegalArgumentException(" block mSrcTimeMsISOPairs null");
            }
            // For example, pairs (0, 100) and (33.3, 200) give srcTimeISO0 = [0, 33.3] and iso0 =
            // [100, 200]; index i keeps each pair together.
            double[] srcTimeISO0 = new double[denoiseData.mSrcTimeMsISOPairs.length];
            double[] iso0 = new double[denoiseData.mSrcTimeMsISOPairs.length];
            for (int i = 0; i < srcTimeISO0.length; i++) {
                iso0[i] = denoiseData.mSrcTimeMsISOPairs[i].iso;
                srcTimeISO0[i] = denoiseData.mSrcTimeMsISOPairs[i].srcTimeMs;
            }
            // Only V1 enforces mappings.
            if (denoiseData.denoise_method == BlockFilterDenoiseMethod.V1) {
                if (denoiseData.blockDenoiseParamMappings == null) {
                    throw new IllegalArgumentException(" block blockDenoiseParamMappings null");
                }
            }
            // mappings are only required for V1, other methods may leave them unset
            int mappingCount = denoiseData.blockDenoiseParamMappings == null ? 0 : denoiseData.blockDenoiseParamMappings.length;
            // With 3 mappings, all four arrays have length 3 and index i holds row i. With no
            // mappings under V2 they are empty arrays, not null.
            double[] isoMaps = new double[mappingCount];
            int[] refs = new int[mappingCount];
            int[] thresLums = new int[mappingCount];
            int[] limits = new int[mappingCount];
            for (int i = 0; i < isoMaps.length; i++) {
                isoMaps[i] = denoiseData.blockDenoiseParamMappings[i].iso;
                refs[i] = denoiseData.blockDenoiseParamMappings[i].refCount;
                thresLums[i] = denoiseData.blockDenoiseParamMappings[i].thresholdLum;
                limits[i] = denoiseData.blockDenoiseParamMappings[i].limit;
            }
            // Argument order puts times before ISO values. firmwareFramePts, the chroma parameter
            // and the strings are passed by reference and may be null.
            return new ClipBlockDenoiseData2(srcTimeISO0, iso0, denoiseData.firmwareFramePts, isoMaps, refs, thresLums, limits, denoiseData.chromaDenoiseParam, denoiseData.param_str, denoiseData.project_info, denoiseData.is_fast, denoiseData.overlap, denoiseData.denoise_method, denoiseData.debug, denoiseData.cache_dir);
        }
    }

    /**
     * These relays return the callback's result unchanged, null included.
     */
    private DashBoardImage onGetDashboard(int clipIndex, double srcTime, double srcProgressTime, double mediaTime, double mediaprogressTime) {
        return mRenderExportCallback.onGetDashboard(clipIndex, srcTime, srcProgressTime, mediaTime, mediaprogressTime);
    }

    private ViewRect onViewRect(int clipIndex, double srcTime, double srcProgressTime, double mediaTime, double mediaprogressTime) {
        return mRenderExportCallback.onViewRect(clipIndex, srcTime, srcProgressTime, mediaTime, mediaprogressTime);
    }


    private BlendImageInfo onTrackFlash(int clipIndex, double srcTime, double srcProgressTime, double mediaTime, double mediaprogressTime) {
        return mRenderExportCallback.onTrackFlash(clipIndex, srcTime, srcProgressTime, mediaTime, mediaprogressTime);
    }

    /**
     * Unlike onLottieSetup, this relay takes no media progress time and returns the callback's
     * object without building a model.
     */
    private com.melsatra.arvbmg.render.lottie.transform.LottieUpdateInfo onLottieUpdate(int clipIndex, int layerId, double srcTime, double srcProgressTime, double mediaTime) {
        return mRenderExportCallback.onLottieUpdate(clipIndex, layerId, srcTime, srcProgressTime, mediaTime);
    }

    /**
     * A null setup is logged and replaced with a default LottieSetupInfo, so a composite model is
     * still built and returned.
     */
    private RenderModel onLottieSetup(int clipIndex, int layerId, double srcTime, double srcProgressTime, double mediaTime, double mediaprogressTime) {
        BMGSessionRender.LottieSetupInfo lottieSetupInfo = mRenderExportCallback.onLottieSetup(clipIndex, layerId, srcTime, srcProgressTime, mediaTime, mediaprogressTime);
        if (lottieSetupInfo == null) {
            Log.e("arvbmg", " LottieSetupInfo null ? maybe crash");
            lottieSetupInfo = new BMGSessionRender.LottieSetupInfo();
        }
        return RenderModelUtil.createCompositeRenderModel(lottieSetupInfo, mNativeGlListner);
    }

    /**
     * Passes the clip index as the interface's first parameter and forwards the tile times array
     * by reference.
     */
    private MultiTileCameraTransform[] onGetCameraTransforms(int clipIdx, double[] multiTileTimes) {
        return mRenderExportCallback.onGetCameraTransforms(clipIdx, multiTileTimes);
    }

}

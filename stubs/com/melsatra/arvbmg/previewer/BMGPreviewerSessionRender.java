package com.melsatra.arvbmg.previewer;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.melsatra.algorithm.PanoDetector;
import com.melsatra.algorithm.SingleTargetTrackInfo;
import com.melsatra.algorithm.deeptrack.DeepTrackInfo;
import com.melsatra.algorithm.detect.FlatDetector;
import com.melsatra.arvbmg.Applets.ResourceManagerInterface;
import com.melsatra.arvbmg.Applets.SkySegment;
import com.melsatra.arvbmg.dollyzoom.DollyZoom;
import com.melsatra.arvbmg.dollyzoom.DollyZoomInfo;
import com.melsatra.arvbmg.exporter.ViewRect;
import com.melsatra.arvbmg.media.ScreenRecord;
import com.melsatra.arvbmg.render.filter.NativeGlListner;
import com.melsatra.graphicpath.render.base.BaseCameraController;
import com.melsatra.graphicpath.insmedia.common.VideoSampleGroup;
import com.melsatra.graphicpath.insmedia.previewer2.Options;
import com.melsatra.graphicpath.insmedia.previewer2.ProjectTrackList;
import com.melsatra.graphicpath.insmedia.previewer2.PwPlaybackTracker;
import com.melsatra.graphicpath.insmedia.previewer2.PwQuery;
import com.melsatra.graphicpath.insmedia.previewer2.PwVideoStreamOption;
import com.melsatra.insbase.joml.Matrix4f;
import com.melsatra.onestream.pipeline.ICameraPreviewScreenCaptureCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the engine's previewer render session (the native renderer is not rebuilt): it
 * plays a previewer source on a media clock. The source's clips, trims and time scales give the
 * timeline (through the track list); prepare, seek, frame and end notices go to the callbacks on
 * the handler, a frame each 1000 / fps ms of playing (clock time times the play rate), within the
 * play range, then looping or pausing as the end behaviour says. Settings the renderer only draws
 * with are kept; detections run the flat detector on the frame. What needs the native renderer
 * itself (screen capture and record, trackers, dolly zoom, plane detection, frame read-back)
 * throws UnsupportedOperationException.
 */
public class BMGPreviewerSessionRender extends BMGSessionRender {

    /** A detection on the previewed frame: what to detect, the offscreen size, whom to tell. */
    public static class PreviewDetect {
        public static class DetectInfo {
            public int detectType;
            public String detectorPath;
            public String ballDetectorPath;
        }

        public static class RenderInfo {
            public int offscreenWidth;
            public int offscreenHeight;
        }

        public interface FlatDetectCallback {
            void onFlatDetect(int detectType, FlatDetector.FlatDetectResult result);
        }

        /** Tells the plane found in a panorama as a rotation (x, y, z, w), null when none. */
        public interface PanoDetectCallback {
            void onPanoDetect(int index, float[] quaternion);
        }

        public DetectInfo mDetectInfo;
        public RenderInfo mRenderInfo;
        public FlatDetectCallback mFlatDetectCallback;
    }

    /** What a staple (subject) track starts with. */
    public static class StapleTrackInfo {
        public float currentFov;
        public float maxFov;
        public float minFov;
        public String detectorPath;
        public String namePath;
        public String roiPath;
        public int roiReIDCfgTask;
        public int offscreenWidth;
        public int offscreenHeight;
        public BaseCameraController baseCameraController;
    }

    private final Callbacks mCallbacks;
    private final PreviewerRenderCallback mRenderCallback;
    private final Handler mHandler;
    private final Map<String, Object> mSettings = new HashMap<>();
    private final ProjectTrackList mTrackList = new ProjectTrackList();
    private BMGPreviewerSource mSource;
    private boolean mPlaying;
    private boolean mTerminated;
    private double mClockMs;
    private long mClockAnchorUptimeMs;
    private double mRate = 1;
    private double mVolume = 1;
    private double mFps = 30;
    private double[] mRange;
    private BMGPreviewerSession.EndBehaviour mEndBehaviour = BMGPreviewerSession.EndBehaviour.PAUSE_ON_LAST_FRAME;
    private int mLoops;
    private int mSeekId;
    private int mRequestSerialId;
    private int mFramesRendered;
    private ClipRenderInfo mClipRenderInfo;
    private PreviewDetect.PanoDetectCallback mPanoDetectCallback;
    private ObjectControllerCallback mObjectControllerCallback;
    private NativeGlListner mNativeGlListener;
    private float[] mSmoothedRect;
    private final Runnable mFrameTick = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying || mTerminated) {
                return;
            }
            renderFrame();
            mHandler.postDelayed(this, (long) (1000 / mFps));
        }
    };

    public BMGPreviewerSessionRender(Context context, int colorSetting, Callbacks callbacks, PreviewerRenderCallback renderCallback,
                                     Handler handler) {
        mCallbacks = callbacks;
        mRenderCallback = renderCallback;
        mHandler = handler;
        mSettings.put("colorSetting", colorSetting);
    }

    public void startFlatDetectSync(VideoSampleGroup group, PreviewDetect detect) {
        FlatDetector detector = new FlatDetector();
        FlatDetector.FlatDetectorConfig config = new FlatDetector.FlatDetectorConfig();
        config.modelPath = detect.mDetectInfo.detectorPath;
        FlatDetector.FlatDetectResult result = new FlatDetector.FlatDetectResult();
        FlatDetector.DetectErrorCode code = detector.init(config);
        if (code == FlatDetector.DetectErrorCode.DETECT_ERROR_CODE_SUCCESS) {
            code = detector.detectWithSampleGroup(group, result);
        }
        detector.release();
        if (detect.mFlatDetectCallback != null) {
            detect.mFlatDetectCallback.onFlatDetect(
                    code == FlatDetector.DetectErrorCode.DETECT_ERROR_CODE_SUCCESS ? detect.mDetectInfo.detectType : -1, result);
        }
    }

    // ---- source and playback ----

    /** Plays source from the media time startMs; prepare is told on the handler. */
    public void rebuildRenderWithSource(BMGPreviewerSource source, Options options, double startMs) {
        setSource(source);
        mClockMs = clamp(startMs);
        post(() -> {
            // 1: the render is set up (its surface and models), then the source is prepared.
            mRenderCallback.onRenderNotify(1, 0, 0);
            mCallbacks.onPreparedBefore();
            mCallbacks.onPrepared();
            renderFrame();
        });
    }

    /** Swaps the source, plays options' range and seeks as it asks; gives the reload's id. */
    public int reloadAsync2(BMGPreviewerSource source, BMGPreviewerSession.ReloadOptions options) {
        setSource(source);
        mRequestSerialId++;
        if (options != null && options.playEndMs > options.playStartMs) {
            mRange = new double[]{options.playStartMs, options.playEndMs};
        }
        mClockMs = clamp(options != null && options.forceSeekMediaTimeMs >= 0 ? options.forceSeekMediaTimeMs : mClockMs);
        post(() -> {
            mCallbacks.onReloadBegin();
            mCallbacks.onPrepared();
            renderFrame();
        });
        return mRequestSerialId;
    }

    public int getRequestSerialId() {
        return mRequestSerialId;
    }

    private void setSource(BMGPreviewerSource source) {
        mSource = source;
        mTrackList.setSource(source);
    }

    public void start() {
        if (mPlaying || mTerminated) {
            return;
        }
        mPlaying = true;
        mClockAnchorUptimeMs = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mFrameTick);
        mHandler.postDelayed(mFrameTick, (long) (1000 / mFps));
    }

    public void pause() {
        mClockMs = clockMs();
        mPlaying = false;
        mHandler.removeCallbacks(mFrameTick);
    }

    public void resumeRender() {
        if (mSource != null) {
            post(this::renderFrame);
        }
    }

    public void clearSourceAndPauseRender() {
        pause();
        mSource = null;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void notifyIsPlaying(boolean playing) {
        mSettings.put("notifiedPlaying", playing);
    }

    /** Seeks the media clock to ms (within the play range); the seek's id, told with onSeek. */
    public int seek(double ms) {
        mClockMs = clamp(ms);
        mClockAnchorUptimeMs = SystemClock.uptimeMillis();
        int seekId = ++mSeekId;
        String from = String.valueOf(clockMs());
        post(() -> {
            mCallbacks.onSeek(0, seekId, String.valueOf(mClockMs), from);
            renderFrame();
        });
        return seekId;
    }

    /** Plays only range; a seek's id when the clock was outside it and moved in, else -1. */
    public int setPlayRange(BMGPreviewerSession.PlayRange range) {
        double now = clockMs();
        mRange = new double[]{range.startMs, range.endMs};
        return now < range.startMs || now > range.endMs ? seek(now) : -1;
    }

    public void setPlayRate(double rate) {
        mClockMs = clockMs();
        mClockAnchorUptimeMs = SystemClock.uptimeMillis();
        mRate = rate;
    }

    public void setEndBehaviour(BMGPreviewerSession.EndBehaviour endBehaviour) {
        mEndBehaviour = endBehaviour;
    }

    public PlaybackProgress getPlaybackProgress() {
        double clock = clockMs();
        ProjectTrackList.SrcPosition position = mSource == null ? null : mTrackList.mapMediaTimeToSrcTime(clock);
        return new PlaybackProgress(clock, position == null ? 0 : position.clipIndex, position == null ? clock : position.clipSrcTimeMs);
    }

    public void terminate() {
        mTerminated = true;
        pause();
    }

    private void post(Runnable runnable) {
        mHandler.post(() -> {
            if (!mTerminated) {
                runnable.run();
            }
        });
    }

    private double rangeStart() {
        return mRange != null ? mRange[0] : 0;
    }

    private double rangeEnd() {
        return mRange != null ? mRange[1] : mSource == null ? 0 : mTrackList.getDurationMs();
    }

    private double clamp(double ms) {
        return Math.max(rangeStart(), Math.min(rangeEnd(), ms));
    }

    /** The media clock: the kept time, plus the time played since, at the rate. */
    private double clockMs() {
        if (!mPlaying) {
            return mClockMs;
        }
        return mClockMs + (SystemClock.uptimeMillis() - mClockAnchorUptimeMs) * mRate;
    }

    /** Tells the frame at the clock; at the range's end loops or pauses as the end behaviour says. */
    private void renderFrame() {
        if (mSource == null) {
            return;
        }
        double clock = clockMs();
        boolean ended = clock >= rangeEnd();
        if (ended) {
            mClockMs = mEndBehaviour == BMGPreviewerSession.EndBehaviour.PAUSE_ON_LAST_FRAME ? rangeEnd() : rangeStart();
            mClockAnchorUptimeMs = SystemClock.uptimeMillis();
            clock = mClockMs;
            if (mEndBehaviour != BMGPreviewerSession.EndBehaviour.LOOP) {
                pause();
            }
        }
        ProjectTrackList.SrcPosition position = mTrackList.mapMediaTimeToSrcTime(Math.min(clock, Math.max(0, rangeEnd() - 1e-3)));
        mFramesRendered++;
        mRenderCallback.onRenderBefore();
        if (position != null) {
            mRenderCallback.onFrameRender(position.clipIndex, position.clipSrcTimeMs, position.clipSrcTimeMs, clock,
                    rangeEnd() > 0 ? clock / rangeEnd() : 0);
        }
        if (ended) {
            mCallbacks.onComplete(++mLoops);
        }
    }

    // ---- what the renderer draws with ----

    public void updateRenderModelInRenderThread2(ClipRenderInfo info, boolean updateResolution) {
        mClipRenderInfo = info;
    }

    /** The render model the app draws: the clip render info last given, null before one. */
    public ClipRenderInfo getRootRenderModelForApp() {
        return mClipRenderInfo;
    }

    public void onFilterChanged(ClipRenderInfo.FilterInfo[] filterInfos, int maximumBitDepth, int colorSpace) {
        mSettings.put("filters", filterInfos);
        mSettings.put("bitDepth", maximumBitDepth);
        mSettings.put("colorSpace", colorSpace);
    }

    public void updateImageAdjustColorParam(Map<String, Object> params) {
        mSettings.put("adjustColor", params);
    }

    public void updateCanvasEditfilter(ClipRenderInfo.Filters.CanvasEditFilterParam param) {
        mSettings.put("canvasEdit", param);
    }

    public void onUpdateMultiviewInfo(MultiViewRectInfo info) {
        mSettings.put("multiView", info);
    }

    public void updateViewRect(ViewRect viewRect) {
        mSettings.put("viewRect", viewRect);
    }

    public void onUpdatePlaneSphereRotation(Matrix4f rotation) {
        mSettings.put("planeSphereRotation", rotation);
    }

    public void setVolume(double volume) {
        mVolume = volume;
    }

    public double getVolume() {
        return mVolume;
    }

    public void setAudioVolume(int type, int clipIndex, double volume) {
        mSettings.put("audioVolume" + type + "_" + clipIndex, volume);
    }

    public void setClipSourceFirstAudioTrackWeight(int clipIndex, double weight) {
        mSettings.put("firstAudioTrackWeight" + clipIndex, weight);
    }

    public void setSpatialAudio(boolean on) {
        mSettings.put("spatialAudio", on);
    }

    public void enableBeamFormingAlgorithm(boolean on) {
        mSettings.put("beamForming", on);
    }

    public void setFps(float fps) {
        if (fps > 0) {
            mFps = fps;
        }
    }

    /** The frames drawn a second since the source was set (the fps while playing). */
    public double getRenderFps() {
        return mPlaying ? mFps : 0;
    }

    /** The share of the last seconds the clock ran (1 while playing the whole of them). */
    public double getPlayingFluencyInLastNSeconds(int seconds) {
        if (!mPlaying) {
            return 0;
        }
        return Math.min(1, (SystemClock.uptimeMillis() - mClockAnchorUptimeMs) / (seconds * 1000.0));
    }

    public void setClearColor(int r, int g, int b, int a) {
        mSettings.put("clearColor", new int[]{r, g, b, a});
    }

    public void enableCrop(boolean enable) {
        mSettings.put("crop", enable);
    }

    public void setPreviewQueueMode(int mode) {
        mSettings.put("queueMode", mode);
    }

    public void updatePreviewQueueMode(int mode) {
        mSettings.put("queueMode", mode);
    }

    public void setSequenceSourceQueueCapacity(int capacity) {
        mSettings.put("sequenceQueueCapacity", capacity);
    }

    public void setRenderWithSweepy(boolean sweepy) {
        mSettings.put("sweepy", sweepy);
    }

    public void setTargetColorSpace(int colorSpace) {
        mSettings.put("targetColorSpace", colorSpace);
    }

    public void setForceVideoKeyFrameOnly(boolean keyFrameOnly) {
        mSettings.put("keyFrameOnly", keyFrameOnly);
    }

    public void setAutoSwitchDashStream(boolean autoSwitch) {
        mSettings.put("autoSwitchDash", autoSwitch);
    }

    public void selectVideoStream(PwVideoStreamOption option) {
        mSettings.put("videoStream", option);
    }

    public void setEnableFpsLogger(boolean enable) {
        mSettings.put("fpsLogger", enable);
    }

    public void applySkySegment(SkySegment skySegment) {
        mSettings.put("skySegment", skySegment);
    }

    public void applyResourceManager(ResourceManagerInterface resourceManager) {
        mSettings.put("resourceManager", resourceManager);
    }

    public void SetPwPlaybackTracker(PwPlaybackTracker tracker) {
        mSettings.put("playbackTracker", tracker);
    }

    public void setNativeGlFilterListener(NativeGlListner listener) {
        mNativeGlListener = listener;
    }

    public void setObjectControllerCallback(ObjectControllerCallback callback) {
        mObjectControllerCallback = callback;
    }

    public void setPanoDetectCallback(PreviewDetect.PanoDetectCallback callback) {
        mPanoDetectCallback = callback;
    }

    public void triggerRefreshAsyncPreview() {
        resumeRender();
    }

    public void triggerRefreshBeautyFaceLut() {
        resumeRender();
    }

    /** The previewer's answers: type 1 (prepared from the disk cache) is false, there being no cache. */
    public PwQuery.Result query(PwQuery.Args args) {
        PwQuery.Result result = new PwQuery.Result();
        result.queryOk = args.type == 1;
        result.jsonContent = "{\"prepareFromCache\":false}";
        return result;
    }

    /** What was played, as JSON: the clock, the frames drawn and the loops. */
    public String getPlaybackReport() {
        return "{\"clockTimeMs\":" + clockMs() + ",\"renderedFrames\":" + mFramesRendered + ",\"loops\":" + mLoops + "}";
    }

    public RenderTracking.RenderTrackingData getRenderTrackingData() {
        return new RenderTracking.RenderTrackingData();
    }

    public PlayBackTracking.PlayBackTrackingData getPlayBackTrackingData() {
        return new PlayBackTracking.PlayBackTrackingData();
    }

    /** The display rect (x, y, width, height) smoothed: half of it, half of the last smoothed one. */
    public float[] SmoothDisplayRect(float[] rect) {
        if (rect == null || rect.length < 4) {
            return null;
        }
        if (mSmoothedRect == null) {
            mSmoothedRect = rect.clone();
        } else {
            for (int i = 0; i < 4; i++) {
                mSmoothedRect[i] = (mSmoothedRect[i] + rect[i]) / 2;
            }
        }
        return mSmoothedRect.clone();
    }

    // ---- what needs the native renderer ----

    public VideoSampleGroup getCurrentPreviewVideoSampleGroupSync(int width, int height, boolean screenRecordMode) {
        throw new UnsupportedOperationException("frame read-back needs the native renderer");
    }

    public float[] getFaceRect(float[] rect) {
        throw new UnsupportedOperationException("face detection needs the native renderer");
    }

    public void startScreenCapture(int width, int height, String outputPath, ICameraPreviewScreenCaptureCallback callback, boolean notify) {
        throw new UnsupportedOperationException("screen capture needs the native renderer");
    }

    public void startScreenCapture(int width, int height, float[] rect, String outputPath, ICameraPreviewScreenCaptureCallback callback,
                                   boolean notify) {
        throw new UnsupportedOperationException("screen capture needs the native renderer");
    }

    public void startScreenRecord(ScreenRecord.ScreenRecordOption option, ScreenRecord.ScreenRecordCallback callback) {
        throw new UnsupportedOperationException("screen record needs the native renderer");
    }

    public void stopScreenRecord() {
    }

    public void enterScreenRecordMode(ScreenRecord.FpsInfo fpsInfo) {
        mSettings.put("screenRecordFps", fpsInfo);
    }

    public void leaveScreenRecordMode() {
        mSettings.remove("screenRecordFps");
    }

    public void startDeepTrackInternal(DeepTrackInfo.DeepTrackerConfig config, boolean async) {
        throw new UnsupportedOperationException("deep track needs the native renderer");
    }

    public void stopDeepTrackInternal() {
    }

    public void setSingleTargetTrack(SingleTargetTrackInfo.TrackInfo info, boolean async) {
        throw new UnsupportedOperationException("single target track needs the native renderer");
    }

    public void stopSingleTargetTrack() {
    }

    public void setStapleTrack(StapleTrackInfo info, boolean async) {
        throw new UnsupportedOperationException("staple track needs the native renderer");
    }

    public void stopStapleTrack() {
    }

    public void initDollyZoom(DollyZoomInfo info, DollyZoom.IDollzoomInitCallback callback) {
        throw new UnsupportedOperationException("dolly zoom needs the native renderer");
    }

    public void startDollyZoom(float duration, float[] renderRect, DollyZoom.IDollyzoomRectCallback callback) {
        throw new UnsupportedOperationException("dolly zoom needs the native renderer");
    }

    public void stopDollyZoom() {
    }

    public void deInitDollyZoom() {
    }

    public void startPanoDetector(PanoDetector.PanoDetectorConfig config, PanoDetector.PanoDetectorRange range) {
        throw new UnsupportedOperationException("plane detection needs the native renderer");
    }
}

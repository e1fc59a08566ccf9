package com.melsatra.insta360.basemedia.ui.player.video;

import android.graphics.Bitmap;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleObserver;
import com.melsatra.arvbmg.dollyzoom.DollyZoom;
import com.melsatra.arvbmg.dollyzoom.DollyZoomInfo;
import com.melsatra.arvbmg.media.ScreenRecord;
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender;
import com.melsatra.graphicpath.ui.GraphicView;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.delegate.CameraDelegate;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IScreenCaptureBitmapListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITrackImageListener;
import com.melsatra.onestream.pipeline.ICameraPreviewScreenCaptureCallback;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {

    /**
     * getRenderBitmap checks this to refuse captures while the player is being torn down.
     */
    private final AtomicBoolean mIsDestroying = new AtomicBoolean(false);

    private Runnable mPostTrackRunnable;

    volatile int mPlayId;
    private BMGPreviewerSessionRender mRender;
    private IProjectParams mProjectParams;
    private List<CameraDelegate> mCameraDelegateList;
    private GraphicView mGraphicView;
    /**
     * -1 means no clip is tracked.
     */
    private int mTrackClipIndex = -1;
    boolean mIsResourcesAvailable;
    /**
     * Every shown access synchronizes on the deque itself.
     */
    private LinkedList<Runnable> mRenderRunnableDeque;
    /**
     * -1 means no queue mode was saved before deep tracking.
     */
    private int mBeforeDeepTrackQueueMode = -1;
    private boolean mIsLoopBeforeTrack;
    private float mVolumeBeforeSmartTrack = -1.0f;
    private int mPostTrackWaitForOnRenderBeforeFrameCount;
    private long mOnRenderBeforeCountAfterModelUpdate;
    private TimeInfo mTimeInfo;
    private ITrackImageListener mTrackImageListener;
    private Double mTrackRecoveryFailTime;
    private Double mNewTrackRecoveryFailTime;

    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);

    public enum StopTrackReason {
        NULL,
        STOP_TRACK_REASON_DIFFERENT_CLIP,
        STOP_TRACK_REASON_TRACK_ERROR,
        STOP_TRACK_REASON_MANUAL_STOP,
        STOP_TRACK_REASON_COMPLETE,
        STOP_TRACK_REASON_TRACK_ERROR_INIT
    }

    /**
     * NULL is the idle value. stopDeepTrackInner sets a reason, and its new-tracking path resets
     * it after onStopTrack.
     */
    private StopTrackReason mStopTrackReason = StopTrackReason.NULL;
    private boolean mIsNewTracking;

    // for screen record
    private boolean mIsScreenRecording;
    private RecordOptions mRecordOptions;
    private RecordSubWindowOptions mRecordSubWindowOptions;

    // for deep track
    private volatile boolean mIsSmartTracking;
    /**
     * True from the moment a stop is requested until its posted work has run.
     */
    private volatile boolean mIsPendingStopTracking;
    private boolean mHasCalledRecoveringOneSecond;

    private void stopDeepTrackInner(StopTrackReason stopTrackReason) {
        sLogger.i("[stopDeepTrackInner] stopTrackReason=" + stopTrackReason);
        if (!isPrepared()) {
            return;
        }
        // Set before posting and cleared when the posted block finishes, even if the player
        // stopped being prepared meanwhile, so a stop in flight is visible.
        mIsPendingStopTracking = true;
        post(() -> {
            if (isPrepared()) {
                pause();
                mStopTrackReason = stopTrackReason;
                // Only the new-tracking path reports onStopTrack and resets mStopTrackReason to
                // NULL. The other path leaves the reason set.
                if (mIsNewTracking) {
                    mRender.stopDeepTrackInternal();
                    if (mTrackImageListener != null) {
                        mTrackImageListener.onStopTrack(0, mStopTrackReason);
                    }
                    mStopTrackReason = StopTrackReason.NULL;
                    synchronized (mRenderRunnableDeque) {
                        // Queued at the front so it runs before render work already waiting. It
                        // reads mPlayId when it runs and restores looping only if the same media
                        // is still loaded and the id is not negative.
                        mRenderRunnableDeque.offerFirst(() -> {
                            int playId = mPlayId;
                            post(() -> {
                                if (playId == mPlayId && playId > -1) {
                                    setLooping(mIsLoopBeforeTrack);
                                }
                            });
                        });
                    }
                } else {
                    mRender.stopSingleTargetTrack();
                }
                // A negative value means no volume was saved before tracking.
                if (mVolumeBeforeSmartTrack >= 0) {
                    mRender.setVolume(mVolumeBeforeSmartTrack);
                }
                resetDeepTrack();
                // While screen recording, the clip render info is left as the recording set it.
                if (!mIsScreenRecording) {
                    updateClipRenderInfo();
                }
            }
            mIsPendingStopTracking = false;
        });
    }

    /**
     * 只停止追踪算法，不改变 UI 状态
     */
    private void stopDeepTrackAlgorithmOnly() {
        sLogger.i("[stopDeepTrackAlgorithmOnly] stop algorithm but keep playing with current view");
        if (!isPrepared()) {
            return;
        }
        
        // Unlike stopDeepTrackInner, this does not pause and does not restore volume, looping or
        // queue mode. It keeps mIsSmartTracking and mTrackClipIndex and does not set
        // mIsPendingStopTracking.
        post(() -> {
            if (isPrepared()) {
                // 只停止追踪算法，不改变当前视角和播放状态
                if (mIsNewTracking) {
                    mRender.stopDeepTrackInternal();
                } else {
                    mRender.stopSingleTargetTrack();
                }
                
                // 重置追踪相关的临时状态，但不改变当前视图
                mTrackRecoveryFailTime = null;
                mNewTrackRecoveryFailTime = null;
                mHasCalledRecoveringOneSecond = false;
                
                sLogger.i("[stopDeepTrackAlgorithmOnly] algorithm stopped, but tracking state and view kept");
            }
        });
    }

    private void resetDeepTrack() {
        mTrackClipIndex = -1;
        mIsSmartTracking = false;
        mTrackRecoveryFailTime = null;
        mNewTrackRecoveryFailTime = null;
        mHasCalledRecoveringOneSecond = false;
        mPostTrackWaitForOnRenderBeforeFrameCount = 0;
        // Removing the pending start keeps a deferred startStapleTrackInner from firing after
        // tracking was reset.
        removeCallbacks(mPostTrackRunnable);
        mPostTrackRunnable = null;
        // -1 means no queue mode was saved. The posted lambda reads mBeforeDeepTrackQueueMode when
        // it runs, not when it is posted.
        if (mBeforeDeepTrackQueueMode != -1) {
            post(() -> {
                updateQueueMode(mBeforeDeepTrackQueueMode);
                sLogger.i("[resetDeepTrack] change queue mode to fifo mode," +
                        "mBeforeDeepTrackQueueMode=" + mBeforeDeepTrackQueueMode);
            });
        }
    }

    public void startStapleTrack(String detectorPath, String namePath, String featurePath, String roiPath) {
        if (!mIsResourcesAvailable) {
            sLogger.e("startStapleTrack(), but player is destroyed!");
            return;
        }
        // Tracking needs at most one clip. With no clip list, the clip comes from the restore play
        // position.
        if (mTimeInfo != null && mTimeInfo.getClipIndexList().size() > 1) {
            sLogger.e("startStapleTrack(), but clipIndexList.size() > 1!");
            return;
        }
        if (mIsSmartTracking) {
            sLogger.e("startStapleTrack(), but is already tracking!");
            return;
        }
        pause();
        if (mTimeInfo == null || mTimeInfo.getClipIndexList().isEmpty()) {
            mTrackClipIndex = convertMediaTimeToSrcPosition(getRestorePlayPositionValid()).mIndex;
        } else {
            mTrackClipIndex = mTimeInfo.getClipIndexList().get(0);
        }
        mIsSmartTracking = true;
        boolean hasSetMultiView = true;
        if (mTimeInfo != null && !mTimeInfo.getClipIndexList().isEmpty() && !applyMultiView(0)) {
            hasSetMultiView = false;
        }
        if (applyMultiView(0)) {
            updateClipRenderInfo();
        }
        // hasSetMultiView is false only when there are clips and applyMultiView(0) returned false.
        // In that case tracking starts at once. Otherwise the start is held in mPostTrackRunnable,
        // which both reset methods remove.
        if (hasSetMultiView) {
            // 切换多视角时，要等两次 onRenderBefore 后再去开始跟踪
            mPostTrackWaitForOnRenderBeforeFrameCount = 2;
            mPostTrackRunnable = () -> startStapleTrackInner(detectorPath, namePath, featurePath, roiPath);
        } else {
            startStapleTrackInner(detectorPath, namePath, featurePath, roiPath);
        }
    }

    private void startStapleTrackInner(String detectorPath, String namePath, String featurePath, String roiPath) {
        // Cleared first so a deferred start runs only once. The mIsSmartTracking check drops a
        // start whose tracking was stopped while it waited.
        mPostTrackRunnable = null;
        if (mRender == null) {
            return;
        }
        if (!mIsSmartTracking) {
            sLogger.e("startStapleTrackInner, but smart track has stopped!");
            return;
        }
        // Tracking proceeds only with exactly one clip, and only if it is the clip chosen in
        // startStapleTrack.
        if (mTimeInfo != null && mTimeInfo.getClipIndexList().size() == 1) {
            int clipIndex = mTimeInfo.getClipIndexList().get(0);
            if (clipIndex != mTrackClipIndex) {
                sLogger.e("startStapleTrackInner(), but clipIndex is not match!");
                return;
            }
            BMGPreviewerSessionRender.StapleTrackInfo info = new BMGPreviewerSessionRender.StapleTrackInfo();
            // getFov is converted to degrees here, and the allowed range is 0 to 150.
            info.currentFov = (float) Math.toDegrees(getCameraTransform(clipIndex).getFov());
            info.maxFov = 150.0f;
            info.minFov = 0.0f;
            info.detectorPath = detectorPath;
            info.namePath = namePath;
            info.roiPath = roiPath;
            info.roiReIDCfgTask= 1;
            int[] constraintRatio = mProjectParams.getVideoParamsList().get(mTrackClipIndex).getConstraintRatio();
            if(constraintRatio[0]<constraintRatio[1]){
                info.offscreenHeight = 300;
                // The longer side of the offscreen size is 300 and the shorter one is scaled with
                // integer division. A 9:16 ratio gives 168 wide by 300 high, 16:9 gives 300 by
                // 168, and equal sides take the else branch for 300 by 300.
                info.offscreenWidth = 300 * constraintRatio[0] / constraintRatio[1];
            }else{
                info.offscreenWidth = 300;
                info.offscreenHeight = 300 * constraintRatio[1] / constraintRatio[0];
            }
            info.baseCameraController = mCameraDelegateList.get(mTrackClipIndex).getCameraController();

            mRender.setStapleTrack(info, false);
            resume();
        } else {
            sLogger.e("startStapleTrackInner(), but clipIndexList.size() is not 1!");
        }
    }

    /**
     * Does nothing without a render. Tracking state is reset before the render stops tracking.
     */
    public void stopStapleTrack() {
        if (mRender != null) {
            resetStapleTrack();
            mRender.stopStapleTrack();
            pause();
        }
    }

    /**
     * Unlike resetDeepTrack, this keeps mTrackClipIndex and mNewTrackRecoveryFailTime and does not
     * restore the queue mode.
     */
    private void resetStapleTrack() {
        mIsSmartTracking = false;
        mTrackRecoveryFailTime = null;
        mHasCalledRecoveringOneSecond = false;
        mPostTrackWaitForOnRenderBeforeFrameCount = 0;
        removeCallbacks(mPostTrackRunnable);
        mPostTrackRunnable = null;
    }

    // Dolly Zoom

    public void initDollyZoom(DollyZoomInfo info, DollyZoom.IDollzoomInitCallback callback) {
        if (!isPrepared()) {
            return;
        }
        mRender.initDollyZoom(info, callback);
    }

    public void deInitDollyZoom() {
        if (!isPrepared()) {
            return;
        }
        mRender.deInitDollyZoom();
    }

    public float[] getRenderRect(float[] rect) {
        if (!isPrepared()) {
            return null;
        }
        return mRender.getFaceRect(rect);
    }

    public void startDollyZoom(float duration, float[] renderRect, DollyZoom.IDollyzoomRectCallback callback) {
        if (!isPrepared()) {
            return;
        }

        // Setting mIsSmartTracking makes startStapleTrack refuse to start while a dolly zoom runs.
        mIsSmartTracking = true;
        mRender.startDollyZoom(duration, renderRect, callback);
        resume();
    }

    public void stopDollyZoom() {
        if (!isPrepared()) {
            return;
        }

        pause();
        mIsSmartTracking = false;
        mRender.stopDollyZoom();
    }

    // screen capture

    public void screenCapture(int wantedOutputWidth, int wantedOutputHeight, float[] androidRect, String outputPath, boolean needScreenCaptureCallback, ICameraPreviewScreenCaptureCallback callback) {
        if (!isPrepared()) {
            return;
        }

        // Capturing needs more than two onRenderBefore passes since the last model update. Until
        // then it retries every 100 ms for as long as mPlayId is unchanged. If another media was
        // loaded meanwhile, it reports -10007 with an empty path.
        if (mOnRenderBeforeCountAfterModelUpdate <= 2) {
            sLogger.e("screenCapture fail for mOnRenderBeforeCountAfterModelUpdate is " + mOnRenderBeforeCountAfterModelUpdate + ", post");
            int playId = mPlayId;
            postDelayed(() -> {
                if (playId == mPlayId) {
                    screenCapture(wantedOutputWidth, wantedOutputHeight, outputPath, needScreenCaptureCallback, callback);
                } else if (callback != null) {
                    callback.onCameraPreviewScreenCaptureNotify(-10007, "");
                }
            }, 100);
            return;
        }

        sLogger.d("screenCapture: " + wantedOutputWidth + " x " + wantedOutputHeight);

        ICameraPreviewScreenCaptureCallback cb = new ICameraPreviewScreenCaptureCallback() {
            @Override
            public void onCameraPreviewScreenCaptureNotify(int i, String path) {
                // Nonzero codes are logged as exceptions and then forwarded unchanged.
                if (i != 0) {
                    sLogger.t(new RuntimeException("screen capture fail, errorCode: " + i), "VideoPlayerView.screenCapture", 60 * 1000);
                }
                if (callback != null) {
                    callback.onCameraPreviewScreenCaptureNotify(i, path);
                }
            }
        };
        if (androidRect == null) {
            mRender.startScreenCapture(wantedOutputWidth, wantedOutputHeight, outputPath, cb, needScreenCaptureCallback);
        } else {
            mRender.startScreenCapture(wantedOutputWidth, wantedOutputHeight, androidRect, outputPath, cb, needScreenCaptureCallback);
        }
    }

    public void screenCapture(int wantedOutputWidth, int wantedOutputHeight, String outputPath, boolean needScreenCaptureCallback, ICameraPreviewScreenCaptureCallback callback) {
        screenCapture(wantedOutputWidth, wantedOutputHeight, null, outputPath, needScreenCaptureCallback, callback);
    }

    public void getRenderBitmap(Bitmap inBitmap, IScreenCaptureBitmapListener listener) {
        // Every failure reports -9999 and success reports 0. The listener may be null on any path.
        if (mIsDestroying.get()) {
            sLogger.e("getRenderBitmap fail for player is destroying");
            if (listener != null) {
                listener.onScreenCaptureBitmapFinish(-9999);
            }
            return;
        }
        if (inBitmap == null) {
            sLogger.e("getRenderBitmap fail for inBitmap is null");
            if (listener != null) {
                listener.onScreenCaptureBitmapFinish(-9999);
            }
            return;
        }
        if (mGraphicView == null) {
            sLogger.e("getRenderBitmap fail for mGraphicView is null");
            if (listener != null) {
                listener.onScreenCaptureBitmapFinish(-9999);
            }
            return;
        }
        if (mGraphicView.getChildAt(0) == null) {
            sLogger.e("getRenderBitmap fail for mGraphicView.getChildAt(0) is null");
            if (listener != null) {
                listener.onScreenCaptureBitmapFinish(-9999);
            }
            return;
        }
        if (mGraphicView.getChildAt(0) instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) mGraphicView.getChildAt(0);
            // A view with zero width or height has nothing to copy, so the request fails early.
            if (surfaceView.getWidth() == 0
                    || surfaceView.getHeight() == 0) {
                sLogger.e("getBitmap fail for surfaceView" +
                        " size is " + 0);
                if (listener != null) {
                    listener.onScreenCaptureBitmapFinish(-9999);
                }
                return;
            }
            try {
                // PixelCopy is asynchronous. The result arrives on the SurfaceView's handler, and
                // 0 is PixelCopy's success code.
                PixelCopy.request(surfaceView,
                        inBitmap,
                        (copyResult) -> {
                            if (copyResult == 0) {
                                if (listener != null) {
                                    listener.onScreenCaptureBitmapFinish(0);
                                }
                            } else {
                                sLogger.e("getBitmap fail for PixelCopy.request" +
                                        ", copyResult: " + copyResult);
                                if (listener != null) {
                                    listener.onScreenCaptureBitmapFinish(-9999);
                                }
                            }
                        },
                        surfaceView.getHandler());
            } catch (Exception e) {
                sLogger.e("getBitmap fail for PixelCopy.request");
                e.printStackTrace();
                if (listener != null) {
                    listener.onScreenCaptureBitmapFinish(-9999);
                }
            }
        } else if (mGraphicView.getChildAt(0) instanceof TextureView) {
            TextureView textureView = (TextureView) mGraphicView.getChildAt(0);
            if (textureView.getWidth() == 0
                    || textureView.getHeight() == 0) {
                sLogger.e("getBitmap fail for textureView" +
                        " size is " + 0);
                if (listener != null) {
                    listener.onScreenCaptureBitmapFinish(-9999);
                }
                return;
            }
            try {
                // TextureView copies synchronously, so the listener is called before this method
                // returns.
                textureView.getBitmap(inBitmap);
                if (listener != null) {
                    listener.onScreenCaptureBitmapFinish(0);
                }
            } catch (Exception e) {
                sLogger.e("getBitmap fail for TextureView.getBitmap");
                e.printStackTrace();
                if (listener != null) {
                    listener.onScreenCaptureBitmapFinish(-9999);
                }
            }
        } else {
            sLogger.e("getBitmap fail for mGraphicView.getChildAt(0) is not SurfaceView or TextureView");
            if (listener != null) {
                listener.onScreenCaptureBitmapFinish(-9999);
            }
        }
    }

    // screen record

    public void startScreenRecord(RecordOptions recordOptions, RecordSubWindowOptions recordSubWindowOptions, ScreenRecord.ScreenRecordCallback callback) {
        if (!isPrepared()) {
            return;
        }
        // A second start while recording is ignored, and the first recording's options stay.
        if (mIsScreenRecording) {
            sLogger.w("startScreenRecord, but is already screen recording");
            return;
        }
        pause();
        mIsScreenRecording = true;
        mRecordOptions = recordOptions;
        mRecordSubWindowOptions = recordSubWindowOptions;
        // With sub-window options, the start is deferred to a later pass of the message loop.
        if (mRecordSubWindowOptions != null) {
            post(() -> startScreenRecordInner(recordOptions, callback));
        } else {
            startScreenRecordInner(recordOptions, callback);
        }
    }

    private boolean mIsScreenRecordClipUpdate;

    private void startScreenRecordInner(RecordOptions recordOptions, ScreenRecord.ScreenRecordCallback callback) {
        updateClipRenderInfo(null, () -> {
            // Rechecked because stopScreenRecord may have run before the clip update finished.
            if (isPrepared() && mIsScreenRecording) {
                mIsScreenRecordClipUpdate = true;
                if (recordOptions.immediateRecord) {
                    synchronized (mRenderRunnableDeque) {
                        // Queued at the front so recording starts ahead of other pending render
                        // work. With an empty clip list nothing is started, resumed or reported.
                        mRenderRunnableDeque.offerFirst(() -> {
                            TimeInfo timeInfo = mTimeInfo;
                            if (timeInfo != null && !timeInfo.getClipIndexList().isEmpty()) {
                                applyDecodeDrop();
                                List<IVideoParams> videoParamsList = mProjectParams.getVideoParamsList();
                                List<Integer> clipIndexList = timeInfo.getClipIndexList();
                                // Encoder settings follow the first clip's video parameters.
                                IVideoParams videoParams = videoParamsList.get(clipIndexList.get(0));
                                ScreenRecord.ScreenRecordOption screenRecordOption = new ScreenRecord.ScreenRecordOption();
                                screenRecordOption.outputUrl = recordOptions.outputPath;
                                screenRecordOption.audioEncodeOption = new ScreenRecord.ScreenRecordOption.AudioEncodeOption();
                                ScreenRecord.ScreenRecordOption.VideoEncodeOption videoEncodeOption = new ScreenRecord.ScreenRecordOption.VideoEncodeOption();
                                videoEncodeOption.bitrate = recordOptions.outputBitrate;
                                videoEncodeOption.mediaFileSize = videoParams.getExtraInfoPos()[0];
                                videoEncodeOption.width = recordOptions.outputWidth;
                                videoEncodeOption.height = recordOptions.outputHeight;
                                videoEncodeOption.isSpherical = false;
                                videoEncodeOption.metadataMake = recordOptions.metadataMake;
                                videoEncodeOption.metadataModel = recordOptions.metadataModel;
                                videoEncodeOption.support709 = videoParams.isSupportBt709(recordOptions.isUseSoftwareEncode);
                                videoEncodeOption.bitDepth10 = videoParams.getBitDepth() == 10;
                                if (recordOptions.isUseSoftwareEncode) {
                                    videoEncodeOption.mX264EncodeOption = new ScreenRecord.ScreenRecordOption.VideoEncodeOption.X264EncodeOption();
                                }
                                screenRecordOption.videoEncodeOption = videoEncodeOption;
                                mRender.startScreenRecord(screenRecordOption, new ScreenRecord.ScreenRecordCallback() {

                                    // hasError belongs to this callback object, so each restart
                                    // through startScreenRecordInner gets a fresh one.
                                    boolean hasError;

                                    @Override
                                    public void onScreenRecordError(int i, String path, String path1) {
                                        // 只处理第一次错误
                                        if (hasError) {
                                            return;
                                        }
                                        hasError = true;
                                        // If the hardware encoder fails to open, recording is
                                        // retried once with the software encoder. This sets
                                        // isUseSoftwareEncode on the caller's RecordOptions, so a
                                        // second failure is forwarded instead of retried.
                                        if (isPrepared()
                                                && !recordOptions.isUseSoftwareEncode
                                                && path1.contains("open encoder failed")) {
                                            sLogger.w("startScreenRecord open encoder failed, try software encoder");
                                            post(() -> {
                                                // If the player is no longer prepared when this
                                                // runs, the original error is forwarded. If it is
                                                // prepared but recording has stopped, nothing is
                                                // reported.
                                                if (isPrepared()) {
                                                    if (mIsScreenRecording) {
                                                        recordOptions.isUseSoftwareEncode = true;
                                                        mRender.stopScreenRecord();
                                                        startScreenRecordInner(recordOptions, callback);
                                                    }
                                                } else {
                                                    if (callback != null) {
                                                        callback.onScreenRecordError(i, path, path1);
                                                    }
                                                }
                                            });
                                        } else {
                                            if (callback != null) {
                                                callback.onScreenRecordError(i, path, path1);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onScreenRecordStart() {
                                        if (callback != null) {
                                            callback.onScreenRecordStart();
                                        }
                                    }

                                    @Override
                                    public void onScreenRecordFpsNotify(double v) {
                                        if (callback != null) {
                                            callback.onScreenRecordFpsNotify(v);
                                        }
                                    }

                                    @Override
                                    public ScreenRecord.ClipBlockDenoiseData onScreenRecordGetBlockDenoiseData(int i) {
                                        if (callback != null) {
                                            return callback.onScreenRecordGetBlockDenoiseData(i);
                                        }
                                        return null;
                                    }
                                });
                                resume();
                            }
                        });
                    }
                } else {
                    // Without immediateRecord no recorder is started here. The callback only gets
                    // onScreenRecordStart.
                    resume();
                    if (callback != null) {
                        callback.onScreenRecordStart();
                    }
                }
            }
        });
    }

    public void stopScreenRecord() {
        sLogger.i("[stopScreenRecord]");
        if (!isPrepared()) {
            return;
        }
        if (!mIsScreenRecording) {
            return;
        }
        // State is cleared before the render stops recording. The clip update is queued at the
        // back so it runs after render work already waiting.
        mIsScreenRecording = false;
        mIsScreenRecordClipUpdate = false;
        mRecordOptions = null;
        mRecordSubWindowOptions = null;
        sLogger.i("[stopScreenRecord] mRender.stopScreenRecord()");
        mRender.stopScreenRecord();
        synchronized (mRenderRunnableDeque) {
            mRenderRunnableDeque.offerLast(() -> updateClipRenderInfo());
        }
    }

    public static class RecordSubWindowOptions {
        public int marginTop;
        public Integer marginLeft;
        public Integer marginRight;
        public int width;
    }

    public static class RecordOptions {
        public String outputPath;
        public int outputBitrate;
        public int outputWidth;
        public int outputHeight;
        public String metadataMake;
        public String metadataModel;
        public boolean enableDenoise;
        public boolean isUseSoftwareEncode = false;
        public boolean immediateRecord;
    }
}

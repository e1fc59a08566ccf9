/*
 * Hosts a camera preview renderer inside a FrameLayout and exposes preview, recording, timelapse,
 * still capture and burst capture to callers. play() validates params, lifecycle and GPU support,
 * builds a RenderOptionDelegate, creates the graphic view and renderer once per resource lifetime,
 * and binds a play id so renderer callbacks act only while that id still matches. The renderer
 * pulls ClipRenderInfo built from the camera params and the delegate, including flip filters that
 * depend on the active surface and on recording state. Setting changes are queued as runnables and
 * drained one per frame in onRenderBefore. destroyResources tears everything down and resets
 * state, and setParams calls it before storing new params.
 */
package com.melsatra.insta360.basemedia.ui.player.acamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Gravity;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;

import com.melsatra.algorithm.StapleTrackResult;
import com.melsatra.arvbmg.amobile2.ACameraPreviewOptions2;
import com.melsatra.arvbmg.amobile3.ACameraPreviewerSessionRender3;
import com.melsatra.arvbmg.amobile3.AGraphicView;
import com.melsatra.arvbmg.amobile3.ASessionRender3;
import com.melsatra.arvbmg.amobile3.IBurstGetClipRenderInfoCallback;
import com.melsatra.arvbmg.amobile3.ICameraLiveURLCallback;
import com.melsatra.arvbmg.exporter2.Export2;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.previewer.MultiViewRectInfo;
import com.melsatra.arvbmg.render.filter.BlendImageInfo;
import com.melsatra.arvbmg.render.filter.NativeGlListner;
import com.melsatra.arvbmg.render.lottie.transform.LottieUpdateInfo;
import com.melsatra.graphicpath.render.filter.NativeGLFilter;
import com.melsatra.insbase.joml.Matrix4f;
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams;
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils;
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter;
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.utils.FilterInfoUtils;
import com.melsatra.insta360.basemedia.util.FilterUtils;
import com.melsatra.insta360.basemedia.util.GPUUtil;
import com.melsatra.onestream.OneStreamPipeline;
import com.melsatra.onestream.RenderWay;
import com.melsatra.onestream.pipeline.ICameraLivePipline;
import com.melsatra.onestream.pipeline.ICameraPreviewScreenCaptureCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ACameraPlayerView extends FrameLayout {

    /**
     * Static, so every instance logs through the same logger.
     */
    private static MediaLogger sLogger = MediaLogger.getLogger(ACameraPlayerView.class.getSimpleName());

    /**
     * play() refuses to start while this is null; nothing else in this class reads it.
     */
    private Lifecycle mLifecycle;

    /**
     * Source of sizes, fps, rotations, flip flags, filter and beauty settings. It is null until
     * setParams and is cleared by destroyResources(true). createRenderer and getClipRenderInfo
     * read it without a null check, so they depend on play() having checked it first.
     */
    private IACameraParams mCameraParams;
    /**
     * Rebuilt on every play() from the current params. It supplies the base filter arrays, fit
     * mode and style intensity, and destroyResources sets it to null.
     */
    private RenderOptionDelegate mRenderOptionDelegate;

    private ILoadListener mLoadListener;
    private ISurfaceListener mSurfaceListener;

    /**
     * Created in createRenderer and terminated in destroyResources. Most public operations return
     * early or report an error code while it is null.
     */
    private ACameraPreviewerSessionRender3 mRenderer;

    /**
     * Added as child 0 of this layout. getBitmap casts this view's own first child to a
     * SurfaceView.
     */
    private AGraphicView mGraphicView;
    private IRecordListener mRecordListener;

    /**
     * Set by play() and cleared only by resetParams. A second play() without a destroy in between
     * therefore returns immediately.
     */
    private boolean mIsLoading = false;
    /**
     * Guards createResources so one play() after another reuses the same view and renderer.
     * destroyResources clears it through resetParams.
     */
    private boolean mIsResourcesAvailable = false;
    /**
     * Atomic because getFilterInfos reads it from renderer callbacks while the record start and
     * stop paths write it. It also blocks a second recording or timelapse from starting.
     */
    private final AtomicBoolean mIsRecording = new AtomicBoolean(false);

    /**
     * Set for GIF bursts and cleared when the burst callback reports. Like recording, it enables
     * the mirror-swap branch in getFilterInfos.
     */
    private final AtomicBoolean mIsBurstCapturing = new AtomicBoolean(false);

    /**
     * Chooses between the sub and main rotation and flip settings in getClipRenderInfo and
     * getFilterInfos. createRenderer resets it to false.
     */
    private boolean mUseSubSurface = false;
    /**
     * Raised by setUseSubSurface and lowered once the renderer's onClipRenderInfoChange callback
     * has pushed fresh info.
     */
    private boolean mIsSwitchingSurface = false;

    /**
     * Holds pending setting runnables. Every access synchronizes on the deque itself, and
     * onRenderBefore removes at most one entry per frame.
     */
    private final LinkedList<Runnable> mRenderRunnableDeque = new LinkedList<>();

    /**
     * The id of the current play(). It is volatile because renderer callbacks compare it from
     * their own calls. It is -1 after resetParams, and isPlayIdMatched only accepts non-negative
     * values.
     */
    private volatile int mPlayId = 0;
    /**
     * The id the renderer was bound to. Callbacks are honored only while it equals mPlayId.
     */
    private int renderPlayId = 0;
    /**
     * Ensures onLoadFirstFrame fires once per play. resetParams clears it.
     */
    private boolean mHasShownFirstFrameRender;
    /**
     * Cleared at each record or timelapse start. The first record timestamp sets it, and the stop
     * callback uses it to choose between completion and the "stop record too fast" error.
     */
    private boolean mHasShownFirstRecordFrameRender;

    /**
     * When true, the next onCameraLiveStop restarts recording with the x264 encoder instead of
     * finishing. The restart path clears it afterwards.
     */
    private boolean mIsResettingRecord = false;

    /**
     * The last fps reported by onFpsNotify, truncated to int.
     */
    private int mPreviewFps = 0;

    /**
     * The preview and burst listeners are created in createRenderer and set to null in
     * destroyResources, so each resource lifetime gets new ones.
     */
    private BytedBeautyNativeGlListner mPreviewBeautyNativeGlListener;
    private BytedBeautyNativeGlListner mRecordBeautyNativeGlListener;
    private BytedBeautyNativeGlListner mBurstBeautyNativeGlListener;


    /**
     * Set by destroyResources and cleared by createResources. While it is set, getBitmap returns
     * null at once.
     */
    private final AtomicBoolean isDestroyed = new AtomicBoolean(false);

    /**
     * Starts true, so the mirror-swap branch of getFilterInfos stays off until a record, timelapse
     * or GIF burst passes false.
     */
    private boolean isFrontMirror = true;
    /**
     * True when the capture rotation is 90 or 270. It selects a top-bottom mirror instead of a
     * left-right mirror in getFilterInfos.
     */
    private boolean isHorizon = false;
    private boolean needRecover = false;

    /**
     * Each constructor ends in resetParams, so play ids start at -1 and isPlayIdMatched is false
     * until play() binds.
     */
    public ACameraPlayerView(Context context) {
        super(context);
        initView();
    }

    public ACameraPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ACameraPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        resetParams();
    }

    /**
     * Tears down the old renderer and view and drops the old params before storing the new ones.
     * The next play() therefore rebuilds the renderer with the new sizes and modes.
     */
    public void setParams(IACameraParams cameraParams) {
        this.destroyResources(true);
        this.mCameraParams = cameraParams;
    }

    /**
     * Returns all per-play state to its idle values and drops queued setting runnables. It leaves
     * the params, listeners and recording flags alone.
     */
    private void resetParams() {
        mPlayId = -1;
        renderPlayId = -1;
        mIsLoading = false;
        mIsResourcesAvailable = false;
        mHasShownFirstFrameRender = false;
        mHasShownFirstRecordFrameRender = false;
        mIsSwitchingSurface = false;
        mRenderRunnableDeque.clear();
    }

    private void destroyParams() {
        this.mCameraParams = null;
    }

    public void setLifecycle(Lifecycle lifecycle) {
        this.mLifecycle = lifecycle;
    }

    /**
     * The copy runs on a short-lived background thread and this call waits for it. The same bitmap
     * is returned only when the copy succeeds; otherwise null is returned.
     */
    public Bitmap getBitmap(Bitmap bitmap) {
        // 播放器被销毁时
        if (isDestroyed.get())
            return null;
        // 参数检验
        if (bitmap == null)
            return null;
        // 视图未创建时
        if (mGraphicView == null)
            return null;
        // The cast assumes the graphic view's first child is a SurfaceView. Any other child type
        // throws ClassCastException here, before the try block.
        SurfaceView surfaceView = (SurfaceView) mGraphicView.getChildAt(0);
        // 当前surfaceView大小为0
        if (surfaceView.getWidth() == 0 || surfaceView.getHeight() == 0)
            return null;
        // The PixelCopy callback is delivered on this thread's looper rather than the caller's, so
        // the latch can be counted down while the caller sits in await.
        HandlerThread copyThread = new HandlerThread("PixelCopy");
        copyThread.start();
        CountDownLatch copyLatch = new CountDownLatch(1);
        // Starts as ERROR_UNKNOWN, so anything other than an explicit SUCCESS from the listener
        // yields null.
        AtomicInteger copyStatus = new AtomicInteger(PixelCopy.ERROR_UNKNOWN);
        try {
            PixelCopy.request(surfaceView, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    copyStatus.set(copyResult);
                    copyLatch.countDown();
                }
            }, new Handler(copyThread.getLooper()));
            // Blocks until the listener runs. An InterruptedException is caught below and the
            // method returns null.
            copyLatch.await();
            return copyStatus.get() == PixelCopy.SUCCESS ? bitmap : null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Stops the temporary looper on success, failure and exception alike.
            copyThread.quitSafely();
        }
        return null;
    }

    /**
     * Any precondition failure returns without setting the loading flag, so a later call can
     * retry. Only the GPU check reports to the load listener.
     */
    public void play() {
        if (mCameraParams == null) {
            sLogger.e("play, but captureParams is null!");
            return;
        }

        if (mLifecycle == null) {
            sLogger.e("play, but lifecycle is null!");
            return;
        }

        // A non-zero result is forwarded unchanged as the error code, together with this class's
        // simple name.
        int result = GPUUtil.detectGPUSupport(mCameraParams.getWidth(), mCameraParams.getHeight());
        if (result != 0) {
            if (mLoadListener != null) {
                mLoadListener.onLoadError(result, this.getClass().getSimpleName(), "");
            }
            return;
        }



        // Placed after the GPU check, so a repeated play() on an unsupported size still reports
        // the error each time.
        if (isLoading()) {
            return;
        }
        setIsLoading(true);

        // The local copy is what gets bound below, so the renderer is tied to this particular play
        // even if mPlayId is reassigned later.
        mPlayId = EventIdUtils.getEventId();
        int playId = mPlayId;

        // Must run before createResources, because the renderer constructor calls
        // getClipRenderInfo, which reads mRenderOptionDelegate.
        createDelegates();

        // Reuses the existing view and renderer when they are still alive. After destroyResources
        // the flag is false and both are rebuilt.
        if (!mIsResourcesAvailable) {
            createResources();
        }

        calculateViewSize();

        // Until this runs, renderPlayId is still -1. Callbacks gated by isPlayIdMatched that
        // arrive during renderer construction are therefore ignored.
        bindResources(playId);
    }

    /**
     * Only flips flags. The new rotation and flip choice take effect when getClipRenderInfo next
     * runs, for example in the onClipRenderInfoChange callback, which also clears
     * mIsSwitchingSurface.
     */
    public void setUseSubSurface(boolean useSubSurface) {
        sLogger.d("switch surface index:" + (useSubSurface ? "1" : "0"));
        mIsSwitchingSurface = true;
        mUseSubSurface = useSubSurface;
    }

    public boolean isSwitchSurface() {
        return mIsSwitchingSurface;
    }

    private void createDelegates() {
        // Clearing the queue drops setting runnables left over from the previous play, since they
        // captured state the new delegate replaces.
        mRenderRunnableDeque.clear();
        mRenderOptionDelegate = new RenderOptionDelegate(
                mCameraParams,
                mCameraParams,
                mCameraParams.getPlaybackParamByType(WorkUrlQualityType.HIGH)
        );
    }

    // region Resources Create

    /**
     * 创建资源，Resources的创建都必须调用一次 destroyResources
     */
    private void createResources() {
        // Re-enables getBitmap for the new resources.
        isDestroyed.set(false);
        sLogger.d("createResources");
        // The view must exist first, because createRenderer ends by binding the renderer to
        // mGraphicView.
        createViews();
        createRenderer();
        mIsResourcesAvailable = true;
    }

    private void createViews() {
        mGraphicView = new AGraphicView(getContext(), false);
        mGraphicView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Index 0 keeps the preview beneath any other children of this layout.
        addView(mGraphicView, 0);
    }

    // endregion

    private void calculateViewSize() {
        // onSizeChanged can fire before play() or after destroyResources, when either of these may
        // be missing.
        if (mCameraParams == null || mGraphicView == null) {
            return;
        }

        // Re-applies a centered, full-size layout and unit scale on every size change.
        mGraphicView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mGraphicView.setScaleX(1);
        mGraphicView.setScaleY(1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        calculateViewSize();
    }

    private void createRenderer() {
        // A new renderer always starts on the main surface, matching the main-surface rotation
        // used by the initial clip info.
        mUseSubSurface = false;
        ACameraPreviewOptions2 options = new ACameraPreviewOptions2();
        options.colorRange = 2;
        options.colorSpace = 2;
        // The preview dimensions are the params swapped. For example, params of 1920x1080 give a
        // preview 1080 wide and 1920 high.
        options.previewWidth = mCameraParams.getHeight();
        options.previewHeight = mCameraParams.getWidth();
        options.realPreviewWidth = mCameraParams.getHeight();
        options.realPreviewHeight = mCameraParams.getWidth();
        options.preferFormat = 10;
        // Loop record takes precedence. Otherwise a sub height other than -1 selects the multiview
        // mode with the sub size swapped: a sub of 1280x720 gives a multiview of 720 wide and 1280
        // high. Without either, mode 0 is used.
        if (mCameraParams.isSupportLoopRecord()) {
            options.previewMode = 8;
        } else {
            if (mCameraParams.getSubHeight() != -1) {
                options.previewMode = 7;
                options.multiviewWidth = mCameraParams.getSubHeight();
                options.multiviewHeight = mCameraParams.getSubWidth();
            } else {
                options.previewMode = 0;
            }
        }
        options.maxImageSize = 6;
        options.cameraFrameFps = mCameraParams.getFps();
        options.rotate = 0;
        options.rotate2 = 0;

        // Only burst-enabled params change the previewer scene; all others keep the option's
        // default.
        if (mCameraParams.isBurstEnables())
            options.cameraPreviewerScene = 1;

        // The renderer is wired with lifecycle callbacks, per-frame render callbacks, this view's
        // handler, the initial clip info, and surface and live-info callbacks. All of them read
        // this view's fields directly.
        mRenderer = new ACameraPreviewerSessionRender3(
                getContext(),
                options,
                new ASessionRender3.Callbacks() {
                    @Override
                    public void onPrepared() {
                        // Not gated by the play id, so onLoadSuccess can reach the listener during
                        // renderer construction, before bindResources runs.
                        sLogger.d("onPrepared");
                        if (mLoadListener != null) {
                            mLoadListener.onLoadSuccess();
                        }
                    }

                    @Override
                    public void onComplete(int arg0) {
                        // Ignores completions that belong to a renderer whose play id is no longer
                        // bound.
                        if (!isPlayIdMatched()) {
                            return;
                        }
                        sLogger.d("onComplete");
                    }

                    @Override
                    public void onFail(int errorCode, String domain, String desc) {
                        // Only failures from the currently bound play reach the load listener.
                        if (!isPlayIdMatched()) {
                            return;
                        }
                        sLogger.e("onFail, errorCode is $errorCode, domain is $domain, desc is $desc");

                        if (mLoadListener != null) {
                            mLoadListener.onLoadError(errorCode, domain, desc);
                        }
                    }

                    @Override
                    public void onLifecycleDestroy() {
                    }

                    @Override
                    public void onLifecyclePause() {
                    }

                    @Override
                    public void onLifecycleResume() {
                    }

                    @Override
                    public void onPrepareCacheProgress(int arg0) {
                    }

                    @Override
                    public void onReBuffer(int arg0, int arg1) {
                    }

                    @Override
                    public void onSeek(int seekId, int milisencond, String tag, String desc) {
                        sLogger.d("onSeek, seekId is $seekId");
                    }

                    @Override
                    public void onStartLoading() {
                        sLogger.w("ACameraPreviewerSessionRender3, onStartLoading");
                    }

                    @Override
                    public void onStopLoading() {
                        sLogger.w("ACameraPreviewerSessionRender3, onStopLoading");
                    }

                    @Override
                    public void onTakePhotoFinsh(int arg0, String arg1) {
                    }

                    @Override
                    public void onFpsNotify(double v) {
                        sLogger.d("onFpsNotify:" + v);
                        // Stored for getPreviewFps; any fractional part is dropped.
                        mPreviewFps = (int) v;
                    }

                    @Override
                    public void onFirstPreviewTimestampNs(long arg0) {
                        // The flag is checked and set in the callback, and only the listener call
                        // is posted to the UI thread. Later frames of the same play are therefore
                        // skipped without posting.
                        if (!mHasShownFirstFrameRender) {
                            mHasShownFirstFrameRender = true;
                            post(() -> {
                                if (mLoadListener != null) {
                                    mLoadListener.onLoadFirstFrame();
                                }
                            });
                        }
                    }

                    @Override
                    public void onRecordTimestampNs(long arg0) {
                        // Unlike the preview path, the check happens inside the posted runnable,
                        // so the flag is read and written only on the UI thread. Only the
                        // timestamp of the first posted runnable reaches the listener.
                        post(() -> {
                            if (!mHasShownFirstRecordFrameRender) {
                                mHasShownFirstRecordFrameRender = true;
                                if (mRecordListener != null) {
                                    mRecordListener.onRecordFirstFrame(arg0);
                                }
                            }
                        });
                    }

                    @Override
                    public void onDecodeReport(int frames, int latency) {
                    }

                    @Override
                    public void onClipRenderInfoChangeTaskRun() {
                    }
                },
                new ASessionRender3.APreviewerRenderCallback() {

                    @Override
                    public void onClipRenderInfoChange() {
                        // Pushes freshly built info, which reflects the current mUseSubSurface. It
                        // then marks the surface switch finished.
                        if (mRenderer != null) {
                            mRenderer.onClipRenderInfoChange(getClipRenderInfo());
                            mIsSwitchingSurface = false;
                        }
                    }

                    @Override
                    public void onRenderFps(double v) {
                        sLogger.d("onRenderFps:" + v);
                    }

                    @Override
                    public void onRenderBefore() {
                        // A stale or unbound play does not drain queued settings, so they wait for
                        // a matching play or are cleared by the next play().
                        if (!isPlayIdMatched()) {
                            return;
                        }
                        executeRenderRunnableIfAvailable();
                    }

                    @Override
                    public void onRenderNotify(int type, int arg1, int arg2) {

                    }

                    // The runnable is removed under the lock but runs outside it. Other threads
                    // can keep enqueuing while it executes, and it can re-lock the deque to push
                    // delayed work.
                    private void executeRenderRunnableIfAvailable() {
                        Runnable runnable;
                        synchronized (mRenderRunnableDeque) {
                            runnable = mRenderRunnableDeque.pollFirst();
                        }
                        if (runnable != null) {
                            sLogger.d("execute a setting runnable~");
                            runnable.run();
                        }
                    }

                    @Override
                    public void onFrameRender(int i, double v, double v1, double v2, double v3) {
                    }

                    @Override
                    public ASessionRender3.LottieSetupInfo onLottieSetup(int i, int alignType, double offsetY) {
                        return null;
                    }

                    @Override
                    public void onCutSceneFrameRender(int i, double v, double v1, double v2, double v3, int i1, double v4, double v5, double v6, double v7) {
                    }

                    @Override
                    public LottieUpdateInfo onLottieUpdate(int i, int alignType, double offsetY) {
                        return null;
                    }

                    @Override
                    public ClipRenderInfo onGetClipRenderInfo(int i) {
                        return null;
                    }

                    @Override
                    public void onTrackStart(String s, boolean b) {
                    }

                    @Override
                    public void onStopTrack(long timestampNs) {
                    }

                    @Override
                    public void onTrackUpdate(int i, long time, float v, float[] floats, float[] floats1, float[] floats2) {
                    }

                    @Override
                    public void onSubStreamFrameRender(int i, double v, double v1, double v2, double v3) {

                    }

                    @Override
                    public MultiViewRectInfo onUpdateMultiviewInfo(int i, double v, double v1, double v2, double v3) {
                        return null;
                    }

                    @Override
                    public boolean onMultiviewFrameRender(int i, double v, double v1, double v2, double v3) {
                        return false;
                    }

                    @Override
                    public BlendImageInfo onTrackFlash(int type, double width, double height, double confidence) {
                        return null;
                    }

                    @Override
                    public void onStapleTrackStop() {
                    }

                    @Override
                    public void onStapleTrackError(int errorCode) {
                    }

                    @Override
                    public void onStapleTrackResult(StapleTrackResult result) {
                    }
                },
                getHandler(),
                getClipRenderInfo(),
                new ACameraPreviewerSessionRender3.ACameraPipelineCallback() {
                    // The surfaces created by the renderer pipeline are forwarded as they are. A
                    // camera producer is expected to draw into them.
                    @Override
                    public void onCreateCameraPreviewSurface(Surface[] surfaces) {
                        if (mSurfaceListener != null) {
                            mSurfaceListener.onSurfaceCreate(surfaces);
                        }
                    }

                    @Override
                    public void onReleaseCameraPreviewSurface() {
                        if (mSurfaceListener != null) {
                            mSurfaceListener.onSurfaceDestroy();
                        }
                    }
                },
                null,
                new ACameraPreviewerSessionRender3.ACameraPreviewRenderCallback() {
                    // Live and render-once-start info allow the mirror swap. The render-once-stop
                    // variant passes false and skips it.
                    @Override
                    public ClipRenderInfo onGetCameraLiveClipRenerInfo() {
                        return getClipRenderInfo();
                    }

                    @Override
                    public ClipRenderInfo onGetCameraLiveRenderOnceStartClipRenderInfo() {
                        return getClipRenderInfo();
                    }

                    @Override
                    public ClipRenderInfo onGetCameraLiveRenderOnceStopClipRenderInfo() {
                        return getClipRenderInfo(false);
                    }

                    @Override
                    public ClipRenderInfo onGetCameraHistorgramClipRenderInfo() {
                        return null;
                    }

                    @Override
                    public ClipRenderInfo onGetStartRecordClipRenderInfo() {
                        return null;
                    }

                    @Override
                    public MultiViewRectInfo onGetCameraLiveMultivewRectInfo() {
                        return null;
                    }

                    @Override
                    public boolean onGetCameraLiveMultiviewFrameRender() {
                        return false;
                    }

                    @Override
                    public ClipRenderInfo onGetCameraMultviewTrackClipRenderInfo() {
                        return null;
                    }

                }
        );
        // Burst frames get the same filter chain as preview, including the mirror swap when a GIF
        // burst has set mIsBurstCapturing.
        mRenderer.setBurstGetClipRenderInfoCallback(new IBurstGetClipRenderInfoCallback() {
            @Override
            public ClipRenderInfo.FilterInfo[] onGetBurstRenderFilterInfo() {
                return getFilterInfos(true);
            }
        });
        // Both listeners are created with usePipeline true. The burst listener exists only for
        // burst-enabled params and is attached before the preview listener is set.
        if (mPreviewBeautyNativeGlListener == null) {
            mPreviewBeautyNativeGlListener = new BytedBeautyNativeGlListner(true);
        }
        if (mCameraParams.isBurstEnables() && mBurstBeautyNativeGlListener == null) {
            mBurstBeautyNativeGlListener = new BytedBeautyNativeGlListner(true);
            mRenderer.setBurstNativeGlListner(mBurstBeautyNativeGlListener);
        }
        mRenderer.setNotifyDecodeCount(30);
        mRenderer.setNativeGlFilterListener(mPreviewBeautyNativeGlListener);
        mRenderer.setPreviewFps(mCameraParams.getFps());
        mRenderer.setFps(mCameraParams.getFps());
        // Binding happens last, after fps, decode-count and audio settings are applied.
        mRenderer.bindView(mGraphicView);
        mRenderer.setFMGAudioRecordMode(3);
    }

    /**
     * Queues a plain clip-info refresh with no attached work.
     */
    private void updateClipRenderInfo() {
        updateClipRenderInfo(null, null);
    }

    /**
     * Coalesces refreshes. If the queue's tail is a mergeable update, the new work joins it;
     * otherwise a new update is appended. For example, two style changes before the next frame
     * cause a single onClipRenderInfoChange.
     */
    private void updateClipRenderInfo(Runnable immediateRunnable, Runnable delayRunnable) {
        if (mRenderer == null) {
            return;
        }
        synchronized (mRenderRunnableDeque) {
            // The emptiness check avoids getLast throwing NoSuchElementException on an empty
            // deque.
            Runnable last = mRenderRunnableDeque.isEmpty() ? null : mRenderRunnableDeque.getLast();
            if (last instanceof UpdateClipRenderInfoRunnable && ((UpdateClipRenderInfoRunnable) last).isCanMerge) {
                if (immediateRunnable != null) {
                    ((UpdateClipRenderInfoRunnable) last).immidateRunnableList.add(immediateRunnable);
                }
                if (delayRunnable != null) {
                    ((UpdateClipRenderInfoRunnable) last).delayRunnableList.add(delayRunnable);
                }
            } else {
                UpdateClipRenderInfoRunnable updateClipRenderInfoRunnable = new UpdateClipRenderInfoRunnable();
                if (immediateRunnable != null) {
                    updateClipRenderInfoRunnable.immidateRunnableList.add(immediateRunnable);
                }
                if (delayRunnable != null) {
                    updateClipRenderInfoRunnable.delayRunnableList.add(delayRunnable);
                }
                mRenderRunnableDeque.offerLast(updateClipRenderInfoRunnable);
            }
        }
    }

    private ClipRenderInfo getClipRenderInfo() {
        return getClipRenderInfo(true);
    }

    /**
     * A queued refresh that carries extra work. run pushes new info, runs the immediate list in
     * the same frame, then pushes the delayed list to the front of the queue so those entries run
     * on the following frames, one per onRenderBefore.
     */
    private class UpdateClipRenderInfoRunnable implements Runnable {

        List<Runnable> immidateRunnableList = new ArrayList<>();
        List<Runnable> delayRunnableList = new ArrayList<>();

        /**
         * Nothing in this file sets this to false, so any update at the tail absorbs later
         * requests until it is polled.
         */
        boolean isCanMerge = true;

        @Override
        public void run() {
            // If the renderer is gone when this runs, both the refresh and every attached runnable
            // are dropped.
            if (mRenderer != null) {
                sLogger.d("UpdateClipRenderInfoRunnable");
                mRenderer.onClipRenderInfoChange(getClipRenderInfo());
                for (Runnable runnable : immidateRunnableList) {
                    runnable.run();
                }
                synchronized (mRenderRunnableDeque) {
                    for (Runnable runnable : delayRunnableList) {
                        // offerFirst in list order reverses the delayed runnables. A list [a, b]
                        // puts b at the head, so b runs one frame before a.
                        mRenderRunnableDeque.offerFirst(runnable);
                    }
                }
            }
        }
    }

    /**
     * allowMirrorSwap only affects the filter chain. Layout, camera type, model type and content
     * mode are the same either way, and the rotation follows the active surface.
     */
    private ClipRenderInfo getClipRenderInfo(Boolean allowMirrorSwap) {
        sLogger.d("getClipRenderInfo rotation:" + mCameraParams.getRotation());
        ClipRenderInfo clipRenderInfo = new ClipRenderInfo();
        clipRenderInfo.setImageLayout(0);
        clipRenderInfo.setCameraType(mCameraParams.getCameraType());
        clipRenderInfo.setModelType(20);
        clipRenderInfo.setBaseCameraController(null);
        if (mUseSubSurface) {
            // The float rotation is truncated to int degrees, for example 90.0 becomes 90.
            clipRenderInfo.setPlaneRotationDegreee((int) mCameraParams.getSubRotation());
        } else {
            clipRenderInfo.setPlaneRotationDegreee((int) mCameraParams.getRotation());
        }
        clipRenderInfo.setFilterInfos(getFilterInfos(allowMirrorSwap));
        clipRenderInfo.setContentMode(mRenderOptionDelegate.getFitMode(null));
        return clipRenderInfo;
    }

    /**
     * Builds the chain in this order: base filters, composite filters, then a 3D flip if the
     * active surface needs one. While recording or bursting with a non-mirrored camera and swap
     * allowed, the beauty and transform filters may trade places and a left-right or top-bottom
     * mirror is appended.
     */
    private ClipRenderInfo.FilterInfo[] getFilterInfos(Boolean allowMirrorSwap) {
        ClipRenderInfo.FilterInfo[] commonFilterInfos = mRenderOptionDelegate.getFilterInfoArray(
                null,
                null,
                mCameraParams.getWidth(),
                mCameraParams.getHeight(),
                false,
                false,
                10,
                false,
                mCameraParams.getFps()
        );
        commonFilterInfos = FilterInfoUtils.mergeFilterInfos(
                commonFilterInfos,
                mRenderOptionDelegate.getCompositeFilterInfoArray(
                        mCameraParams.getWidth(),
                        mCameraParams.getHeight(),
                        false,
                        null,
                        null,
                        0,
                        false,
                        false
                )
        );
        if (mUseSubSurface) {
            if (mCameraParams.isSubNeedFlipFilter()) {
                commonFilterInfos = FilterInfoUtils.mergeFilterInfos(
                        commonFilterInfos,
                        getFlipFilterInfo()
                );
                // Example: recording active, isFrontMirror false and allowMirrorSwap true enter
                // this branch. When isFrontMirror is still true, the flip alone is applied.
                if ((mIsRecording.get() || mIsBurstCapturing.get())&& (!isFrontMirror && allowMirrorSwap)) {
                    // Swapping needs at least two filters. swapFilter itself changes nothing
                    // unless both named filters are present.
                    if (commonFilterInfos.length >= 2) {
                        commonFilterInfos = swapFilter(commonFilterInfos);
                    }
                    // Mirrors left-right for portrait captures and top-bottom for landscape. For
                    // example, videoRotation 90 sets isHorizon, giving mirrTB true and mirrLR
                    // false.
                    ClipRenderInfo.FilterInfo[] lrTbFilter = {getFlipLRTBFiter(!isHorizon, isHorizon)};
                    commonFilterInfos = FilterInfoUtils.mergeFilterInfos(
                            commonFilterInfos,
                            lrTbFilter
                    );
                }
            }
        } else {
            // Same rule as the sub-surface branch, but driven by the main surface's flip flag.
            if (mCameraParams.isNeedFlipFilter()) {
                commonFilterInfos = FilterInfoUtils.mergeFilterInfos(
                        commonFilterInfos,
                        getFlipFilterInfo()
                );
                if ((mIsRecording.get() || mIsBurstCapturing.get()) && (!isFrontMirror && allowMirrorSwap)) {
                    if (commonFilterInfos.length >= 2) {
                        commonFilterInfos = swapFilter(commonFilterInfos);
                    }
                    ClipRenderInfo.FilterInfo[] lrTbFilter = {getFlipLRTBFiter(!isHorizon, isHorizon)};
                    commonFilterInfos = FilterInfoUtils.mergeFilterInfos(
                            commonFilterInfos,
                            lrTbFilter
                    );
                }
            }
        }
        for (ClipRenderInfo.FilterInfo filterInfo : commonFilterInfos) {
            sLogger.d("getFilterInfos filterInfo :" + filterInfo.getFilterName());
        }
        return commonFilterInfos;
    }

    /**
     * Works in place and returns the same array. When the beauty filter comes before the transform
     * filter, the two trade places, so [beauty, lut, transform] becomes [transform, lut, beauty].
     * When transform already comes first, or either filter is missing, the array is unchanged.
     */
    private ClipRenderInfo.FilterInfo[] swapFilter(ClipRenderInfo.FilterInfo[] array) {
        int tempIndex = -1;
        int tempIndex2 = -1;
        for (int i = 0; i < array.length; i++) {
            if (array[i].getFilterName().equals("bytedance_beauty_filter")) {
                tempIndex = i;
            } else if (array[i].getFilterName().equals("transform_3d_filter")) {
                tempIndex2 = i;
            }
            // Tested on every iteration, so the swap happens as soon as both names have been seen
            // in beauty-first order, and the loop stops there.
            if (tempIndex != -1 && tempIndex2 != -1 && tempIndex < tempIndex2) {
                ClipRenderInfo.FilterInfo temp = array[tempIndex];
                array[tempIndex] = array[tempIndex2];
                array[tempIndex2] = temp;
                break;
            }
        }
        return array;
    }

    /**
     * Builds a 180-degree rotation about X when the params request flipX, otherwise about Y. It is
     * passed to the transform filter as its matrix parameter.
     */
    private ClipRenderInfo.FilterInfo getFlipFilterInfo() {
        Matrix4f rotateX = new Matrix4f();
        if (mCameraParams.isFlipX()) {
            rotateX.rotateX((float) Math.toRadians(180));
        } else {
            rotateX.rotateY((float) Math.toRadians(180));
        }
        Map<String, Object> lensParams = new HashMap<>();
        lensParams.put("transform3d_matrix", rotateX);

        ClipRenderInfo.FilterInfo filterInfo = new ClipRenderInfo.FilterInfo();
        filterInfo.setFilterName("transform_3d_filter");
        filterInfo.setFilterParams(lensParams);
        return filterInfo;
    }

    /**
     * Both mirror flags are always set, so exactly the axes requested by the caller are mirrored.
     */
    private ClipRenderInfo.FilterInfo getFlipLRTBFiter(boolean flipLR, boolean flipTB) {
        Map<String, Object> filterParams = new HashMap<>();
        filterParams.put("mirrLR", flipLR);
        filterParams.put("mirrTB", flipTB);
        ClipRenderInfo.FilterInfo filterInfo = new ClipRenderInfo.FilterInfo();
        filterInfo.setFilterName("flip_left_right_top_bottom_filter");
        filterInfo.setFilterParams(filterParams);
        return filterInfo;
    }

    private void bindResources(int playId) {
        sLogger.d("bindResources");
        bindRenderer(playId);
    }

    private void bindRenderer(int playId) {
        // Binding only records the id. From here on, callbacks gated by isPlayIdMatched act for
        // this play.
        renderPlayId = playId;
    }

    private boolean isPlayIdMatched() {
        // Example: before any play both ids are -1, so the first test fails. After
        // destroyResources renderPlayId is -1 while mPlayId is also reset to -1, so late callbacks
        // are ignored either way.
        boolean matched = mPlayId >= 0 && renderPlayId == mPlayId;
        if (!matched) {
            sLogger.w("playId is not matched, maybe player is destroyed?");
        }
        return matched;
    }

    private void setIsLoading(boolean isLoading) {
        sLogger.d("setLoading " + isLoading);
        mIsLoading = isLoading;
    }

    public void destroyResources() {
        this.destroyResources(false);
    }

    void destroyResources(boolean clearParams) {
        // Flagged first, so a concurrent getBitmap stops before touching the view being removed.
        isDestroyed.set(true);
        sLogger.d("destroyResources");
        // Unbinds before terminating, so callbacks arriving during shutdown fail the play-id
        // check.
        renderPlayId = -1;

        if (mRenderer != null) {
            // The renderer is terminated before the view it was bound to is destroyed.
            mRenderer.terminate();
            mRenderer = null;
        }
        if (mGraphicView != null) {
            removeView(mGraphicView);
            mGraphicView.destroy();
            mGraphicView = null;
        }
        if (mRenderOptionDelegate != null) {
            mRenderOptionDelegate = null;
        }
        if (mPreviewBeautyNativeGlListener != null) {
            mPreviewBeautyNativeGlListener = null;
        }
        if (mRecordBeautyNativeGlListener != null) {
            mRecordBeautyNativeGlListener = null;
        }
        if (mBurstBeautyNativeGlListener != null) {
            mBurstBeautyNativeGlListener = null;
        }
        // Clears the loading flag and resource flag, so a later play() recreates everything. With
        // clearParams false the params are kept for that play().
        resetParams();
        if (clearParams) {
            destroyParams();
        }
    }

    /**
     * Same as destroyResources but also drops the params, so play() fails until setParams is
     * called again.
     */
    public void release() {
        this.destroyResources(true);
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void setLoadListener(ILoadListener loadListener) {
        mLoadListener = loadListener;
    }

    public void setSurfaceListener(ISurfaceListener surfaceListener) {
        mSurfaceListener = surfaceListener;
    }

    /**
     * Always starts with the x264 encoder off and without needMute. The encoder is enabled only by
     * the automatic restart after the specific encoder error.
     */
    public void startRecord(String path, int videoRotation, IRecordListener recordListener, Size recordSize, Boolean isFrontMirror) {
        startRecordInner(path, videoRotation, recordListener, false, recordSize, false, isFrontMirror);
    }

    private void startRecordInner(String path, int videoRotation, IRecordListener recordListener, boolean enableXH264Encoder, Size recordSize, boolean needMute, boolean isFrontMirror) {
        // The restart path passes needMute true so it can start again while mIsRecording is still
        // set. Otherwise a second start reports -10015 without touching the renderer.
        if (mIsRecording.get() && !needMute) {
            recordListener.onError(-10015,
                    "ACameraPlayerView", "previous operation not stopped");
            return;
        }
        // With no renderer, nothing is started and the listener gets no callback.
        if (mRenderer != null) {
            this.mRenderer.setFMGVideoRecordMode(2);
            mIsRecording.set(true);
            // Also records mirror state and the listener before the renderer starts, because
            // getFilterInfos reads them once mIsRecording is true.
            isHorizon = videoRotation == 270 || videoRotation == 90;
            this.isFrontMirror = isFrontMirror;
            mRecordListener = recordListener;
            // The renderer's video rotation is offset by 90 degrees, for example 90 becomes 180
            // and 270 becomes 360.
            this.mRenderer.setVideoRotate(videoRotation + 90);
            // The output size is the requested size swapped: a recordSize of 1920x1080 yields a
            // 1080-wide, 1920-high video.
            int videoW = recordSize.getHeight();
            int videoH = recordSize.getWidth();
            double fps = mCameraParams.getFps();
            // Bitrate in Mbps is pixels times fps times 8, divided by 62208000, truncated to int.
            // For 1920x1080 at 30 fps that gives exactly 8, so 8388608 after scaling below. For
            // 1280x720 at 30 fps, 3.55 truncates to 3.
            double bitrate = (int) (mCameraParams.getWidth() * mCameraParams.getHeight() * fps * 8.0 / 6.2208E07);
            OneStreamPipeline.RecordParam mRecordParams = new OneStreamPipeline.RecordParam();
            mRecordParams.setVideoParam(
                    videoW,
                    videoH,
                    (int) fps,
                    (int) (bitrate * 1024 * 1024),
                    path,
                    "mp4",
                    RenderWay.PlanarKeep,
                    0
            );
            mRecordParams.hasAudio = true;
            mRecordParams.setAudioParam(false, 2, 48000, 128000, null);
            mRecordParams.enableX264Encoder = enableXH264Encoder;
            sLogger.i("onRecord init：width:" + mRecordParams.width + ",height:" + mRecordParams.height + ",fps:" + mRecordParams.fps + ",bitrate:" + mRecordParams.bitrate + "M,enableXH264Encoder:" + enableXH264Encoder);
            // Reset here so the first record timestamp of this recording is reported, and so the
            // stop callback can tell whether any frame was written.
            mHasShownFirstRecordFrameRender = false;
            int myExportFormat;
            Export2.GetExportFormatInfo2 exportFormatInfo2 = new Export2.GetExportFormatInfo2();
            exportFormatInfo2.exportWidth = videoW;
            exportFormatInfo2.exportHeight = videoH;
            exportFormatInfo2.enableX264Encode = enableXH264Encoder;
            // The export format is computed from the same swapped output size and encoder choice
            // as the record params.
            myExportFormat = Export2.getExportFormat2(exportFormatInfo2, 3);
            sLogger.i("recordFormat : " + myExportFormat);
            mRenderer.setRecordFormat(myExportFormat);
            this.mRenderer.startRecord(mRecordParams, new ICameraLivePipline() {
                @Override
                public void onCameraLiveStop() {
                    sLogger.i("onRecord stop");

                    // A reset restarts with the x264 encoder enabled and needMute true. The flag
                    // is cleared only after the restart call, and the normal completion path is
                    // skipped.
                    if (mIsResettingRecord) {
                        startRecordInner(path, videoRotation, recordListener, true, recordSize, true, isFrontMirror);
                        mIsResettingRecord = false;
                        return;
                    }

                    if (mRecordListener != null) {
                        // The outcome is posted to the view's handler. If no record frame arrived,
                        // the partial file is deleted and -10012 is reported. The listener is
                        // cleared only on success.
                        getHandler().post(() -> {
                            if (mHasShownFirstRecordFrameRender) {
                                if (mRecordListener != null) {
                                    mRecordListener.onComplete();
                                    mRecordListener = null;
                                }
                            } else {
                                File f = new File(path);
                                if (f.exists()) {
                                    f.delete();
                                }
                                if (mRecordListener != null) {
                                    mRecordListener.onError(
                                            -10012,
                                            "ACameraPlayerView",
                                            "stop record too fast");
                                }
                            }
                        });
                    }
                    // Cleared before the posted runnable runs, so a new recording can begin as
                    // soon as this callback returns.
                    mIsRecording.set(false);
                }

                @Override
                public void onCameraLiveNotify(int event, int param1, int param2, String param3, String param4) {
                    // 200 reports the start. 100 only logs fps. -100 is an error: one specific
                    // encoder error, seen while x264 is still off, triggers resetRecord; any other
                    // error goes to the listener and stops recording.
                    switch (event) {
                        case 200:
                            sLogger.i("onRecord start");
                            if (mRecordListener != null) {
                                mRecordListener.onStart();
                            }
                            break;
                        case -100:
                            sLogger.i("onRecord error: " + param1 + "," + param2 + "," + param3 + "," + param4);
                            if (!enableXH264Encoder && param1 == -57011103) {
                                resetRecord();
                            } else {
                                if (mRecordListener != null) {
                                    mRecordListener.onError(param2, param3, param4);
                                }
                                stopRecord();
                            }
                            break;
                        case 100:
                            sLogger.i("onRecord fps: " + param1);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Returns false without calling the renderer unless a recording is in progress. Otherwise the
     * renderer's return value is passed back, and the file result arrives later through the
     * callback.
     */
    public boolean startNextRecord(String path, StartNextRecordCallback callback) {
        if (mRenderer == null || !mIsRecording.get()) {
            return false;
        } else {
            return mRenderer.startNextRecord(path, new ICameraLiveURLCallback() {
                @Override
                public void onCameraLiveNotify(int event, int result, int fps, String extraInfo, String previousPath, String currentPath) {
                    // Only event 300 carries a save result: 0 completes with the new path, and any
                    // other result is passed on as the error code. Every other event is reported
                    // as an error using the event number.
                    if (event == 300) {
                        if (result == 0) {
                            callback.onComplete(currentPath);
                        } else {
                            callback.onError(result, "start next record save file fail");
                        }
                    } else {
                        callback.onError(event, "notify type" + event + "error");
                    }
                }
            });
        }
    }

    /**
     * Does not restart by itself. The flag makes the stop callback of the running recording or
     * timelapse relaunch it with x264 enabled.
     */
    public void resetRecord() {
        if (mRenderer != null) {
            mIsResettingRecord = true;
            mRenderer.stopRecord();
        }
    }

    public void startTimeLapse(String path, int video_rotation, int captureIntervalMS, IRecordListener recordListener, Size recordSize, Boolean isFrontMirror, ACameraPreviewerSessionRender3.TimelapseInfo.TimelapeNotify timelapseNotify) {
        startTimeLapseInner(
                path,
                video_rotation,
                captureIntervalMS,
                recordListener,
                false,
                recordSize,
                timelapseNotify,
                false,
                isFrontMirror);
    }

    /**
     * Follows the same guard, reset and stop handling as startRecordInner, but produces a silent
     * timelapse whose size comes from the camera params.
     */
    public void startTimeLapseInner(String path, int video_rotation, int captureIntervalMS, IRecordListener recordListener, boolean enableXH264Encoder, Size recordSize, ACameraPreviewerSessionRender3.TimelapseInfo.TimelapeNotify timelapseNotify, boolean needMute, Boolean isFrontMirror) {
        if (mIsRecording.get() && !needMute) {
            recordListener.onError(-10015,
                    "ACameraPlayerView", "previous operation not stopped");
            return;
        }
        if (mRenderer != null) {
            this.mRenderer.setFMGVideoRecordMode(2);
            mIsRecording.set(true);
            isHorizon = video_rotation == 270 || video_rotation == 90;

            this.isFrontMirror = isFrontMirror;
            mRecordListener = recordListener;
            // The size is the camera params swapped, for example 1920x1080 gives 1080x1920.
            // recordSize is carried only into the restart call.
            int videoW = mCameraParams.getHeight();
            int videoH = mCameraParams.getWidth();
            double fps = mCameraParams.getFps();
            // Integer arithmetic scaled from 20 Mbps at 1920x1080. A 1920x1080 source gives 20,
            // while 1280x720 gives 921600*20/2073600 = 8 after integer division.
            double bitrate = (mCameraParams.getWidth() * mCameraParams.getHeight() * 20) / (1920 * 1080);
            OneStreamPipeline.RecordParam mRecordParams = new OneStreamPipeline.RecordParam();
            mRecordParams.setVideoParam(
                    videoW,
                    videoH,
                    (int) fps,
                    (int) (bitrate * 1024 * 1024),
                    path,
                    "mp4",
                    RenderWay.PlanarKeep,
                    0
            );
            mRecordParams.hasAudio = false;
            mRecordParams.enableX264Encoder = enableXH264Encoder;

            ACameraPreviewerSessionRender3.TimelapseInfo timeInfo = new ACameraPreviewerSessionRender3.TimelapseInfo();
            timeInfo.timelapseMode = 1;
            // Converts milliseconds to nanoseconds with long math, so 500 ms becomes 500000000 ns
            // without int overflow.
            timeInfo.timelapseIntervalNs = captureIntervalMS * 1000000L;
            timeInfo.timelapeNotify = timelapseNotify;
            sLogger.i("onTimeLapse init：width:" + mRecordParams.width + ",height:" + mRecordParams.height + ",fps:" + mRecordParams.fps + ",bitrate:" + mRecordParams.bitrate + "M,enableXH264Encoder:" + enableXH264Encoder + ",interval:" + captureIntervalMS);
            mHasShownFirstRecordFrameRender = false;
            mRenderer.setVideoRotate(video_rotation + 90);
            int myExportFormat;
            Export2.GetExportFormatInfo2 exportFormatInfo2 = new Export2.GetExportFormatInfo2();
            exportFormatInfo2.exportWidth = videoW;
            exportFormatInfo2.exportHeight = videoH;
            exportFormatInfo2.enableX264Encode = enableXH264Encoder;
            myExportFormat = Export2.getExportFormat2(exportFormatInfo2, 3);
            sLogger.i("recordFormat : " + myExportFormat);
            mRenderer.setRecordFormat(myExportFormat);
            this.mRenderer.startTimelpase(mRecordParams, new ICameraLivePipline() {
                @Override
                public void onCameraLiveStop() {
                    sLogger.i("onTimeLapse stop");
                    if (mIsResettingRecord) {
                        // The restart keeps the interval and notify callback of the original
                        // timelapse.
                        startTimeLapseInner(path, video_rotation, captureIntervalMS, recordListener, true, recordSize, timelapseNotify, true, isFrontMirror);
                        mIsResettingRecord = false;
                        return;
                    }

                    if (mRecordListener != null) {
                        getHandler().post(() -> {
                            if (mHasShownFirstRecordFrameRender) {
                                if (mRecordListener != null) {
                                    mRecordListener.onComplete();
                                    mRecordListener = null;
                                }
                            } else {
                                File f = new File(path);
                                if (f.exists()) {
                                    f.delete();
                                }
                                if (mRecordListener != null) {
                                    mRecordListener.onError(
                                            -10012,
                                            "ACameraPlayerView",
                                            "stop record too fast"
                                    );
                                }
                            }
                        });
                    }
                    mIsRecording.set(false);
                }

                @Override
                public void onCameraLiveNotify(int event, int param1, int param2, String param3, String param4) {
                    switch (event) {
                        case 200:
                            sLogger.i("onTimeLapse start ");
                            if (mRecordListener != null) {
                                mRecordListener.onStart();
                            }
                            break;
                        case -100:
                            sLogger.i("onTimeLapse error: " + param1 + "," + param2 + "," + param3 + "," + param4);
                            if (!enableXH264Encoder && param1 == -57011103) {
                                resetRecord();
                            } else {
                                if (mRecordListener != null) {
                                    mRecordListener.onError(param2, param3, param4);
                                }
                                stopRecord();
                            }
                            break;
                        case 100:
                            sLogger.i("onTimeLapse fps:" + param1);
                            break;
                    }
                }
            }, timeInfo);
        }
    }

    /**
     * Completion is reported asynchronously through the pipeline's onCameraLiveStop, which also
     * clears mIsRecording.
     */
    public void stopRecord() {
        if (mRenderer != null) {
            mRenderer.stopRecord();
        }
    }

    public void startCapture(int screenCaptureWidth, int screenCaptureHeight, String filePath, ICaptureListener captureListener) {
        if (mRenderer != null) {
            // A non-zero renderer code becomes -10014. A missing renderer is reported as -10013
            // straight away.
            mRenderer.startACameraScreenCapture(screenCaptureWidth, screenCaptureHeight, filePath, (code, desc) -> {
                if (code == 0) {
                    captureListener.onSuccess();
                } else {
                    captureListener.onError(-10014, "ACameraPlayerView", "");
                }
            });
        } else {
            captureListener.onError(-10013, "ACameraPlayerView", "");
        }
    }

    public void startBurstCapture(int screenCaptureWidth, int screenCaptureHeight, int screenCaptureNum, int screenCaptureFps, int videoRotation, String filePath, Boolean isGif, Boolean isFrontMirror, IBurstCaptureListener burstCaptureListener) {
        if (mRenderer != null) {

            // Mirror state and the burst flag are set only for GIF bursts with a non-empty path.
            // Other bursts leave the filter chain as it is.
            if (isGif && !filePath.isEmpty()) {
                isHorizon = videoRotation == 270 || videoRotation == 90;
                mIsBurstCapturing.set(true);
                this.isFrontMirror = isFrontMirror;
            }
            mRenderer.startBurstCapture(screenCaptureWidth, screenCaptureHeight, screenCaptureNum, screenCaptureFps, videoRotation, filePath, new ICameraPreviewScreenCaptureCallback() {
                @Override
                public void onCameraPreviewScreenCaptureNotify(int code, String desc) {
                    // The burst flag is cleared on either outcome, so the mirror-swap branch ends
                    // with the burst.
                    if (code == 0) {
                        mIsBurstCapturing.set(false);
                        burstCaptureListener.onSuccess();
                    } else {
                        mIsBurstCapturing.set(false);
                        burstCaptureListener.onError(-10014, "ACameraPlayerView", "");
                    }
                }
            });
        } else {
            burstCaptureListener.onError(-10013, "ACameraPlayerView", "");
        }
    }

    public int getPreviewFps() {
        return mPreviewFps;
    }

    /**
     * The params are always stored. A rebuild of the clip info is queued only when hasData flips
     * between the old and new params, for example when enabling beauty from an empty state.
     */
    public void setBeautyParams(BytedBeautyParams params) {
        if (mRenderer == null) {
            return;
        }
        if (mCameraParams != null) {
            // Assumes the stored beauty params and the argument are non-null, since both are
            // dereferenced here.
            if (mCameraParams.getBytedBeautyParams().hasData() != params.hasData()) {
                mCameraParams.setBytedBeautyParams(params);
                updateClipRenderInfo();
            } else {
                mCameraParams.setBytedBeautyParams(params);
            }
        }
    }

    public BytedBeautyParams getBeautyParams() {
        if (mCameraParams != null) {
            return mCameraParams.getBytedBeautyParams();
        } else {
            return new BytedBeautyParams();
        }
    }

    /**
     * The comparison is by identity with the shared original instance. Moving to or from it queues
     * a full clip-info refresh, while switching between two non-original filters pushes only the
     * filter array via onFilterChanged.
     */
    public void setStyleFilter(StyleFilter styleFilter) {
        if (mRenderer == null) {
            return;
        }
        if (mCameraParams != null) {
            if (mCameraParams.getStyleFilter() != StyleFilterOriginal.Companion.getInstance() && styleFilter == StyleFilterOriginal.Companion.getInstance()
                    || mCameraParams.getStyleFilter() == StyleFilterOriginal.Companion.getInstance() && styleFilter != StyleFilterOriginal.Companion.getInstance()) {
                mCameraParams.setStyleFilter(styleFilter);
                // The grain data is derived from the filter and the current time, so reapplying
                // the same filter produces a new value.
                mCameraParams.setGrainFilterData(FilterUtils.getGrainFilterData(styleFilter, System.currentTimeMillis()));
                mCameraParams.setFloralBorderFilter(FilterUtils.getFloralBorderFilterData(styleFilter));
                updateClipRenderInfo();
            } else {
                mCameraParams.setStyleFilter(styleFilter);
                mCameraParams.setGrainFilterData(FilterUtils.getGrainFilterData(styleFilter, System.currentTimeMillis()));
                mCameraParams.setFloralBorderFilter(FilterUtils.getFloralBorderFilterData(styleFilter));
                mRenderer.onFilterChanged(getFilterInfos(true));
            }
        }
    }

    public StyleFilter getStyleFilter() {
        if (mCameraParams != null) {
            return mCameraParams.getStyleFilter();
        } else {
            return StyleFilterOriginal.Companion.getInstance();
        }
    }

    /**
     * The stored intensity and the renderer's LUT update are kept in step. Only the renderer call
     * happens when there are no params.
     */
    public void setStyleFilterIntensity(float intensity) {
        if (mRenderer == null) {
            return;
        }
        if (mCameraParams != null) {
            mCameraParams.setStyleFilterIntensity(intensity);
        }
        mRenderer.updateLutStyleFilterIntensity(intensity);
    }

    /**
     * Read from the delegate rather than the params. It returns 1.0 whenever no delegate exists,
     * for example before play() or after destroyResources.
     */
    public float getStyleFilterIntensity() {
        if (mRenderOptionDelegate != null) {
            return mRenderOptionDelegate.getStyleFilterIntensity();
        } else {
            return 1.0f;
        }
    }

    /**
     * onLoadFirstFrame is posted to the UI thread once per play. onLoadSuccess comes from the
     * renderer's prepared callback. onLoadError carries either the GPU check result or a bound
     * renderer failure.
     */
    public interface ILoadListener {
        void onLoadFirstFrame();

        void onLoadSuccess();

        void onLoadError(int code, String extra1, String extra2);
    }

    /**
     * Receives the renderer's preview surfaces when they are created and is told when they are
     * released.
     */
    public interface ISurfaceListener {
        void onSurfaceCreate(Surface[] surface);

        void onSurfaceUpdate(Surface surface, Long timestampNS);

        void onSurfaceDestroy();
    }

    /**
     * Shared by recording and timelapse. onError receives local codes -10012 and -10015 or the
     * pipeline's own codes, and onRecordFirstFrame fires once per start.
     */
    public interface IRecordListener {
        void onStart();

        void onComplete();

        void onError(int code, String extra1, String extra2);

        void onRecordFirstFrame(long timestampNS);
    }

    /**
     * Errors use -10013 when no renderer exists and -10014 when the capture callback reports a
     * non-zero code.
     */
    public interface ICaptureListener {

        void onSuccess();

        void onError(int code, String extra1, String extra2);
    }

    public interface IBurstCaptureListener {

        void onSuccess();

        void onError(int code, String extra1, String extra2);
    }

    /**
     * onComplete receives the path now being written, and onError receives either a save result
     * code or an unexpected event number.
     */
    public interface StartNextRecordCallback {
        void onComplete(String currentPath);

        void onError(int code, String des);
    }

    /**
     * Native GL hook attached to the preview and burst render paths. Apart from logging, its only
     * active behavior is in onDrawToTexture.
     */
    private class BytedBeautyNativeGlListner implements NativeGlListner {
        private Size mLastTextureSize = null;

        private boolean usePipeline = false;

        public BytedBeautyNativeGlListner(boolean usePipeline) {
            this.usePipeline = usePipeline;
        }

        @Override
        public void onCreateGlResource(CallerType callerType, Object o) {
            sLogger.d("onCreateGlResource() callerType = " + callerType);
        }

        @Override
        public void onDestoryGlResource(CallerType callerType, Object o) {
            sLogger.d("onDestroyGlResource() callerType = " + callerType);
        }

        @Override
        public int onDrawToTexture(NativeGLFilter.TextureInfo[] textureInfo, CallerType callerType, Object o) {
            // Returning 0 is the fallback for every case that does not apply: missing params, no
            // textures, another caller type, or empty beauty params.
            if (mCameraParams == null) {
                return 0;
            }
            if (textureInfo == null || textureInfo.length <= 0) {
                return 0;
            }
            if (callerType != CallerType.BYTEDANCE_BEAUTY || !mCameraParams.getBytedBeautyParams().hasData()) {
                return 0;
            }
            int[] ids = new int[textureInfo.length];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = textureInfo[i].id;
            }

            // When all checks pass, the first input texture's id is returned.
            return ids[0];
        }

        @Override
        public void updateFilterParams(int i, Object o, Object o1) {
        }
    }

}

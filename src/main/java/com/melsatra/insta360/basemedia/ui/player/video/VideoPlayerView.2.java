package com.melsatra.insta360.basemedia.ui.player.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender;
import com.melsatra.graphicpath.render.rendermodel.RenderModelType;
import com.melsatra.graphicpath.ui.GraphicView;
import com.melsatra.insbase.joml.Matrix4f;
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.IFinishable;
import com.melsatra.insta360.basemedia.ui.player.delegate.CropViewRectDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.ExtraViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.PlayerExtraViewDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.ProxyDelegate;
import com.melsatra.insta360.basemedia.ui.player.delegate.RenderOptionDelegate;
import com.melsatra.insta360.basemedia.ui.player.gesture.GestureController;
import com.melsatra.insta360.basemedia.ui.player.gesture.PlayerViewGestureDetector;
import com.melsatra.insta360.basemedia.ui.player.listener.IGestureListener;
import com.melsatra.insta360.basemedia.ui.player.listener.IPositionConvertListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ITimeConvertListener;
import com.melsatra.insta360.basemedia.ui.player.utils.DeFringeContextHolder;
import com.melsatra.insta360.basemedia.ui.player.utils.GraphicViewSurfaceFormatUtil;
import com.melsatra.insta360.basemedia.ui.player.video.monitor.ReplayPhase;
import com.melsatra.insta360.basemedia.util.QuaternionUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 视频播放 View
 * <p>
 * 双WorkUrl的情况下:
 * 通过调用{@link IPlayVideoParams#getWorkUrlQualityType()}选择VideoParams中对应的PlaybackParams。
 */
@SuppressWarnings({"UnusedReturnValue", "unused"})
public class VideoPlayerView extends FrameLayout implements LifecycleObserver, ITimeConvertListener, IPositionConvertListener {
    static final MediaLogger sLogger = MediaLogger.getLogger(VideoPlayerView.class);
    // 检测（isApplyDetect / 车牌模糊检测）使用的线程
    private Handler mDetectHandler;
    private HandlerThread mDetectHandlerThread;

    // The name only labels the task; run just forwards to the wrapped runnable.
    public class RunnableWithName implements Runnable {
        private final String name;
        private final Runnable runnable;

        public RunnableWithName(String name, Runnable runnable) {
            this.name = name;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            runnable.run();
        }

        public String getName() {
            return name;
        }
    }

    private IProjectParams mProjectParams;
    protected IPlayVideoParams mPlayVideoParams;

    private List<ExtraViewDelegate> mExtraViewDelegateList;
    private List<RenderOptionDelegate> mRenderOptionDelegateList;
    private List<CropViewRectDelegate> mCropViewRectDelegateList;
    private PlayerExtraViewDelegate mPlayExtraViewDelegate;
    private BMGPreviewerSessionRender mRender;
    private GraphicView mGraphicView;
    private View mPowerPanoControllerView;
    boolean mIsResourcesAvailable;//标识资源是否可用
    volatile int mPlayId;
    private IGestureListener mGestureListener;
    private GestureController mGestureController;
    private TimeInfo mTimeInfo;
    private boolean mHasFirstFrameDecode;
    private Lifecycle mLifecycle;
    private int mId;
    private ImageView mLoadingImageView;

    private PlayerViewGestureDetector mPowerPanoGestureDetector = new PlayerViewGestureDetector(new PlayerViewGestureDetector.IGestureListener() {
        @Override
        public void onDown(MotionEvent event) {
            if (mGestureListener != null) {
                mGestureListener.onDown(event);
            }
        }

        @Override
        public void onTap(MotionEvent event) {
            if (mGestureListener != null) {
                mGestureListener.onTap(event);
            }
        }

        @Override
        public boolean onScroll(MotionEvent event, float distanceX, float distanceY) {
            if (mRender != null && mPlayVideoParams != null && mPlayVideoParams.isGestureHorizontalEnabled()) {
                Pair<Float, Float> transition = getGraphViewTransition();
                Pair<Integer, Integer> graphSize = getGraphSize();
                float offsetX;
                float rotateDistance;
                // 先平移放大后的视图，平移到边缘后剩余的距离用于旋转
                if (distanceX > 0) {
                    // Pan the zoomed view first; only the distance left over once an edge is
                    // reached turns into yaw. maxOffset is how far the view can still move left
                    // before its right edge meets the content edge. For example, width 1000,
                    // scaleX 2 and transition.first -200 give maxOffset -300.
                    float maxOffset = -(graphSize.first * (mGraphicView.getScaleX() - 1.0f) / 2.0f + transition.first);
                    // Clamp the move to [maxOffset, 0], so a leftward drag never pushes the view
                    // right. With maxOffset -300 and distanceX 400, offsetX is -300.
                    offsetX = Math.min(Math.max(maxOffset, -distanceX), 0.0f);
                } else {
                    float maxOffset = graphSize.first * (mGraphicView.getScaleX() - 1.0f) / 2.0f - transition.first;
                    offsetX = Math.max(Math.min(maxOffset, -distanceX), 0.0f);
                }
                // Whatever panning could not absorb is rotated instead. In the example, -400 -
                // (-300) = -100.
                rotateDistance = -distanceX - offsetX;
                mGraphicView.setX(mGraphicView.getX() + offsetX);
                // One full zoomed graph width of drag equals one turn (2π), since the divisor is
                // width times scaleX. In the example, 100 / 1000 / 2 * 2π adds about 0.314 rad to
                // the first clip's yaw.
                float yaw = (float) (mProjectParams.getVideoParamsList().get(0).getPowerPanoRotateYaw()
                        + -rotateDistance / graphSize.first / mGraphicView.getScaleX() * 2.0f * Math.PI);
                mRender.onUpdatePlaneSphereRotation(QuaternionUtils.eulerToQuat(yaw, 0.0f, 0.0f).get(new Matrix4f()));
                // Write the same yaw to every clip so they stay in step, because the next scroll
                // reads its base yaw only from index 0.
                for (IVideoParams videoParams : mProjectParams.getVideoParamsList()) {
                    videoParams.setPowerPanoRotateYaw(yaw);
                }
            }
            if (mGestureListener != null) {
                mGestureListener.onScroll(event, event, distanceX, distanceY);
            }
            // Returning false leaves the touch stream with the detector's caller.
            return false;
        }

        @Override
        public void onZoom(float focusX, float focusY, float scale, float lastScale) {
            if (mGestureListener != null) {
                mGestureListener.onZoom();
            }
        }

        @Override
        public void onActionUp() {
            if (mGestureListener != null) {
                mGestureListener.onUp();
            }
        }

        @Override
        public void onZoomStart(float[] startPoints, float[] endPoints) {
        }
    });

    volatile String SubThreadWriteRunnableName = "";
    private boolean mHasLoggerT = false;

    public VideoPlayerView(@NonNull Context context) {
        super(context);
        initView();
    }

    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        this.mId = EventIdUtils.getEventId();
        initLoadingImageView();
        resetParams();
    }

    private void initFinishListenerIfAvailable() {
        Context context = getContextUpdated();
        if (context instanceof IFinishable) {
            ((IFinishable) context).addFinishListener(mFinishListener);
        }
    }

    private void deinitFinishListenerIfAvailable() {
        Context context = getContextUpdated();
        if (context instanceof IFinishable) {
            ((IFinishable) context).removeFinishListener(mFinishListener);
        }
    }

    private void initLoadingImageView() {
        mLoadingImageView = new ImageView(getContext());
        mLoadingImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mLoadingImageView.setVisibility(GONE);
        addView(mLoadingImageView);
    }

    private void initDetectHandlerIfNeed() {
        // The detect thread is created once and reused for later resource builds.
        if (mDetectHandlerThread == null) {
            mDetectHandlerThread = new HandlerThread("VideoPlayerView-detect");
            mDetectHandlerThread.start();
            mDetectHandler = new Handler(mDetectHandlerThread.getLooper());
        }
    }

    public void setLifecycle(Lifecycle lifecycle) {
        this.mLifecycle = lifecycle;
    }

    public GestureController getGestureController() {
        return mGestureController;
    }

    /**
     * 更新用于调用 addFinishListener / removeFinishListener 方法的 Context
     *
     * @param context 另外 Context 实例，用于调用 removeFinishListener 方法
     */
    public void updateContext(Context context) {
        // A null context is ignored, so the current context and its listener stay.
        if (context == null) {
            return;
        }
        // Detach from the old context before switching, so the previous one does not keep a finish
        // listener.
        deinitFinishListenerIfAvailable();
        mContextUpdated = context;
        initFinishListenerIfAvailable();
    }

    private Context mContextUpdated;

    /**
     * 获取尝试更新过后的 Context 实例，若调用过 {@link #updateContext(Context)} 方法，则返回新 Context，否则返回 View 自身 Context
     *
     * @return mContextUpdated
     */
    public Context getContextUpdated() {
        // Falls back to the View's own context until updateContext has been called.
        if (mContextUpdated != null) {
            return mContextUpdated;
        }
        return getContext();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        if (mProjectParams == null || mPlayVideoParams == null) {
            return;
        }
        // A play id of -1 marks nothing playing. Resume restarts playback only when auto-play is
        // set.
        if (mPlayId == -1 && mPlayVideoParams.isAutoPlayWhenOnResume()) {
            play();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        final Context context = getContextUpdated();
        // Resources are released only when the Activity is really finishing. A configuration
        // change keeps them, and a non-Activity context never releases them here.
        if (context instanceof Activity) {
            if (!((Activity) context).isChangingConfigurations()) {
                sLogger.i("onDestroy " + this + " (Activity finishing), mIsResourcesAvailable: " + mIsResourcesAvailable);
                destroyResources(true);
                if (mLifecycle != null) {
                    mLifecycle.removeObserver(this);
                    mLifecycle = null;
                }
            } else {
                sLogger.i("onDestroy " + this + " (Activity configuration changing), mIsResourcesAvailable: " + mIsResourcesAvailable);
            }
        } else {
            sLogger.i("onDestroy " + this + " (not Activity), mIsResourcesAvailable: " + mIsResourcesAvailable);
        }
    }

    // Phase order matters. Views must exist before they are sized, and the renderer before the
    // controller.
    final void createResources() {
        sLogger.d("createResources");
        executePlaybackPhase(ReplayPhase.CREATE_VIEWS, this::createViews);
        executePlaybackPhase(ReplayPhase.CALCULATE_GRAPHIC_VIEW, this::calculateGraphicViewSize);
        executePlaybackPhase(ReplayPhase.CREATE_RENDER, this::createRenderer);
        executePlaybackPhase(ReplayPhase.CREATE_CONTROLLER, this::createController);
        // The detect thread is started only when one of the two detect options is on.
        if (mPlayVideoParams.isApplyDetect() || mPlayVideoParams.isApplyNumberPlateBlurringDetect()) {
            initDetectHandlerIfNeed();
        }
        // The flag is set only after every phase has run, so onSizeChanged never resizes a partly
        // built view set.
        mIsResourcesAvailable = true;
    }

    // Extra view sizes are computed before the renderer and controller are bound to the play id.
    final void bindResources(int playId) {
        sLogger.d("bindResources");
        executePlaybackPhase(ReplayPhase.CALCULATE_EXTRA_VIEW_SIZE, this::calculateExtraViewSize);
        bindRenderer(playId);
        executePlaybackPhase(ReplayPhase.BIND_CONTROLLER, this::bindController);
    }

    final void bindMediaInfoBean(List<RenderOptionDelegate> renderOptionDelegateList, HashMap<Integer, Pair<PlaybackParams, PlaybackParams>> previewWorkIdQualityTypePairMap, IProjectParams projectParams, IPlayVideoParams playVideoParams, List<ProxyDelegate> proxyDelegates) {
        for (int i = 0; i < renderOptionDelegateList.size(); i++) {
            // The map entry for index i is read only after this call for the same index.
            preparePlayingMediaInfoBean(i, previewWorkIdQualityTypePairMap, projectParams, playVideoParams, proxyDelegates);

            RenderOptionDelegate option = renderOptionDelegateList.get(i);
            Pair<PlaybackParams, PlaybackParams> pair = previewWorkIdQualityTypePairMap.get(i);
            // A missing map entry falls back to the clip's own params. Indices beyond the video
            // params list reuse index 0.
            option.setMediaInfoBean(pair != null ? pair.first :
                    projectParams.getVideoParamsList().get(i >= projectParams.getVideoParamsList().size() ? 0 : i).getPlaybackParamByType(playVideoParams.getWorkUrlQualityType()));
        }
    }

    public Pair<Integer, Integer> getGraphSize() {
        if (mGraphicView != null) {
            FrameLayout.LayoutParams params = getGraphicViewContentLayoutParams();
            return new Pair<>(params.width, params.height);
        }
        // The fallback is 1x1, not 0x0, because onScroll divides by the width.
        return new Pair<>(1, 1);
    }


    /**
     * 构建去紫边 context
     */
    final void buildDePurpleContext(IProjectParams projectParams, IPlayVideoParams playVideoParams, List<RenderOptionDelegate> renderOptionDelegateList) {
        if (projectParams != null && projectParams.getVideoParamsList() != null) {
            for (int i = 0; i < projectParams.getVideoParamsList().size(); i++) {
                IVideoParams videoParams = projectParams.getVideoParamsList().get(i);
                if (videoParams != null && videoParams.isDePurpleFilterOn()) {
                    RenderModelType type = renderOptionDelegateList.get(i).getRenderModelType(playVideoParams.getRenderModelType());
                    // The defringe context is loaded per clip that has the filter on, using the
                    // current graph size and that clip's render model type.
                    int err = DeFringeContextHolder.getInstance().load(videoParams.getCameraType(), getGraphSize(), false, type.getType());
                    sLogger.i("defringe load result: " + err);
                }
            }
        }
    }


    public Pair<Float, Float> getGraphViewTransition(){
        if (mGraphicView != null) {
            FrameLayout.LayoutParams params = getGraphicViewContentLayoutParams();
            FrameLayout.LayoutParams aspectParams = getGraphicViewLayoutParams();
            // The result is the content's left/top inset inside the graphic view plus the view's
            // current offset, so it follows panning.
            float leftSpace = (aspectParams.width - params.width) / 2.0f;
            float topSpace = (aspectParams.height - params.height) / 2.0f;
            float x = leftSpace + mGraphicView.getX();
            float y = topSpace + mGraphicView.getY();
            return new Pair<>(x, y);
        } else {
            return new Pair<>(0f, 0f);
        }

    }

    private void createViews() {
        if (mGraphicView == null) {
            boolean useTextureView = shouldUseTextureView(mPlayVideoParams.isUseTextureView());
            mGraphicView = new GraphicView(getContext(), useTextureView, GraphicViewSurfaceFormatUtil.getSurfaceFormat());
            mGraphicView.setBackgroundColor(getGraphicViewBackgroundColor());
            mGraphicView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mGraphicView.setOnTouchListener((v, event) -> {
                FrameLayout.LayoutParams params = getGraphicViewContentLayoutParams();
                FrameLayout.LayoutParams viewParams = getGraphicViewLayoutParams();
                // Shift the touch point so coordinates are relative to the content area, not the
                // whole graphic view. For example, content 1080x607 in a 1080x1920 view shifts y
                // by -656.
                int topSpace = (viewParams.height - params.height) / 2;
                int leftSpace = (viewParams.width - params.width) / 2;
                event.offsetLocation(-leftSpace, -topSpace);
                boolean handled;
                // When an extra view consumes the touch, the controller still gets the event, but
                // as ACTION_CANCEL, so any gesture in progress ends. Either way the touch is
                // consumed.
                if (mPlayExtraViewDelegate.onGraphicTouchEvent(event)) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    if (mGestureController != null) {
                        mGestureController.onUpdate(event, v);
                    }
                    handled = true;
                } else {
                    if (mGestureController != null) {
                        mGestureController.onUpdate(event, v);
                    }
                    handled = true;
                }
                return handled;
            });
            mGraphicView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Clip render info is only refreshed once the first frame has decoded and a
                    // renderer exists.
                    if (mGraphicView != null && mHasFirstFrameDecode && mRender != null) {
                        updateClipRenderInfo();
                    }
                }
            });
            // Index 0 keeps the render surface beneath the loading image and every overlay added
            // later.
            addView(mGraphicView, 0);
            // A non-opaque TextureView lets the view background show through transparent pixels.
            if (mGraphicView.getChildCount() > 0 && mGraphicView.getChildAt(0) instanceof TextureView) {
                ((TextureView) mGraphicView.getChildAt(0)).setOpaque(false);
            }
        }
        for (ExtraViewDelegate delegate : mExtraViewDelegateList) {
            delegate.createView(VideoPlayerView.this);
        }
        mPlayExtraViewDelegate.createView(VideoPlayerView.this);
        // This view is added last, so it sits on top of every other child and takes touches while
        // visible. It starts hidden. Each call creates and adds a new one.
        mPowerPanoControllerView = new View(getContext());
        mPowerPanoControllerView.setVisibility(View.GONE);
        mPowerPanoControllerView.setBackgroundColor(Color.TRANSPARENT);
        mPowerPanoControllerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPowerPanoControllerView.setOnTouchListener((v, event) -> {
            mPowerPanoGestureDetector.onTouchEvent(event, v);
            return true;
        });
        mPowerPanoControllerView.setEnabled(mPlayVideoParams.isGestureEnabled());
        addView(mPowerPanoControllerView);
    }

    private void calculateViewsSize() {
        calculateGraphicViewSize();
        calculateExtraViewSize();
    }

    // The graphic view is skipped until createViews has built it.
    private void calculateGraphicViewSize() {
        if (mGraphicView == null) {
            return;
        }
        mGraphicView.setLayoutParams(getGraphicViewLayoutParams());
    }

    private void calculateExtraViewSize() {
        withTryWriteLock(new RunnableWithName("calculateExtraViewSize" , () -> {
            List<Integer> clipIndexList = new ArrayList<>();
            List<int[]> previewRatios = new ArrayList<>();
            if (mTimeInfo != null) {
                for (int currentClipIndex : mTimeInfo.getClipIndexList()) {
                    clipIndexList.add(currentClipIndex);
                    if (mRenderOptionDelegateList != null) {
                        // Ratios are gathered in clip index order, one per active clip, and only
                        // when render delegates exist.
                        previewRatios.add(mRenderOptionDelegateList.get(currentClipIndex).getRenderRatio(mProjectParams.getScreenRatio()));
                    }
                }
            }
            int clipLength = 0;
            if (mExtraViewDelegateList != null) {
                clipLength = mExtraViewDelegateList.size();
                for (int i = 0; i < clipLength; i++) {
                    ExtraViewDelegate delegate = mExtraViewDelegateList.get(i);
                    if (delegate != null) {
                        // Extra views for clips that are currently active get true; all others get
                        // false.
                        if (clipIndexList.contains(i)) {
                            delegate.updateExtraViewSize(getGraphicViewContentLayoutParams(), true);
                        } else {
                            delegate.updateExtraViewSize(getGraphicViewContentLayoutParams(), false);
                        }
                    }

                }
            }
            if (mPlayExtraViewDelegate != null) {
                mPlayExtraViewDelegate.updateExtraViewSize(getGraphicViewContentLayoutParams(), previewRatios);
            }
        }));
    }

    private void calculateLoadingViewSize() {
        if (mLoadingImageView != null) {
            mLoadingImageView.setLayoutParams(getGraphicViewContentLayoutParams());
        }
    }

    private FrameLayout.LayoutParams getGraphicViewLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        if (mPlayVideoParams != null && mPlayVideoParams.isScreenRecordMode()) {//录屏模式下，渲染视图大小和VideoPlayerView一样大
            params.width = getMeasuredWidth();
            params.height = getMeasuredHeight();
        } else {
            params = getGraphicViewContentLayoutParams();
        }
        params.gravity = Gravity.CENTER;
        return params;
    }

    private FrameLayout.LayoutParams getGraphicViewContentLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        int[] screenRatio = mProjectParams != null ? mProjectParams.getScreenRatio() : null;
        // A ratio of {-1, -1} means no fixed ratio, so the content takes the measured size.
        if (screenRatio != null && !Arrays.equals(screenRatio, new int[]{-1, -1})) {
            int layoutWidth = getWidth();
            int layoutHeight = getHeight();
            // Fit the screen ratio inside the view. For example, 1920x1080 at 9:16 gives 1920*16/9
            // = 3413, which is more than 1080, so the content is 607x1080. A 1080x1920 view at
            // 16:9 gives 1080x607. Integer division truncates. With a zero height this always
            // falls to the width-based branch.
            if (layoutWidth * screenRatio[1] / screenRatio[0] > layoutHeight && layoutHeight > 0) {
                params.width = screenRatio[0] * layoutHeight / screenRatio[1];
                params.height = layoutHeight;
            } else {
                params.width = layoutWidth;
                params.height = layoutWidth * screenRatio[1] / screenRatio[0];
            }
        } else {
            params.width = getMeasuredWidth();
            params.height = getMeasuredHeight();
        }
        params.gravity = Gravity.CENTER;
        return params;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        sLogger.d("onSizeChanged, width: " + oldw + " to " + w + ", height: " + oldh + " to " + h);
        calculateLoadingViewSize();
        if (mIsResourcesAvailable) {
            calculateViewsSize();
            // Re-measure with exact sizes so the graphic view's measured size matches its new
            // layout params before the crop rect is computed from it.
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            measure(widthMeasureSpec, heightMeasureSpec);
            List<Integer> clipIndexList = new ArrayList<>();
            if (mTimeInfo != null) {
                clipIndexList = mTimeInfo.getClipIndexList();
            }
            // Only the first active clip's crop rect is applied.
            if (isPrepared() && applyCrop() && clipIndexList.size() > 0) {
                int currentClipId = clipIndexList.get(0);
                mRender.updateViewRect(mCropViewRectDelegateList.get(currentClipId).getViewRect(getCurrentFrameTime(),new int[]{mGraphicView.getMeasuredWidth(), mGraphicView.getMeasuredHeight()}));
            }
        }
    }
}

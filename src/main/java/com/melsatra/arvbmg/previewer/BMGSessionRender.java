/*
 * Declares a render session's contract rather than its behaviour. Its only state is a weak
 * reference to the GraphicView it draws on, set by bindView. The Callbacks interface carries
 * source events for the main stream and, through its onSub* methods, for the sub stream.
 * PreviewerRenderCallback is called while a frame renders and can return data that shapes it, such
 * as clip render info, view rects, matrices and lottie setup. LottieSetupInfo is the value such a
 * callback returns for a lottie layer, and ObjectControllerCallback returns object states for an
 * object cut scene.
 */
package com.melsatra.arvbmg.previewer;

import com.melsatra.algorithm.SingleTargetTrackInfo;
import com.melsatra.algorithm.StapleTrackResult;
import com.melsatra.algorithm.deeptrack.DeepTrackInfo;
import com.melsatra.arvbmg.exporter.ViewRect;
import com.melsatra.arvbmg.render.filter.BlendImageInfo;
import com.melsatra.arvbmg.render.lottie.transform.LottieUpdateInfo;
import com.melsatra.graphicpath.ui.GraphicView;
import com.melsatra.insbase.joml.Matrix4f;

import java.lang.ref.WeakReference;

/**
 * A render session of the engine.
 */
public class BMGSessionRender {
    /** The view the session draws on. */
    private WeakReference<GraphicView> view;

    /**
     * Each call replaces the earlier reference. Because the reference is weak, binding does not
     * keep the view alive, so any reader of view must treat a null from get() as a view already
     * collected. Passing null stores a reference whose get() is always null.
     */
    public void bindView(GraphicView graphicView) {
        view = new WeakReference<>(graphicView);
    }

    /** What a lottie layer is set up with (see RenderModelUtil.createCompositeRenderModel). */
    public static class LottieSetupInfo {
        public RenderRect mRenderRect;
        /**
         * Both arrays start null because the class has no initializers, so a callback that sets
         * neither returns a layer with no clip infos and no filters.
         */
        public ClipRenderInfo[] mClipRenderInfos;
        public ClipRenderInfo.FilterInfo[] mFilterInfos;
        /**
         * Starts false like every unset boolean here, so a callback has to set it explicitly.
         */
        public boolean enable;

        /** The render size, and the outgoing (out) and incoming (in) content rects in it, normalized. */
        public static class RenderRect {
            public int renderWidth;
            public int renderHeight;
            /**
             * Each rect is given by a min and a max per axis, so its width is max minus min:
             * contentOutMinX 0.25 and contentOutMaxX 0.75 give an outgoing rect half the render
             * width wide.
             */
            public float contentOutMinX;
            public float contentOutMaxX;
            public float contentOutMinY;
            public float contentOutMaxY;
            public float contentInMinX;
            public float contentInMaxX;
            public float contentInMinY;
            public float contentInMaxY;
        }
    }

    /** Asks for the moving object's states (one a clip) when a frame of an object cut scene renders. */
    public interface ObjectControllerCallback {
        /**
         * The firstFrame flag tells the opening frame of the cut scene apart from later ones, and
         * the returned array holds the object states for the frame being rendered.
         */
        com.melsatra.arvbmg.Applets.PanoTransPlusAnimation.ObjectState[] onGetObjectControllerState(boolean firstFrame);
    }

    /** What the session tells of its source: preparing, seeking, buffering, failing, of the main and the sub stream. */
    public interface Callbacks {
        void onPreparedBefore();

        void onPrepared();

        void onPrepareCacheProgress(int i);

        /**
         * The two ints let a listener report reload progress, for example currentIndex 2 with
         * totalRetryCount 5.
         */
        void onReload(int currentIndex, int totalRetryCount);

        void onReloadBegin();

        void onEncounterBadFrame(double v, int retry);

        void onSeek(int internalSegmentId, int frameNumInsegment, String seekTo, String seekFrom);

        void onSeekOptOutput(int internalSegmentId, int frameNumInsegment, String seekTo, String seekFrom);

        void onDashStreamChanged(int index);

        void onComplete(int eof);

        void onFail(int errno, String message, String description);

        void onSkipNotKeyFrame();

        void onReBuffer(int numAccessUnits, int streamNum);

        void onDecodeReport(int numFrames, int streamNum);

        /**
         * The onSub* methods below mirror the main-stream ones above, so a listener that follows
         * both streams needs separate state for each.
         */
        void onSubStreamPrepared();

        void onSubPrepareCacheProgress(int i);

        void onSubReload(int currentIndex, int totalRetryCount);

        void onSubStreamSeek(int internalSegmentId, int frameNumInsegment, String seekTo, String seekFrom);

        void onSubStreamFail(int errno, String message, String description);

        void onSubStreamReBuffer(int numAccessUnits, int streamNum);

        void onSubStreamDecodeReport(int numFrames, int streamNum);

        void onFpsNotify(double fps);

        void onStartLoading();

        void onStopLoading();

        void onLifecyclePause();

        void onLifecycleResume();

        void onLifecycleDestroy();
    }

    /** What the session asks and tells while it renders each frame. */
    public interface PreviewerRenderCallback {
        void onRenderBefore();

        void onRenderNotify(int event, int newIndex, int oldIndex);

        void onFrameRender(int sceneId, double time, double width, double height, double ratio);

        void onSubStreamFrameRender(int sceneId, double time, double dispWidth, double dispHeight, double ratio);

        /**
         * Besides the frame size and ratio, this passes the cut-scene pose: an enable flag, a
         * mode, a position (posX, posY, posZ), a scale and whether stabilization is on.
         */
        void onCutSceneFrameRender(int sceneId, double time, double dispWidth, double dispHeight, double ratio, boolean enable,
                                   int mode, double posX, double posY, double posZ, double scale, boolean enableStab);

        boolean onMultiviewFrameRender(int sceneId, double time, double dispWidth, double dispHeight, double viewIdx);

        Matrix4f onSkyMirrorRender(int sceneId, double time, double dispWidth, double dispHeight, double ratio);

        MultiViewRectInfo onUpdateMultiviewInfo(int sceneId, double time, double dispWidth, double dispHeight, double ratio);

        ViewRect onUpdateViewRect(int sceneId, double time, double dispWidth, double dispHeight, double ratio);

        /**
         * Lets the listener supply the ClipRenderInfo for one clip, chosen by its index and a
         * render model value.
         */
        ClipRenderInfo onGetClipRenderInfo(int clipIndex, int renderModel);

        LottieSetupInfo onLottieSetup(int clipIndex, int imageWidth, double imageHeiht, int frame);

        LottieUpdateInfo onLottieUpdate(int clipIndex, int frame, double time);

        void onTrackStart(String s, boolean b);

        /**
         * Receives one tracking update: a track id, a time in milliseconds, the screen centre on
         * x, and three arrays holding the subjects' x positions, y positions and sizes.
         */
        void onTrackUpdate(int trackId, long milliseconds, float screenCenterX, float[] subjectPositionX,
                           float[] subjectPositionY, float[] subjectSize);

        void onStopTrack(long milliseconds);

        BlendImageInfo onTrackFlash(int index, double width, double height, double time);

        void onStapleTrackResult(StapleTrackResult result);

        void onStapleTrackStop();

        void onStapleTrackError(int code);

        void onSingleTargetTrackResult(SingleTargetTrackInfo.TrackResult result);

        void onSingleTargetTrackStop(int i);

        void onSingleTargetTrackError(int i);

        void onDeepTrackSingleTargetResult(DeepTrackInfo.DeepTrackResult deepTrackResult);

        void onDeepTrackSingleTargetResultError(int i);

        void onDeepTrackSingleTargetSkeletonCount(int i);
    }
}

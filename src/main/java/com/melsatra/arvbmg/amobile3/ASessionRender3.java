package com.melsatra.arvbmg.amobile3;

import com.melsatra.algorithm.StapleTrackResult;
import com.melsatra.arvbmg.previewer.BMGSessionRender;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.previewer.MultiViewRectInfo;
import com.melsatra.arvbmg.render.filter.BlendImageInfo;
import com.melsatra.arvbmg.render.lottie.transform.LottieUpdateInfo;

/**
 * A render session of the amobile3 (phone camera) pipeline: what it tells of its source and asks
 * and tells while it renders each frame.
 */
public class ASessionRender3 extends BMGSessionRender {

    /** What a lottie layer is set up with. */
    public static class LottieSetupInfo extends BMGSessionRender.LottieSetupInfo {
    }

    /** What the session tells of its source, its recording and its lifecycle. */
    public interface Callbacks {
        void onPrepared();

        void onComplete(int arg0);

        void onFail(int errorCode, String domain, String desc);

        void onLifecycleDestroy();

        void onLifecyclePause();

        void onLifecycleResume();

        void onPrepareCacheProgress(int arg0);

        void onReBuffer(int arg0, int arg1);

        void onSeek(int seekId, int milisencond, String tag, String desc);

        void onStartLoading();

        void onStopLoading();

        void onTakePhotoFinsh(int arg0, String arg1);

        void onFpsNotify(double v);

        void onFirstPreviewTimestampNs(long arg0);

        void onRecordTimestampNs(long arg0);

        void onDecodeReport(int frames, int latency);

        void onClipRenderInfoChangeTaskRun();
    }

    /** What the session asks and tells while it renders each frame. */
    public interface APreviewerRenderCallback {
        void onClipRenderInfoChange();

        void onRenderFps(double v);

        void onRenderBefore();

        void onRenderNotify(int type, int arg1, int arg2);

        void onFrameRender(int i, double v, double v1, double v2, double v3);

        LottieSetupInfo onLottieSetup(int i, int alignType, double offsetY);

        void onCutSceneFrameRender(int i, double v, double v1, double v2, double v3, int i1, double v4, double v5, double v6, double v7);

        LottieUpdateInfo onLottieUpdate(int i, int alignType, double offsetY);

        ClipRenderInfo onGetClipRenderInfo(int i);

        void onTrackStart(String s, boolean b);

        void onStopTrack(long timestampNs);

        void onTrackUpdate(int i, long time, float v, float[] floats, float[] floats1, float[] floats2);

        void onSubStreamFrameRender(int i, double v, double v1, double v2, double v3);

        MultiViewRectInfo onUpdateMultiviewInfo(int i, double v, double v1, double v2, double v3);

        boolean onMultiviewFrameRender(int i, double v, double v1, double v2, double v3);

        BlendImageInfo onTrackFlash(int type, double width, double height, double confidence);

        void onStapleTrackStop();

        void onStapleTrackError(int errorCode);

        void onStapleTrackResult(StapleTrackResult result);
    }
}

package com.melsatra.arvbmg.exporter;

import com.melsatra.arvbmg.Applets.ResourceManagerInterface;
import com.melsatra.arvbmg.Applets.SkySegment;
import com.melsatra.arvbmg.previewer.BMGSessionRender;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.previewer.MultiViewRectInfo;
import com.melsatra.arvbmg.render.filter.BlendImageInfo;
import com.melsatra.arvbmg.render.lottie.transform.LottieUpdateInfo;
import com.melsatra.insbase.joml.Matrix4f;

/**
 * The engine's export of a project (clips, background music) to a video.
 */
public class OneRenderExport extends OneExport {

    /** Exports the clips, with the music, as info says, asking callback for each frame's render. */
    public OneRenderExport(ExporterClip[] clips, ExporterBGM bgm, BMGExportInfo info, RenderExportCallback callback) {
        super(nativeCreate(clips, bgm, info, callback), "OneRenderExport");
    }

    /** Sound effects mixed in at their times in the video. */
    public native void setAudioEffectClips(ExporterAudioClip[] clips);

    @Override
    public native void start();

    @Override
    public native void cancel();

    @Override
    public native void release();

    @Override
    public native double getProgress();

    @Override
    public native long getEstimateSize();

    @Override
    public native long getEstimateSize(long durationMs);

    @Override
    public native void setDebug(boolean debug);

    private static native long nativeCreate(ExporterClip[] clips, ExporterBGM bgm, BMGExportInfo info, RenderExportCallback callback);

    /** What the export asks and tells while it renders each frame. */
    public interface RenderExportCallback {
        ClipRenderInfo onGetClipRenderInfo(int clipIndex);

        void onFrameRender(int index, double frameTime, double dispWidth, double dispHeight, double extArg, int sceneId, boolean isPrimary);

        void onCutSceneFrameRender(int index, double time, double mode, double scale, double rotate, double shake, int sceneId,
                                   double primaryPhase, double secondaryPhase, double primaryTransform, double secondaryTransform, double anchor);

        BMGSessionRender.LottieSetupInfo onLottieSetup(int clipIndex, int imageScrollSpeed, double x, double y, double z, double w);

        LottieUpdateInfo onLottieUpdate(int clipIndex, int imageScrollSpeed, double x, double y, double z);

        BlendImageInfo onTrackFlash(int index, double x, double y, double z);

        ViewRect onViewRect(int index, double frameTime, double dispWidth, double dispHeight);

        SkySegment onSkySegmentSetup();

        ResourceManagerInterface onResourceManagerSetup(int time);

        BlockDenoiseData onBlockDenoiseDataSetup(int clipIndex);

        DashBoardImage onGetDashboard(int clipIndex, double type, double width, double height);

        boolean onMultiviewFrameRender(int index, double frameTime, double dispWidth, double dispHeight, double extArg);

        Matrix4f onSkyMirrorRender(int index, double x, double y, double z, double w);

        MultiViewRectInfo onUpdateMultiviewInfo(int index, double frameTime, double dispWidth, double dispHeight, double extArg);
    }
}

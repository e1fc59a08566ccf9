// Stand-in for the engine's project-to-video export (the native engine is not rebuilt): it encodes no video, so start() writes nothing and reports an ExportError through the state callback; the size estimate is the bitrate over the clips' trimmed length.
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
    private final ExporterClip[] mClips;
    private final BMGExportInfo mInfo;
    private ExporterAudioClip[] mAudioEffectClips;

    public OneRenderExport(ExporterClip[] clips, ExporterBGM bgm, BMGExportInfo info, RenderExportCallback callback) {
        super(nativeCreate(clips, bgm, info, callback), "OneRenderExport");
        mClips = clips;
        mInfo = info;
    }

    /** Sound effects mixed in at their times in the video. */
    public void setAudioEffectClips(ExporterAudioClip[] clips) {
        mAudioEffectClips = clips;
    }

    @Override
    public void start() {
        onExportStateNotify(0, -1, new ExportError("OneRenderExport", -1, "the stand-in engine encodes no video"));
    }

    @Override
    public void cancel() {
        onExportStateNotify(1, 0, null);
    }

    @Override
    public void release() {
        if (!mReleased) {
            mReleased = true;
            free();
        }
    }

    @Override
    public double getProgress() {
        return 0;
    }

    @Override
    public long getEstimateSize() {
        double durationMs = 0;
        for (ExporterClip clip : mClips == null ? new ExporterClip[0] : mClips) {
            durationMs += clip.trimEndMs - clip.trimStartMs;
        }
        return getEstimateSize((long) durationMs);
    }

    @Override
    public long getEstimateSize(long durationMs) {
        return mInfo == null ? 0 : (long) mInfo.bitrate * durationMs / 8000;
    }

    @Override
    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    private static long nativeCreate(ExporterClip[] clips, ExporterBGM bgm, BMGExportInfo info, RenderExportCallback callback) {
        return newNativeRef();
    }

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

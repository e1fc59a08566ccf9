// Stand-in for the native media pipeline that the core media SDK's Previewer drives (the engine is
// not rebuilt). The files play as one clip on the previewer session stand-in's media clock: a media
// config's trim range, or plain sources from 0 to the first file's duration as the VideoAsset stand-in
// reads it. The session's prepare, seek and end go to [notifier] as PREPARE, SEEK and COMPLETE, the
// two numbers as PlayerEngine reads them (error code 0; for a seek, its id), then isPlaying and
// isSeeking as text. The session's other callbacks tell nothing the previewer notifies.
package com.melsatra.inskmp.coremediasdk.previewer

import android.os.Handler
import android.os.Looper
import com.melsatra.algorithm.SingleTargetTrackInfo
import com.melsatra.algorithm.StapleTrackResult
import com.melsatra.algorithm.deeptrack.DeepTrackInfo
import com.melsatra.arvbmg.exporter.ViewRect
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender
import com.melsatra.arvbmg.previewer.BMGPreviewerSource
import com.melsatra.arvbmg.previewer.BMGSessionRender
import com.melsatra.arvbmg.previewer.ClipRenderInfo
import com.melsatra.arvbmg.previewer.MultiViewRectInfo
import com.melsatra.arvbmg.render.filter.BlendImageInfo
import com.melsatra.arvbmg.render.lottie.transform.LottieUpdateInfo
import com.melsatra.graphicpath.render.source.VideoAsset
import com.melsatra.insbase.joml.Matrix4f

internal class PreviewerPlayback : BMGSessionRender.Callbacks, BMGSessionRender.PreviewerRenderCallback {
    var notifier: ((PreviewerNotifyType, Int, Int, String, String) -> Unit)? = null
    private val session = BMGPreviewerSessionRender(null, 0, this, this, Handler(Looper.getMainLooper()))
    private var source = BMGPreviewerSource()
    var durationMs = 0.0
        private set
    var isSeeking = false
        private set
    val positionMs: Double
        get() = session.playbackProgress.clockTime
    val isPlaying: Boolean
        get() = session.isPlaying
    var volume: Float
        get() = session.volume.toFloat()
        set(value) {
            session.volume = value.toDouble()
        }

    fun setClip(urls: Array<String>, trimStartMs: Double, trimEndMs: Double) {
        durationMs = trimEndMs - trimStartMs
        source = BMGPreviewerSource().apply {
            addFileClip(urls, true, trimStartMs, trimEndMs, trimEndMs, 0.0, emptyArray(), 0.0, 1.0, 0.0, 0.0, null, 0f, 0f, 0.0, 0, 0, 0)
        }
    }

    fun setFiles(urls: Array<String>) = setClip(urls, 0.0, VideoAsset(urls.first(), null).videoDurationS() * 1000)

    fun prepare(timeMs: Double) = session.rebuildRenderWithSource(source, null, timeMs)

    fun play() = session.start()

    fun pause() = session.pause()

    fun seek(timeMs: Double, pauseAfterSeek: Boolean): Long {
        if (pauseAfterSeek) {
            session.pause()
        }
        isSeeking = true
        return session.seek(timeMs).toLong()
    }

    fun destroy() = session.terminate()

    private fun tell(type: PreviewerNotifyType, extra: Int) {
        notifier?.invoke(type, 0, extra, isPlaying.toString(), isSeeking.toString())
    }

    override fun onPrepared() = tell(PreviewerNotifyType.PREPARE, 0)

    override fun onSeek(internalSegmentId: Int, frameNumInsegment: Int, seekTo: String, seekFrom: String) {
        isSeeking = false
        tell(PreviewerNotifyType.SEEK, frameNumInsegment)
    }

    override fun onComplete(eof: Int) = tell(PreviewerNotifyType.COMPLETE, 0)

    override fun onPreparedBefore() {}
    override fun onPrepareCacheProgress(i: Int) {}
    override fun onReload(currentIndex: Int, totalRetryCount: Int) {}
    override fun onReloadBegin() {}
    override fun onEncounterBadFrame(v: Double, retry: Int) {}
    override fun onSeekOptOutput(internalSegmentId: Int, frameNumInsegment: Int, seekTo: String, seekFrom: String) {}
    override fun onDashStreamChanged(index: Int) {}
    override fun onFail(errno: Int, message: String, description: String) {}
    override fun onSkipNotKeyFrame() {}
    override fun onReBuffer(numAccessUnits: Int, streamNum: Int) {}
    override fun onDecodeReport(numFrames: Int, streamNum: Int) {}
    override fun onSubStreamPrepared() {}
    override fun onSubPrepareCacheProgress(i: Int) {}
    override fun onSubReload(currentIndex: Int, totalRetryCount: Int) {}
    override fun onSubStreamSeek(internalSegmentId: Int, frameNumInsegment: Int, seekTo: String, seekFrom: String) {}
    override fun onSubStreamFail(errno: Int, message: String, description: String) {}
    override fun onSubStreamReBuffer(numAccessUnits: Int, streamNum: Int) {}
    override fun onSubStreamDecodeReport(numFrames: Int, streamNum: Int) {}
    override fun onFpsNotify(fps: Double) {}
    override fun onStartLoading() {}
    override fun onStopLoading() {}
    override fun onLifecyclePause() {}
    override fun onLifecycleResume() {}
    override fun onLifecycleDestroy() {}
    override fun onRenderBefore() {}
    override fun onRenderNotify(event: Int, newIndex: Int, oldIndex: Int) {}
    override fun onFrameRender(sceneId: Int, time: Double, width: Double, height: Double, ratio: Double) {}
    override fun onSubStreamFrameRender(sceneId: Int, time: Double, dispWidth: Double, dispHeight: Double, ratio: Double) {}
    override fun onCutSceneFrameRender(sceneId: Int, time: Double, dispWidth: Double, dispHeight: Double, ratio: Double, enable: Boolean,
                                       mode: Int, posX: Double, posY: Double, posZ: Double, scale: Double, enableStab: Boolean) {}
    override fun onMultiviewFrameRender(sceneId: Int, time: Double, dispWidth: Double, dispHeight: Double, viewIdx: Double) = false
    override fun onSkyMirrorRender(sceneId: Int, time: Double, dispWidth: Double, dispHeight: Double, ratio: Double): Matrix4f? = null
    override fun onUpdateMultiviewInfo(sceneId: Int, time: Double, dispWidth: Double, dispHeight: Double, ratio: Double): MultiViewRectInfo? = null
    override fun onUpdateViewRect(sceneId: Int, time: Double, dispWidth: Double, dispHeight: Double, ratio: Double): ViewRect? = null
    override fun onGetClipRenderInfo(clipIndex: Int, renderModel: Int): ClipRenderInfo? = null
    override fun onLottieSetup(clipIndex: Int, imageWidth: Int, imageHeiht: Double, frame: Int): BMGSessionRender.LottieSetupInfo? = null
    override fun onLottieUpdate(clipIndex: Int, frame: Int, time: Double): LottieUpdateInfo? = null
    override fun onTrackStart(s: String, b: Boolean) {}
    override fun onTrackUpdate(trackId: Int, milliseconds: Long, screenCenterX: Float, subjectPositionX: FloatArray,
                               subjectPositionY: FloatArray, subjectSize: FloatArray) {}
    override fun onStopTrack(milliseconds: Long) {}
    override fun onTrackFlash(index: Int, width: Double, height: Double, time: Double): BlendImageInfo? = null
    override fun onStapleTrackResult(result: StapleTrackResult) {}
    override fun onStapleTrackStop() {}
    override fun onStapleTrackError(code: Int) {}
    override fun onSingleTargetTrackResult(result: SingleTargetTrackInfo.TrackResult) {}
    override fun onSingleTargetTrackStop(i: Int) {}
    override fun onSingleTargetTrackError(i: Int) {}
    override fun onDeepTrackSingleTargetResult(deepTrackResult: DeepTrackInfo.DeepTrackResult) {}
    override fun onDeepTrackSingleTargetResultError(i: Int) {}
    override fun onDeepTrackSingleTargetSkeletonCount(i: Int) {}
}

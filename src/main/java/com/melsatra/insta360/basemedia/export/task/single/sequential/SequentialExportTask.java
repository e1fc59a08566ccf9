/*
 * Runs a single export through a sequential BMG exporter, leaving preparation, duration estimate,
 * the 709 flag, sphericity and the native callback to subclasses. beforeBMGExport checks the
 * export params, runs prepareSequentialExport and creates the watermark delegate. getOneExport
 * then builds the exporter from the background audio and a BMGExportInfo that uses that delegate.
 * startBMGExport wraps the base export in a stall timeout, drops the codec reference taken in
 * getOneExport, and retries with software encoding or decoding on matching failures. stopExport
 * sets a cancel flag that turns a later failure into the cancel result, and releaseAll also resets
 * each clip's stabilizer.
 */
package com.melsatra.insta360.basemedia.export.task.single.sequential;

import com.melsatra.arvbmg.exporter.BMGExportInfo;
import com.melsatra.arvbmg.exporter.BMGSequentialExporter;
import com.melsatra.arvbmg.exporter.ExporterAudioClip;
import com.melsatra.graphicpath.render.source.ImageAsset;
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils;
import com.melsatra.inskmp.editsdk.work.asset.AssetBridge;
import android.os.Handler;
import android.os.Looper;

import com.melsatra.insta360.basemedia.export.ExportTaskConfig;
import com.melsatra.insta360.basemedia.export.IExportTask;
import com.melsatra.insta360.basemedia.export.task.ExportTaskUtils;
import com.melsatra.insta360.basemedia.export.task.GetOneExportResult;
import com.melsatra.insta360.basemedia.export.task.single.ISingleExportListener;
import com.melsatra.insta360.basemedia.export.task.single.SingleExportTask;
import com.melsatra.insta360.basemedia.export.task.single.params.video.IExportVideoParams;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.delegate.WatermarkDelegate;
import com.melsatra.insta360.basemedia.ui.player.utils.BMGUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.JniCallbackWrapperUtils;
import com.melsatra.insta360.basemedia.ui.player.video.IProjectParams;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;
import com.melsatra.insta360.basemedia.util.GPUUtil;
import com.melsatra.insta360.basemedia.util.TimeoutHelper;

import java.util.Arrays;
import java.util.List;

public abstract class SequentialExportTask extends SingleExportTask {

    private static final MediaLogger sLogger = MediaLogger.getLogger(
            SequentialExportTask.class);

    /**
     * The 10-bit choice is taken from the project once, here at construction.
     */
    public SequentialExportTask(int id, IProjectParams projectParams,
                                IExportVideoParams exportVideoParams, ISingleExportListener exportListener) {
        super(id, exportListener);
        mProjectParams = projectParams;
        mExportVideoParams = exportVideoParams;
        mExportVideoParams.setEnable10bitDepth(
                ExportTaskUtils.isEnable10BitExport(mProjectParams));
        mExportListener = exportListener;
    }

    /**
     * The same listener is also handed to the base class.
     */
    protected ISingleExportListener mExportListener;

    /**
     * Event id from the latest getOneExport call, used to release the codec reference after the
     * export returns.
     */
    private int mCodecId;

    /**
     * Created in beforeBMGExport and read by getBMGExportInfo, so getOneExport must come after a
     * successful beforeBMGExport.
     */
    private WatermarkDelegate mWatermarkDelegate;

    private IProjectParams mProjectParams;

    private IExportVideoParams mExportVideoParams;

    private boolean mIsCanceled;

    /** Stops an export that makes no progress for the stall timeout; subclasses recount it on progress. */
    protected TimeoutHelper mTimeoutHelper = new TimeoutHelper(new Handler(Looper.getMainLooper()));

    @Override
    protected IExportTask.ExportResult beforeBMGExport() {
        // A non-null result means the export params are rejected; it is returned before any
        // preparation runs.
        IExportTask.ExportResult result = ExportTaskUtils.getErrorExportResultByExportVideoParams(
                mExportVideoParams);
        if (result != null) {
            return result;
        }

        // Subclass preparation returns 0 on success; any other code stops here before the base
        // preparation.
        int ret = prepareSequentialExport();
        if (ret != 0) {
            // -13017: the sequential export was canceled
            if (ret == -13017) {
                result = new IExportTask.ExportResult(1, -13017, null);
            } else {
                result = new IExportTask.ExportResult(0, ret, "prepareSequentialExport failed!");
            }
            return result;
        }

        // Created only after preparation succeeds; the base class then continues.
        mWatermarkDelegate = new WatermarkDelegate(mProjectParams);
        return super.beforeBMGExport();
    }

    @Override
    protected GetOneExportResult getOneExport() {
        // A cancel before the exporter is built returns without taking a codec reference.
        if (isCanceled()) {
            return new GetOneExportResult(null, new IExportTask.ExportResult(1, 0, null));
        }

        // Each call takes a fresh id and adds a reference for the current decoder and encoder
        // choice; startBMGExport removes it once the export returns.
        mCodecId = EventIdUtils.getEventId();
        ExportTaskUtils.addCodecReference(mCodecId, mExportVideoParams.isUseSoftwareDecoder(),
                mExportVideoParams.isUseSoftwareEncoder());
        BMGSequentialExporter exporter = new BMGSequentialExporter(getBgmAudioClip(),
                getBMGExportInfo(), getEstimateDuration(), isSupport709(), getSequentialExportCallback());
        return new GetOneExportResult(exporter, null);
    }

    @Override
    public IExportTask.ExportResult startBMGExport() {
        // A stall calls stopExport, which sets mIsCanceled, so a timed-out export that then fails
        // is reported as the -13017 cancel result.
        mTimeoutHelper.setTimeoutCallback(this::stopExport);
        mTimeoutHelper.startCountTimeout(ExportTaskConfig.getExportStallTimeoutMs());
        IExportTask.ExportResult result = super.startBMGExport();
        ExportTaskUtils.removeCodecReference(mCodecId, mExportVideoParams.isUseSoftwareDecoder(),
                mExportVideoParams.isUseSoftwareEncoder());

        // state 2: export succeeded
        if (result.getState() != 2) {
            // Cancel is checked before the retry checks, so no retry follows a stop or a stall.
            if (mIsCanceled) {
                result = new IExportTask.ExportResult(1, -13017, null);
            } else if (ExportTaskUtils.isExportFailForHardwareEncode(result)) {
                // Output from the failed attempt is removed before retrying. This branch retries
                // once through the base method, with no further failure check.
                deleteExportFiles();
                sLogger.e("open hardware encoder failed, use software encoder instead!");
                mExportVideoParams.setUseSoftwareEncoder(true);
                sLogger.w("retry export");
                result = super.startBMGExport();
                ExportTaskUtils.removeCodecReference(mCodecId, mExportVideoParams.isUseSoftwareDecoder(),
                        mExportVideoParams.isUseSoftwareEncoder());
            } else if (ExportTaskUtils.isExportFailForDualStreamFrameFormatDifferent(result)) {
                deleteExportFiles();
                sLogger.t(new Exception("dual stream frame format is different, use software decoder instead!"));
                mExportVideoParams.setUseSoftwareDecoder(true);
                sLogger.w("retry export");
                // Retries through this method, so the timeout restarts and a hardware-encoder
                // failure on this attempt can still lead to the software-encoder retry.
                result = startBMGExport();
            }
        }

        // Runs after the attempts on every path, including after retries.
        mTimeoutHelper.stopCountTimeout();
        return result;
    }

    protected abstract int prepareSequentialExport();

    protected abstract long getEstimateDuration();

    protected abstract boolean isSupport709();

    /**
     * Raw callback from the subclass; getOneExport only uses the wrapped form.
     */
    protected abstract BMGSequentialExporter.SequentialExportCallback getSequentialCallback();

    private BMGSequentialExporter.SequentialExportCallback getSequentialExportCallback() {
        return JniCallbackWrapperUtils.wrapBMGSequentialExporterSequentialExportCallback(
                getSequentialCallback());
    }

    @Override
    public void stopExport() {
        synchronized (this) {
            mIsCanceled = true;
        }
        super.stopExport();
    }

    protected boolean isCanceled() {
        return mIsCanceled;
    }

    private ExporterAudioClip getBgmAudioClip() {
        // Null when the project has no background music.
        return mProjectParams.containsBgmData() ?
                BMGUtils.prepareExporterAudioClip(mProjectParams.getBgmUrl(),
                        mProjectParams.getBgmWeight(),
                        mProjectParams.getBgmOffset(),
                        mProjectParams.getBgmRange(),
                        true) : null;
    }

    protected abstract boolean isSpherical();

    private BMGExportInfo getBMGExportInfo() {
        // Output size comes from the export params. The profile argument is "baseline" only with
        // the software encoder and empty otherwise.
        BMGExportInfo info = new BMGExportInfo(mExportVideoParams.getPath(),
                mProjectParams.getCacheCutSceneProjectPath(),
                getExportWidth(),
                getExportHeight(),
                mExportVideoParams.getBitrate(),
                mExportVideoParams.getFps(), mExportVideoParams.isTurnBack(), isSpherical(),
                false, false, mExportVideoParams.getMp4Type(), mExportVideoParams.getMetaDataMake(),
                mExportVideoParams.getMetaDataModel(), null, mExportVideoParams.getPriorityFpsNum(),
                mExportVideoParams.getPriorityFpsDen(), mExportVideoParams.isUseSoftwareDecoder(),
                mExportVideoParams.isUseSoftwareEncoder(), mExportVideoParams.isEnable10bitDepth(),
                "veryfast", mExportVideoParams.isUseSoftwareEncoder() ? "baseline" : "", "zerolatency", 1, 0, false, false, true, true,
                false, mExportVideoParams.getStarrySkyK(), -1, true, mExportVideoParams.getSequentialTimeScaleFactor(),
                0, 0, mExportVideoParams.getStarTailLength(), mExportVideoParams.isStarPano(),
                mExportVideoParams.getStarImageWidth(),
                mExportVideoParams.getStarImageHeight(), 0.8f);

        // The watermark goes in only when the delegate allows it for the export's apply flag; the
        // float rect from the delegate is cut to ints.
        if (mWatermarkDelegate.isWatermarkEnabled(mExportVideoParams.isApplyWatermark())) {
            ImageAsset watermarkAsset = AssetBridge.INSTANCE.createImageAsset(mProjectParams.getWatermarkResourcesPath());
            if (watermarkAsset.parse(256).parseResult) {
                float[] rect = mWatermarkDelegate.getWatermarkRect(getExportWidth(), getExportHeight(),
                        watermarkAsset.getWidth(), watermarkAsset.getHeight(), false);
                info.setWaterMark((int) rect[0], (int) rect[1], (int) rect[2], (int) rect[3],
                        mProjectParams.getWatermarkResourcesPath(), 0.0);
            } else {
                // A failed parse is logged, and the export goes on without a watermark.
                sLogger.t(new RuntimeException("watermark parse failed"));
            }
        }

        return info;
    }

    @Override
    public int getGPUExpectWidth() {
        // The GPU size comes from the project and the export's quality type, not from the output
        // size.
        return GPUUtil.getMaxGPUExpectWidth(mProjectParams, mExportVideoParams.getWorkUrlQualityType());
    }

    @Override
    public int getGPUExpectHeight() {
        return GPUUtil.getMaxGPUExpectHeight(mProjectParams, mExportVideoParams.getWorkUrlQualityType());
    }

    @Override
    protected int getExportWidth() {
        return mExportVideoParams.getWidth();
    }

    @Override
    protected int getExportHeight() {
        return mExportVideoParams.getHeight();
    }

    @Override
    public String logInfo() {
        StringBuilder builder = new StringBuilder();
        // Yields for example "[a.mp4][b.mp4] ---> out.mp4", with one bracketed URL array per clip
        // at the export quality.
        for (IVideoParams videoParams : mProjectParams.getVideoParamsList()) {
            builder.append(Arrays.toString(videoParams.getPlaybackParamByType(mExportVideoParams.getWorkUrlQualityType()).urls));
        }
        builder.append(" ---> ");
        builder.append(mExportVideoParams.getPath());
        return builder.toString();
    }

    @Override
    public void releaseAll() {
        super.releaseAll();
        // The base release runs first, and the stabilizers are reset after it.
        resetStabilizer();
    }

    /**
     * A null project, list or entry is skipped rather than causing a failure.
     */
    private void resetStabilizer() {
        if (mProjectParams == null) {
            return;
        }
        List<IVideoParams> videoParamsList = mProjectParams.getVideoParamsList();
        if (videoParamsList == null) {
            return;
        }
        for (IVideoParams videoParams : videoParamsList) {
            if (videoParams == null) {
                continue;
            }
            videoParams.resetStabilizer();
        }
    }
}

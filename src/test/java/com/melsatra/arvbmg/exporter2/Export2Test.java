/*
 * Tests Export2's callback delivery and its static format choices. Engine-side calls such as
 * onProgress or onError are posted to the Handler given with setStateCallback. They reach the
 * callback only when the main looper runs, in call order, and they are dropped when no handler is
 * set. The static helpers pick an ExportFormat2 from flag holders such as GetExportFormatInfo2,
 * and isCopyHwAccel decides from a GetCopyHwAccelInfo.
 */
package com.melsatra.arvbmg.exporter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Export2Test {

    /** Records the callbacks in the order they arrive. */
    private static class Recorder implements Export2.Export2StateCallback {
        final List<String> calls = new ArrayList<>();

        @Override public void onProgress(double percent, double duration, double lastMediaTime, boolean isExportVideo) { calls.add("progress " + percent); }
        @Override public void onError(int errorCode, String type, String errorMsg) { calls.add("error " + errorCode + " " + errorMsg); }
        @Override public void onComplete() { calls.add("complete"); }
        @Override public void onCancel() { calls.add("cancel"); }
        @Override public void onInterrupt() { calls.add("interrupt"); }
        @Override public void onInfoNotify(int type, String tag, String msg) { calls.add("info " + type); }
        @Override public void onResumeableError(int errorCode, String errmsg, String msg) { calls.add("resumeable " + errorCode); }
        /**
         * The remaining callbacks are not needed here and record nothing.
         */
        @Override public void onCorrectRate(String fileName, int type, int line, int code, String errmsg) { }
        @Override public void onUpdateThumbnail(int errorCode, FrameExporterSample sample) { }
        @Override public void OnExportClipAlgoInfo(ExporterClipAlgoInfo algoInfo) { }
        @Override public void OnBadFrameNotify(int clipIndex, long badAudio, long badVideo) { }
    }

    @Test
    public void engineProgressAndResultReachTheCallbackOnItsHandler() {
        Export2 export = new Export2(0, "Export2Test") { };
        Recorder recorder = new Recorder();
        export.setStateCallback(recorder, new Handler(Looper.getMainLooper()));

        export.onProgress(0.5, 10, 5, true);
        export.onError(7, "decode", "bad frame");
        export.onComplete();
        // Nothing arrives before the looper runs, so the calls were posted rather than made
        // directly.
        assertTrue(recorder.calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        // Delivery keeps call order, and the recorder leaves out onError's type argument.
        assertEquals(List.of("progress 0.5", "error 7 bad frame", "complete"), recorder.calls);
    }

    @Test
    public void eachPerformanceEventKeepsItsOwnData() {
        Export2 export = new Export2(0, "Export2Test") { };
        List<String> delivered = new ArrayList<>();
        // Recorder does not implement onExportPerformance, so the interface gives it a default
        // body that this subclass overrides.
        export.setStateCallback(new Recorder() {
            @Override
            public void onExportPerformance(INSTotalExportVideoData total, INSSingleExportClipData clip, String dataJson) {
                delivered.add(dataJson);
            }
        }, new Handler(Looper.getMainLooper()));

        export.onExportPerformance(null, null, "clip 1");
        export.onExportPerformance(null, null, "clip 2");
        shadowOf(Looper.getMainLooper()).idle();

        // Both events are queued before either is delivered, yet each keeps its own string instead
        // of both showing clip 2.
        assertEquals(List.of("clip 1", "clip 2"), delivered);
    }

    @Test
    public void callbacksWithoutAHandlerAreDropped() {
        Export2 export = new Export2(0, "Export2Test") { };
        Recorder recorder = new Recorder();
        export.setStateCallback(recorder, null);

        export.onProgress(0.5, 10, 5, true);
        export.onCancel();
        // Idling the looper shows that the calls were not queued for later either.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(recorder.calls.isEmpty());
    }

    @Test
    public void exportFormatFollowsEncoderAndFilters() {
        Export2.GetExportFormatInfo2 info = new Export2.GetExportFormatInfo2();
        info.enableX264Encode = true;
        assertEquals(Export2.ExportFormat2.FMT_YUV_I420, Export2.getExportFormat(info));
        info.enableX264Encode = false;
        // X264 encoding asks for planar I420 and otherwise NV12; a null info throws
        // IllegalArgumentException.
        assertEquals(Export2.ExportFormat2.FMT_NV12, Export2.getExportFormat(info));
        assertThrows(IllegalArgumentException.class, () -> Export2.getExportFormat(null));

        info.enableDenoise = true;
        // With denoise on, the info's starting enable10BitExport value gives the 10-bit MSB
        // format, and turning 10-bit off gives I420.
        assertEquals(Export2.ExportFormat2.FMT_YUV420P10_MSB, Export2.getRenderExportFormat(info));
        info.enable10BitExport = false;
        assertEquals(Export2.ExportFormat2.FMT_YUV_I420, Export2.getRenderExportFormat(info));
    }

    @Test
    public void clipExportFormatTakesHardwareBuffersOnlyWhereTheyFit() {
        Export2.GetClipExportFormatInfo info = new Export2.GetClipExportFormatInfo();
        info.enableAE = true;
        info.enable10BitExport = false;
        info.exportWidth = 1920;
        info.exportHeight = 1080;
        // With AE on and 8-bit output, 1920 by 1080 takes hardware buffers.
        assertEquals(Export2.ExportFormat2.FMT_AHARDWAREBUFFER, Export2.getClipRenderExportFormat(info));
        info.exportWidth = 11520;
        // At 11520 wide the same settings fall back to NV12, and with enableNap off to I420, so
        // enableNap's starting value is what gives NV12.
        assertEquals(Export2.ExportFormat2.FMT_NV12, Export2.getClipRenderExportFormat(info));
        info.enableNap = false;
        assertEquals(Export2.ExportFormat2.FMT_YUV_I420, Export2.getClipRenderExportFormat(info));
        info.enableAE = false;
        info.withProject = true;
        info.enable10BitExport = true;
        info.enableNap = true;
        // Without AE, a project with 10-bit and enableNap on, still at 11520 wide, gets P010.
        assertEquals(Export2.ExportFormat2.FMT_P010, Export2.getClipRenderExportFormat(info));
    }

    @Test
    public void copyHwAccelWhenFramesAreInsertedOrReadByTheCpu() {
        Export2.GetCopyHwAccelInfo info = new Export2.GetCopyHwAccelInfo();
        info.mClipRenderInfo = new ClipRenderInfo();
        // A fresh ClipRenderInfo needs no copy.
        assertFalse(Export2.isCopyHwAccel(info));
        info.mClipRenderInfo.setInputFrameCpuAccessRequired(true);
        // Requiring CPU access to input frames turns the copy on.
        assertTrue(Export2.isCopyHwAccel(info));
        info.mClipRenderInfo = null;
        info.orginalFrameInsert = true;
        // A null ClipRenderInfo is accepted, and inserting original frames alone turns the copy
        // on.
        assertTrue(Export2.isCopyHwAccel(info));
    }
}

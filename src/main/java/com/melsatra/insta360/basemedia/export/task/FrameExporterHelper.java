/*
 * Reads decoded frames from one video for export, either every frame or only key frames. Frames
 * can be picked at a target time, after a time gap, or after skipping a count of frames.
 * mLastFrameTime remembers the last position and decides whether to read forward, discarding
 * skipped samples with free(), or to seek. The sequence is construct, prepare, then any mix of
 * seek and next* calls, and release at the end.
 */
package com.melsatra.insta360.basemedia.export.task;

import com.melsatra.arvbmg.exporter.FrameExporter;
import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.ui.player.utils.LoadExtraUtils;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;

public class FrameExporterHelper {

    private final FrameExporter mFrameExporter;

    /**
     * Null means no known position, set after a seek or when a read returns no frame; it forces
     * the next time-based call to seek or read plainly.
     */
    private Double mLastFrameTime;

    public FrameExporterHelper(FrameExporterWrapper frameExporter) {
        mFrameExporter = frameExporter;
    }

    public FrameExporterHelper(IVideoParams videoParams, boolean useLrv) {
        // Extra data is loaded into videoParams before the exporter is built from its work.
        LoadExtraUtils.loadExtraData(videoParams, useLrv, "FrameExporterHelper", -1);
        {
            // The low-resolution work is used only when requested and valid; otherwise the main
            // work is used. Both are opened at HIGH quality.
            if (useLrv) {
                IWorkV2 innerLrvWork = videoParams.getInnerLrvWork();
                if (innerLrvWork != null && innerLrvWork.isValid()) {
                    mFrameExporter = FrameExporterWrapper.getFrameExporterWrapperFromWork(innerLrvWork,
                            WorkUrlQualityType.HIGH);
                } else {
                    mFrameExporter = FrameExporterWrapper.getFrameExporterWrapperFromWork(videoParams.getInnerWork(),
                            WorkUrlQualityType.HIGH);
                }
            } else {
                mFrameExporter = FrameExporterWrapper.getFrameExporterWrapperFromWork(videoParams.getInnerWork(),
                        WorkUrlQualityType.HIGH);
            }
        }
    }

    public int prepare() {
        return prepare(false);
    }

    public int prepare(boolean withCtBin) {
        // Always asks the exporter for a sphere list with support flag 4; only withCtBin varies.
        return mFrameExporter.prepare(withCtBin, true, 4);
    }

    public int seek(double pts) {
        return seek(pts, false);
    }

    public int seek(double pts, boolean seekToKeyFrame) {
        // Clearing the position makes the next interval-based read start from whatever frame
        // follows the seek.
        mLastFrameTime = null;
        return mFrameExporter.seek(pts, seekToKeyFrame);
    }

    public FrameExporterSample getFrameWithTime(double time) {
        return getFrameWithTime(time, true);
    }

    public FrameExporterSample getFrameWithTime(double time, boolean withCtBin) {
        // Seeks when there is no known position, when the target is more than 1000 ms past the
        // last frame, or when it is at or before the last frame. Otherwise it reads forward. For
        // example, with a last frame at 500, a request for 800 reads forward, 2000 seeks, and 400
        // seeks.
        if (mLastFrameTime == null || (time - mLastFrameTime > 1000) || (time <= mLastFrameTime)) {
            seek(time);
            return nextVideoFrame();
        }
        // On this path mLastFrameTime is updated from the returned frame.
        FrameExporterSample sample = mFrameExporter.nextVideoFrame();
        // Frames earlier than the target are freed and skipped; the first frame at or after it is
        // returned.
        while (sample != null && sample.getSrcTsMs() < time) {
            sample.free();
            sample = mFrameExporter.nextVideoFrame();
        }
        if (sample != null) {
            mLastFrameTime = sample.getSrcTsMs();
        } else {
            mLastFrameTime = null;
        }
        return sample;
    }

    public FrameExporterSample nextVideoFrame() {
        FrameExporterSample frameExporterSample = mFrameExporter.nextVideoFrame();
        if (frameExporterSample != null) {
            mLastFrameTime = frameExporterSample.getSrcTsMs();
        } else {
            mLastFrameTime = null;
        }
        return frameExporterSample;
    }

    public FrameExporterSample nextVideoFrameWithTimeInterval(double time) {
        // With no known position the interval can't be measured, so the next frame is returned as
        // is.
        if (mLastFrameTime == null) {
            return nextVideoFrame();
        }
        double expectedTime = mLastFrameTime + time;
        FrameExporterSample sample = mFrameExporter.nextVideoFrame();
        // Gaps under 1000 ms are covered by reading forward and gaps of 1000 ms or more by a
        // key-frame seek. For example, last 1000 with a gap of 500 skips every frame before 1500.
        if (time < 1000) {
            while (sample != null && sample.getSrcTsMs() < expectedTime) {
                sample.free();
                sample = mFrameExporter.nextVideoFrame();
            }
            if (sample != null) {
                // The target time is stored rather than the frame's own timestamp, so later gaps
                // build on an even grid of 1000+500+500… instead of drifting with frame timing.
                mLastFrameTime = expectedTime;
            } else {
                mLastFrameTime = null;
            }
            return sample;
        }
        // Seeking clears mLastFrameTime, and nextVideoFrame then sets it from the frame found.
        seek(expectedTime, true);
        return nextVideoFrame();
    }

    public FrameExporterSample nextVideoFrameWithCountInterval(int interval) {
        // Discards interval frames and returns the next one: 2 returns the third frame read, and 0
        // or a negative value returns the very next frame.
        FrameExporterSample sample = mFrameExporter.nextVideoFrame();
        while (sample != null && interval > 0) {
            interval--;
            sample.free();
            sample = mFrameExporter.nextVideoFrame();
        }
        if (sample != null) {
            mLastFrameTime = sample.getSrcTsMs();
        } else {
            mLastFrameTime = null;
        }
        return sample;
    }

    public FrameExporterSample nextVideoKeyFrame() {
        FrameExporterSample frameExporterSample = mFrameExporter.nextVideoKeyFrame();
        if (frameExporterSample != null) {
            mLastFrameTime = frameExporterSample.getSrcTsMs();
        } else {
            mLastFrameTime = null;
        }
        return frameExporterSample;
    }

    /**
     * Same logic as nextVideoFrameWithTimeInterval over key frames only, with a read-forward
     * threshold of 2000 ms instead of 1000.
     */
    public FrameExporterSample nextVideoKeyFrameWithTimeInterval(double time) {
        if (mLastFrameTime == null) {
            return nextVideoKeyFrame();
        }
        double expectedTime = mLastFrameTime + time;
        FrameExporterSample sample = mFrameExporter.nextVideoKeyFrame();
        if (time < 2000) {
            while (sample != null && sample.getSrcTsMs() < expectedTime) {
                sample.free();
                sample = mFrameExporter.nextVideoKeyFrame();
            }
            if (sample != null) {
                mLastFrameTime = expectedTime;
            } else {
                mLastFrameTime = null;
            }
            return sample;
        }
        seek(expectedTime, true);
        return nextVideoKeyFrame();
    }

    public FrameExporterSample nextVideoKeyFrameWithCountInterval(int interval) {
        FrameExporterSample sample = mFrameExporter.nextVideoKeyFrame();
        while (sample != null && interval > 0) {
            interval--;
            sample.free();
            sample = mFrameExporter.nextVideoKeyFrame();
        }
        if (sample != null) {
            mLastFrameTime = sample.getSrcTsMs();
        } else {
            mLastFrameTime = null;
        }
        return sample;
    }

    public FrameExporterSample nextFrame(int frameTypeId) {
        // 0 selects every frame and any other id selects key frames only; the two interval
        // dispatchers use the same rule.
        if (frameTypeId == 0) {
            return nextVideoFrame();
        } else {
            return nextVideoKeyFrame();
        }
    }

    public FrameExporterSample nextFrameWithTimeInterval(int frameTypeId, double timeInterval) {
        if (frameTypeId == 0) {
            return nextVideoFrameWithTimeInterval(timeInterval);
        } else {
            return nextVideoKeyFrameWithTimeInterval(timeInterval);
        }
    }

    public FrameExporterSample nextFrameWithCountInterval(int frameTypeId, int countInterval) {
        if (frameTypeId == 0) {
            return nextVideoFrameWithCountInterval(countInterval);
        } else {
            return nextVideoKeyFrameWithCountInterval(countInterval);
        }
    }

    public void release() {
        // Releases the exporter and then frees it, so the helper can't be used after this call.
        mFrameExporter.release();
        mFrameExporter.free();
    }
}

/*
 * Snapshot saved by checkResultInner once a result passes its checks: the view transform, the
 * source frame time from the finalized context, and the wall-clock time in milliseconds.
 */
package com.melsatra.insta360.basemedia.ui.player.video.detector;

import com.melsatra.graphicpath.render.engine.Transform;

public class DetectRecordInfo {
    // 记录的ViewTransform
    public Transform mTransform;

    // 记录时刻的源视频时间
    public double mDetectSrcTime;

    // 记录时刻的时间，毫秒时间戳
    public  long mNatureTimeStamp;

    public DetectRecordInfo(Transform transform, double mDetectSrcTime, long mNatureTimeStamp) {
        this.mTransform = transform;
        this.mDetectSrcTime = mDetectSrcTime;
        this.mNatureTimeStamp = mNatureTimeStamp;
    }
}

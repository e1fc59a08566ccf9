/*
 * Builds frame exporters from a work item and ties the decode codec reference count to the
 * exporter's life. prepare registers a reference under a new event id and release removes it. The
 * factory picks the multi-track constructor when the playback params report more than one video
 * track. With no usable URL, a placeholder URL is passed instead of null or an empty list.
 */
package com.melsatra.insta360.basemedia.export.task;

import android.text.TextUtils;

import com.melsatra.arvbmg.exporter.FrameExporter;
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.ui.player.CodecReferenceUtils;

public class FrameExporterWrapper extends FrameExporter {

    /**
     * Set on each prepare so that release removes the same decode reference.
     */
    private int mCodecEventId;

    public static FrameExporterWrapper getFrameExporterWrapper(String[] urls, long extraInfoPos) {
        if (urls == null || urls.length == 0 || (urls.length == 1 && TextUtils.isEmpty(urls[0]))) {
            // urls为空时使用占位地址
            urls = new String[]{"invalid"};
        }
        return new FrameExporterWrapper(urls, extraInfoPos);
    }

    /**
     * The multi-track constructor takes one URL, so only urls[0] is used.
     */
    private static FrameExporterWrapper getFrameExporterWrapper(String[] urls, int videoTrackCount, boolean videoTrackReverse) {
        if (urls == null || urls.length == 0 || (urls.length == 1 && TextUtils.isEmpty(urls[0]))) {
            // urls为空时使用占位地址
            urls = new String[]{"invalid"};
        }
        return new FrameExporterWrapper(urls[0], videoTrackCount, videoTrackReverse);
    }

    public static FrameExporterWrapper getFrameExporterWrapperFromWork(IWorkV2 work, WorkUrlQualityType qualityType) {
        PlaybackParams playbackParams = work.getPlaybackParamsByType(qualityType);
        // More than one video track takes the single-URL multi-track path; otherwise all URLs are
        // used with the extra-info position.
        if (playbackParams.videoTrackCount > 1) {
            return getFrameExporterWrapper(playbackParams.urls, playbackParams.videoTrackCount, playbackParams.videoTrackReverse);
        } else {
            return getFrameExporterWrapper(playbackParams.urls, playbackParams.extraInfoPos);
        }
    }

    private FrameExporterWrapper(String[] urls, long extraInfoPos) {
        super(urls, extraInfoPos);
    }

    private FrameExporterWrapper(String url, int videoTrackCount, boolean videoTrackReverse) {
        super(url, videoTrackCount, videoTrackReverse);
    }

    @Override
    public int prepare(boolean withCtBin, boolean needSphereList, int sphereListSupportFlag) {
        mCodecEventId = EventIdUtils.getEventId();
        CodecReferenceUtils.addDecodeCodeReference(mCodecEventId);
        // The reference is counted before the native prepare runs, so it is held even if prepare
        // returns an error code, until release.
        return super.prepare(withCtBin, needSphereList, sphereListSupportFlag);
    }

    @Override
    public void release() {
        super.release();
        CodecReferenceUtils.removeDecodeCodeReference(mCodecEventId);
    }
}

package com.melsatra.graphicpath.insmedia.previewer2;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the engine's video time picker (the native decoder is not rebuilt): with no frame
 * index to read, a file's time cache names the file, and the picked times step through each
 * cached clip's trimmed range at FRAME_INTERVAL_MS, in one segment per clip.
 */
public class VideoTimePicker {

    static final double FRAME_INTERVAL_MS = 1000.0 / 30;

    /** The picked times of one clip: segment index, time in the segment and time in the clip, by frame. */
    public static class VideoTimeSequence {
        private final int[] mSegmentIndexList;
        private final double[] mSegmentSrcTimeMsList;
        private final double[] mClipSrcTimeMsList;

        VideoTimeSequence(int[] segmentIndexList, double[] segmentSrcTimeMsList, double[] clipSrcTimeMsList) {
            mSegmentIndexList = segmentIndexList;
            mSegmentSrcTimeMsList = segmentSrcTimeMsList;
            mClipSrcTimeMsList = clipSrcTimeMsList;
        }

        public int[] getSegmentIndexList() {
            return mSegmentIndexList;
        }

        public double[] getSegmentSrcTimeMsList() {
            return mSegmentSrcTimeMsList;
        }

        public double[] getClipSrcTimeMsList() {
            return mClipSrcTimeMsList;
        }
    }

    private final Set<String> mCachedUrls = new HashSet<>();
    private VideoTimeSequence[] mResult;

    /** Null when the file does not exist. */
    public static byte[] buildFullVideoTimeCache(String url) {
        if (url == null || !new File(url).isFile()) {
            return null;
        }
        return url.getBytes(StandardCharsets.UTF_8);
    }

    /** Accepts only a cache built for this url. */
    public boolean addFullVideoTimeCache(String url, byte[] cache) {
        if (url == null || cache == null || !url.equals(new String(cache, StandardCharsets.UTF_8))) {
            return false;
        }
        mCachedUrls.add(url);
        return true;
    }

    public void calculate(PreviewerSource source) {
        List<VideoTimeSequence> result = new ArrayList<>();
        List<PreviewerSource.Clip> clips = source.getClips();
        for (int i = 0; i < clips.size(); i++) {
            PreviewerSource.Clip clip = clips.get(i);
            if (clip.isImage || clip.urls.length == 0 || !mCachedUrls.contains(clip.urls[0])) {
                continue;
            }
            int count = (int) Math.max(0, Math.ceil((clip.trimOutMs - clip.trimInMs) / FRAME_INTERVAL_MS));
            int[] indexes = new int[count];
            double[] times = new double[count];
            for (int f = 0; f < count; f++) {
                indexes[f] = i;
                times[f] = clip.trimInMs + f * FRAME_INTERVAL_MS;
            }
            result.add(new VideoTimeSequence(indexes, times, times.clone()));
        }
        mResult = result.toArray(new VideoTimeSequence[0]);
    }

    public VideoTimeSequence[] getResult() {
        return mResult;
    }
}

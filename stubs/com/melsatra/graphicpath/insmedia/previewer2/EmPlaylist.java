// Stand-in for the media engine's segmented playlist (the native engine is not rebuilt): serializeToFile writes the segments as JSON.
package com.melsatra.graphicpath.insmedia.previewer2;

import com.melsatra.graphicpath.insmedia.common.IdxTimed;
import com.melsatra.graphicpath.render.RenderLibsLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A recording split over several files (segments), played as one clip: a clip source time maps to
 * a segment and the time within it.
 */
public class EmPlaylist {
    static {
        RenderLibsLoader.load();
    }

    public static class Segment {
        public String uri;
        public boolean isValid = true;
        public double totalSrcDurationMs;
    }

    public static class ClipSrcPosition {
        public double clipSrcTimeMs;
    }

    private final Segment[] mSegments;

    public EmPlaylist(Segment[] segments) {
        mSegments = segments;
    }

    public int getListSize() {
        return mSegments.length;
    }

    /** Null for an index outside the list. */
    public Segment getSegment(int index) {
        return index >= 0 && index < mSegments.length ? mSegments[index] : null;
    }

    public double getTotalSrcDurationMs() {
        double total = 0;
        for (Segment segment : mSegments) {
            total += segment.totalSrcDurationMs;
        }
        return total;
    }

    /**
     * The segment holding the clip time and the time within it; the end of the last segment belongs
     * to it. Null before 0 or past the end.
     */
    public IdxTimed mapClipSrcTimeToSegmentSrcTime(double clipSrcTimeMs) {
        if (clipSrcTimeMs < 0) {
            return null;
        }
        double start = 0;
        for (int i = 0; i < mSegments.length; i++) {
            double end = start + mSegments[i].totalSrcDurationMs;
            if (clipSrcTimeMs < end || (i == mSegments.length - 1 && clipSrcTimeMs == end)) {
                return new IdxTimed(i, clipSrcTimeMs - start);
            }
            start = end;
        }
        return null;
    }

    /** Writes the playlist for the engine's decoder; 0, or a negative error code (-10100 file, -10101 json, -10102 no segment). */
    public int serializeToFile(String outJsonPath) {
        return nativeSerializeToFile(mSegments, outJsonPath);
    }

    private static int nativeSerializeToFile(Segment[] segments, String outJsonPath) {
        if (segments == null || segments.length == 0) {
            return -10102;
        }
        String json;
        try {
            JSONArray list = new JSONArray();
            for (Segment segment : segments) {
                list.put(new JSONObject().put("uri", segment.uri).put("isValid", segment.isValid)
                        .put("totalSrcDurationMs", segment.totalSrcDurationMs));
            }
            json = new JSONObject().put("segments", list).toString();
        } catch (JSONException e) {
            return -10101;
        }
        try (FileOutputStream out = new FileOutputStream(outJsonPath)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
            return 0;
        } catch (IOException | NullPointerException e) {
            return -10100;
        }
    }
}

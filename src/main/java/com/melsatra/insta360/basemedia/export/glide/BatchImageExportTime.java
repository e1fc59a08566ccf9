/*
 * Pairs a clip index with the timestamps to export from that clip. The list reference is stored
 * and returned as given, so later changes the caller makes to it show through the getter.
 */
package com.melsatra.insta360.basemedia.export.glide;

import java.util.List;

public class BatchImageExportTime {
    private final Integer clipIndex;
    private final List<Double> timeStampList;

    public BatchImageExportTime(Integer clipIndex, List<Double> timeStampList) {
        this.clipIndex = clipIndex;
        this.timeStampList = timeStampList;
    }

    public Integer getClipIndex() {
        return clipIndex;
    }

    public List<Double> getExportTimeStampList() {
        return timeStampList;
    }
}

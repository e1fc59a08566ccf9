/*
 * Finds the TimeLapseData entry whose timestamp lies nearest a timeline time, copying the
 * timestamps into a new list on every call and binary searching it.
 */
package com.melsatra.insta360.basemedia.util;

import com.melsatra.insta360.basemedia.model.timelapse.TimeLapseData;

import java.util.List;
import java.util.stream.Collectors;

public class ExtraDataUtils {
    public static int findNearestTimestampIndex(double timelineTimestamp, List<TimeLapseData> extraDataList) {
        List<Double> optimizedTimestampList = extraDataList.stream().map(TimeLapseData::getTimestamp).collect(Collectors.toList());
        // The list must be in ascending timestamp order; an empty list returns -1.
        return BinarySearchUtils.binarySearchMostEquals(optimizedTimestampList, timelineTimestamp);
    }
}

/*
 * Reads a work's anchor records from its extra data, moves their timestamps onto the playback
 * timeline, and derives highlight ranges from the anchors and from offline analysis of editor
 * data. Each load path first makes sure the extra data is parsed. It then takes one of two routes.
 * For playlist-based multi-segment works, each segment's times are shifted by the summed source
 * duration of earlier segments. For other works, the first frame timestamp is subtracted, or times
 * are mapped through time-lapse frame indices. When the work has a time map, formatWithTimeMap
 * then remaps the times to the cut timeline and drops groups that fall wholly into removed
 * regions. loadHighLight turns the converted anchors into ranges and, unless the highlight was
 * edited, unions them with analysis ranges; anchor objects are changed in place throughout.
 */
package com.melsatra.insta360.basemedia.model.anchor;

import android.util.Range;

import com.melsatra.arvbmg.aieditor.OfflineVisResult;
import com.melsatra.arvbmg.util.FixTimeMapNativeBuffer;
import com.melsatra.graphicpath.insmedia.previewer2.EmPlaylist;
import com.melsatra.insbase.nativeref.NativeBuffer;
import com.melsatra.inskmp.editsdk.work.asset.AssetBridge;
import com.melsatra.inskmp.editsdk.work.asset.AutoClipParam;
import com.melsatra.inskmp.editsdk.work.asset.WorkBridge;
import com.melsatra.inskmp.editsdk.work.model.CameraType;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.highlight.HighLight;
import com.melsatra.insta360.basemedia.model.timelapse.TimeLapseData;
import com.melsatra.insta360.basemedia.model.wrapper.FixTimeMapNativeBufferWrapper;
import com.melsatra.insta360.basemedia.util.ExtraDataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AnchorDataUtilsV2 {
    private static final MediaLogger sLogger = MediaLogger.getLogger(AnchorDataUtilsV2.class);
    /**
     * Half-width, before division by the video time scale, of the window built around a
     * single-point anchor.
     */
    private static final long BASE_HIGHLIGHT_POINT_DURATION = 1000;

    /**
     * Returns the anchors as parsed, with no timestamp conversion, trimming or time mapping. An
     * empty list comes back when the extra data cannot be parsed. For multi-segment videos,
     * segment i is read from stream index i * getFileStreamCount(), so with 2 streams, segments 0,
     * 1 and 2 read streams 0, 2 and 4. The results are folded into one list through
     * mergeAnchorData.
     */
    public static List<AnchorData> loadOriginalAnchorDataList(IWorkV2 workV2) {
        List<AnchorData> anchorList = new ArrayList<>();
        if (!workV2.isExtraDataLoaded()) {
            if (!workV2.loadExtraData().getParseResult()) {
                return anchorList;
            }
        }
        if (workV2.isMultiSegmentVideo()) {
            for (int i = 0; i < workV2.getSegmentCount(); i++) {
                anchorList = mergeAnchorData(anchorList, AnchorData.byteArray2AnchorData(workV2.loadAnchor(i * workV2.getFileStreamCount()), workV2.getExtraDataTimeFactor()));
            }
        } else {
            anchorList = AnchorData.byteArray2AnchorData(workV2.loadAnchor(), workV2.getExtraDataTimeFactor());
        }
        return anchorList;
    }

    /**
     * Converts an already loaded anchor list the same way loadAnchorData converts freshly read
     * ones. A null list gives a new empty list, and a parse failure gives an empty list rather
     * than the input. In the playlist branch the passed list itself is converted and returned. In
     * the other branch a new list is returned, built by merging the input into an empty list, so
     * repeated entries of a mergeable type collapse into the first entry of that type.
     */
    public static List<AnchorData> filterAnchorDataList(IWorkV2 workV2, List<AnchorData> anchorDataList, boolean needTrimmed, boolean convertTimestamps) {
        if (anchorDataList == null) {
            return new ArrayList<>();
        }

        List<AnchorData> resultList = new ArrayList<>();
        if (!workV2.isExtraDataLoaded()) {
            if (!workV2.loadExtraData().getParseResult()) {
                return resultList;
            }
        }

        // Playlist-based multi-segment works are converted in place, and unlike in loadAnchorData,
        // no merging happens in this branch.
        if (workV2.isMultiSegmentVideo() && workV2.useEmPlayList()) {
            handleLooperVideoMediaTypeConvert(workV2, needTrimmed, convertTimestamps, anchorDataList);
        } else {
            handleNotLooperVideoMediaTypeConvert(workV2, anchorDataList, needTrimmed, convertTimestamps);
            anchorDataList = mergeAnchorData(resultList, anchorDataList);
        }
        handleTimeMap(workV2, anchorDataList);
        return anchorDataList;
    }

    /**
     * Acts only when convertTimestamps is set. The offset is the first frame timestamp of stream
     * 0, and time-lapse works instead map each time through the time-lapse records loaded from the
     * work.
     */
    private static void handleNotLooperVideoMediaTypeConvert(IWorkV2 workV2, List<AnchorData> anchorDataList, boolean needTrimmed, boolean convertTimestamps) {
        // 非 loop 视频
        if (convertTimestamps) {
            double firstFrameTs = workV2.getFirstFrameTimeStamp(0);
            if (workV2.isTimeLapse()) {
                ArrayList<TimeLapseData> timeLapseDataV2 = TimeLapseData.ByteArray2TimelapseData(workV2.loadTimeLapse(), workV2.getExtraDataTimeFactor());
                convertAnchorDataList(anchorDataList, firstFrameTs, true,  workV2.getFps(), timeLapseDataV2, needTrimmed);
            } else {
                convertAnchorDataList(anchorDataList, firstFrameTs, false, workV2.getFps(), null, needTrimmed);
            }
        }
    }

    /**
     * Loads the anchor data of a work, optionally converting and trimming its timestamps.
     */
    public static List<AnchorData> loadAnchorData(IWorkV2 workV2, boolean needTrimmed, boolean convertTimestamps) {
        // A null work or a failed extra-data parse yields an empty list. Anchors are read here:
        // per segment and merged for playlist videos, or from the single anchor stream otherwise.
        // In the single-stream case the anchors are converted before being merged into the empty
        // result list.
        List<AnchorData> anchorDataList = new ArrayList<>();
        if (workV2 == null) {
            return anchorDataList;
        }
        if (!workV2.isExtraDataLoaded()) {
            if (!workV2.loadExtraData().getParseResult()) {
                return anchorDataList;
            }
        }
        if (workV2.isMultiSegmentVideo() && workV2.useEmPlayList()) {
            // loop 视频
            for (int i = 0; i < workV2.getSegmentCount(); i++) {
                anchorDataList = mergeAnchorData(anchorDataList, AnchorData.byteArray2AnchorData(workV2.loadAnchor(i * workV2.getFileStreamCount()), workV2.getExtraDataTimeFactor()));
            }
            handleLooperVideoMediaTypeConvert(workV2, needTrimmed, convertTimestamps, anchorDataList);
        } else {
            // 非 loop 视频
            List<AnchorData> sourceAnchorDataList = AnchorData.byteArray2AnchorData(workV2.loadAnchor(), workV2.getExtraDataTimeFactor());
            handleNotLooperVideoMediaTypeConvert(workV2, sourceAnchorDataList, needTrimmed, convertTimestamps);
            anchorDataList = mergeAnchorData(anchorDataList, sourceAnchorDataList);
        }
        handleTimeMap(workV2, anchorDataList);
        return anchorDataList;
    }

    /**
     * Remaps anchor times only when the work reports a time map and it loads. The wrapper gets the
     * work duration as its bound, and both native buffers are freed once formatWithTimeMap has
     * rewritten the list.
     */
    private static void handleTimeMap(IWorkV2 workV2, List<AnchorData> anchorDataList) {
        if (workV2.hasTimeMapList()) {
            NativeBuffer bufferData = WorkBridge.INSTANCE.loadTimeMap(workV2);
            if (bufferData != null) {
                FixTimeMapNativeBuffer fixTimeMapNativeBuffer = new FixTimeMapNativeBufferWrapper(bufferData, workV2.getDurationInMs());
                formatWithTimeMap(anchorDataList, fixTimeMapNativeBuffer, workV2.getDurationInMs());
                fixTimeMapNativeBuffer.free();
                bufferData.free();
            }
        }
    }

    /**
     * Converts playlist-based multi-segment timestamps in place onto one continuous timeline.
     * Nothing happens without playlists or when convertTimestamps is false. This method does not
     * check getTimestampType() before converting.
     */
    private static void handleLooperVideoMediaTypeConvert(IWorkV2 workV2, boolean needTrimmed, boolean convertTimestamps, List<AnchorData> anchorDataList) {
        if (null == workV2.getEmPlaylists()) {
            return;
        }
        if (convertTimestamps) {
            // loop 视频 首先计算每个视频段的第一帧时间戳 和 时间戳偏移值
            int segmentCount = workV2.getSegmentCount();
            double[] firstTs = new double[segmentCount];
            double[] tsOffset = new double[workV2.getSegmentCount()];
            // Example: with three segments whose playlist segments 0 and 1 report
            // totalSrcDurationMs of 5000 and 4000, tsOffset becomes [0, 5000, 9000]. A missing
            // playlist segment adds nothing, so the next offset repeats the previous one.
            for (int i = 0; i < workV2.getSegmentCount(); i++) {
                firstTs[i] = workV2.getFirstFrameTimeStamp(i * workV2.getFileStreamCount());

                if (i == 0) {
                    tsOffset[i] = 0;
                } else {
                    // Offsets use only the first playlist, fetched through WorkBridge rather than
                    // from workV2.getEmPlaylists().
                    if (workV2.getEmPlaylists() != null && workV2.getEmPlaylists().length > 0) {
                        EmPlaylist emPlaylist = WorkBridge.INSTANCE.getEmPlaylists(workV2)[0];
                        if ( emPlaylist.getSegment(i - 1) != null) {
                            tsOffset[i] = tsOffset[i - 1] + WorkBridge.INSTANCE.getEmPlaylists(workV2)[0].getSegment(i - 1).totalSrcDurationMs;
                        } else {
                            tsOffset[i] = tsOffset[i - 1];
                        }
                    } else {
                        tsOffset[i] = tsOffset[i - 1];
                    }
                }
            }
            // loop 视频 按照每段时间戳偏移值对时间戳进行顺移
            for (AnchorData anchorData : anchorDataList) {
                for (int j = 0; j < anchorData.getTimestampList().size(); j++) {
                    Double[] times = anchorData.getTimestampList().get(j);
                    for (int k = 0; k < times.length; k++) {
                        if (times[k] != null) {
                            // Searches from the last segment down for the first segment whose
                            // first frame is not later than the time. With firstTs = [100, 900]
                            // and tsOffset = [0, 5000], a time of 950 becomes 950 - 900 + 5000 =
                            // 5050. The offset is cast to long, dropping any fraction.
                            for (int i = segmentCount - 1; i >= 0; i--) {
                                if (firstTs[i] <= times[k]) {
                                    times[k] = times[k] - firstTs[i] + (long) tsOffset[i];
                                    // The state point at the same index as the timestamp array
                                    // receives each converted value in turn, so it ends up holding
                                    // the array's last non-null entry.
                                    if (anchorData.getStatePointDataList() != null && anchorData.getStatePointDataList().get(j) != null) {
                                        anchorData.getStatePointDataList().get(j).setTimeStamp(times[k]);
                                    }
                                    break;
                                }
                                // Reached only when even segment 0 starts after the time, so the
                                // result is negative, for example 50 - 100 = -50. Trimming, if
                                // requested, later clamps or removes it.
                                if (i == 0) {
                                    times[k] = times[k] - firstTs[0];
                                    if (anchorData.getStatePointDataList() != null && anchorData.getStatePointDataList().get(j) != null) {
                                        anchorData.getStatePointDataList().get(j).setTimeStamp(times[k]);
                                    }
                                }
                            }
                        }
                    }
                }

                if (needTrimmed) {
                    // loop 视频 时间段裁剪
                    trimAnchorData(anchorData);
                }
                // Marks the anchor as converted, the value convertAnchorDataList checks in order
                // to skip it.
                anchorData.setTimestampType(1);
            }
        }
    }

    /**
     * Anchor ranges are built from converted but untrimmed anchors and clipped to [0, duration].
     * When the highlight has not been edited, editor analysis ranges are unioned in. When it has
     * been edited, the anchor ranges are only sorted, so overlapping ones stay separate.
     */
    public static HighLight loadHighLight(IWorkV2 workV2) {
        List<Range<Double>> autoClipRanges = convertAnchorData2HighLightRange(loadAnchorData(workV2, false, true), 0, workV2.getDurationInMs(), workV2.getVideoTimeScale());
        if (!workV2.isHighLightEdited()) {
            List<Range<Double>> editorHighLightRanges = new ArrayList<>();
            // TC4 works run the V35 analysis, and only for service library version 3.5 with patch
            // 0 to 3. Any other version, a missing parameter or missing editor data is logged and
            // leaves the editor ranges empty, so only anchor ranges enter the union.
            if (CameraType.getForType(workV2.getCameraType()) == CameraType.TC4) {
                if (!workV2.isExtraDataLoaded()) {
                    if (!workV2.loadExtraData().getParseResult()) {
                        sLogger.e("loadHighLight loadExtraData() fail, workName: " + workV2.getName());
                    }
                }

                if (workV2.isExtraDataLoaded()) {
                    AutoClipParam autoClipParam = workV2.getAutoClipParam();
                    if (autoClipParam != null && autoClipParam.version != null) {
                        AutoClipParam.AiLibVersion v35Version = autoClipParam.version.getSvc_ver();
                        if (v35Version != null && v35Version.getMajor() == 3 && v35Version.getMinor() == 5
                                && (v35Version.getPatch() == 0 || v35Version.getPatch() == 1 || v35Version.getPatch() == 2 || v35Version.getPatch() == 3)) {
                            NativeBuffer extraEditorData = AssetBridge.INSTANCE.copyEditorData(workV2.loadAsset());
                            if (extraEditorData != null) {
                                OfflineVisResult.V35VideoInfo videoInfo = new OfflineVisResult.V35VideoInfo();
                                // Frame count comes from duration and rate: 10000 ms at 30 fps
                                // gives 300 frames, and the cast truncates any remainder.
                                int frameCount = (int) (workV2.getDurationInMs() * workV2.getFps() / 1000);
                                videoInfo.fps = (float) workV2.getFps();
                                videoInfo.height = workV2.getHeightOrigin();
                                videoInfo.width = workV2.getWidthOrigin();
                                videoInfo.frameCount = frameCount;
                                videoInfo.videoName = workV2.getName();
                                sLogger.i("loadAutoClipParam videoInfo: fps =" + videoInfo.fps + ", height = " + videoInfo.height + ", width = " + videoInfo.width + ", frameCount = " + videoInfo.frameCount + ", videoName = " + videoInfo.videoName);
                                editorHighLightRanges = convertEditorData2HighLightRangeForTC4(extraEditorData, videoInfo, 0, workV2.getDurationInMs(), v35Version);
                                // The copied editor buffer is freed right after analysis; when the
                                // copy was null, nothing was allocated.
                                extraEditorData.free();
                            } else {
                                sLogger.e("loadAutoClipParam extraEditorData is null, work: " + workV2.getName());
                            }
                        } else {
                            sLogger.w("loadAutoClipParam version is not correct");
                        }
                    } else {
                        sLogger.w("loadAutoClipParam is null, work: " + workV2.getName());
                    }
                }
            } else {
                // Other cameras analyse the raw editor bytes. Without an AutoClipParam, the anchor
                // ranges are returned after a union with the still empty editor list, which sorts
                // them and joins overlapping ones.
                byte[] editorDataBytes = workV2.loadEditorData();
                AutoClipParam autoClipParam = workV2.getAutoClipParam();
                if (autoClipParam == null) {
                    return new HighLight(workV2.getEditVersion(), unionHighLightRange(editorHighLightRanges, autoClipRanges));
                }
                OfflineVisResult.AutoClipAnalyseMode analyseMode = OfflineVisResult.AutoClipAnalyseMode.AUTO_CLIP_ANALYSE_NORMAL;
                if (workV2.isMultiSegmentVideo()){
                    analyseMode = OfflineVisResult.AutoClipAnalyseMode.AUTO_CLIP_ANALYSE_LOOP;
                }
                // Frame count here is the analysis fps times the duration in seconds, so 30 fps
                // over 10 s gives 300. Multi-segment works are analysed in loop mode.
                editorHighLightRanges = convertEditorData2HighLightRange(editorDataBytes, workV2.getName(), autoClipParam, 0, workV2.getDurationInMs(), (int) (autoClipParam.fps * workV2.getDurationInS()), analyseMode);
            }
            autoClipRanges = unionHighLightRange(editorHighLightRanges, autoClipRanges);
        }
        Collections.sort(autoClipRanges,  Comparator.comparing(r->r.getLower()));
        return new HighLight(workV2.getEditVersion(), autoClipRanges);
    }

    /**
     * Returns a new list that starts with the entries of newDataList. Each entry of
     * existingDataList is either appended or folded into the first entry of the same type. It is
     * appended if its type is excluded by needMergeAnchorDataByType or not yet present. Folding
     * inserts each incoming timestamp array into that entry's own list, which the caller still
     * holds because the copy is shallow. Only timestamp lists are combined; the incoming entry's
     * state points are not carried over.
     */
    private static List<AnchorData> mergeAnchorData(List<AnchorData> newDataList, List<AnchorData> existingDataList) {
        List<AnchorData> mergedDataList = new ArrayList<>(newDataList);
        for (AnchorData newData : existingDataList) {
            if (!needMergeAnchorDataByType(newData.getType())) {
                mergedDataList.add(newData);
                continue;
            }
            boolean needAdd = true;
            for (AnchorData data : mergedDataList) {
                if (newData.getType() == data.getType()) {

                    List<Double[]> times = data.getTimestampList();
                    List<Double[]> newTimes = newData.getTimestampList();
                    // Insertion keeps the arrays in ascending order of start time. Given [[1, 2],
                    // [5, 6]], the array [3, 4] goes in at index 1. An array equal element by
                    // element to one met before a larger start is skipped, and one starting after
                    // all others is appended.
                    for (Double[] newTs : newTimes) {
                        int j = 0;
                        for (; j < times.size(); j++) {
                            Double[] oldTs = times.get(j);
                            if (Arrays.equals(oldTs, newTs)) {
                                break;
                            } else if (oldTs[0] > newTs[0]) {
                                times.add(j, newTs);
                                break;
                            }
                        }

                        if (j == times.size()) {
                            times.add(newTs);
                        }
                    }
                    needAdd = false;

                    break;
                }
            }

            if (needAdd) {
                mergedDataList.add(newData);
            }
        }
        return mergedDataList;
    }

    /**
     * Converts each entry with timestamp type 0 by building new arrays and replacing its timestamp
     * list. It then optionally trims the entry and marks it converted, so repeat calls leave it
     * alone. Each state point receives the converted values of its array in turn, ending with the
     * last one.
     */
    public static List<AnchorData> convertAnchorDataList(List<AnchorData> anchorDataList, double firstFrameTs, boolean isTimeLapse, double fps, List<TimeLapseData> timeLapseDataV2, boolean needTrimmed) {
        for (AnchorData anchorData : anchorDataList) {
            // only anchor data whose timestamps are not converted yet
            if (anchorData.getTimestampType() == 0) {
                List<Double[]> newTimestampList = new ArrayList<>();
                if (isTimeLapse) {
                    if (timeLapseDataV2 != null && timeLapseDataV2.size() != 0) {
                        for (int i = 0; i < anchorData.getTimestampList().size(); i++) {
                            Double[] times = anchorData.getTimestampList().get(i);
                            Double[] newTimes = new Double[times.length];
                            for (int j = 0; j < times.length; j++) {
                                // Time-lapse times become the index of the nearest time-lapse
                                // record, turned into milliseconds at the output rate: index 45 at
                                // 30 fps gives 1500 ms.
                                newTimes[j] = ExtraDataUtils.findNearestTimestampIndex(times[j], timeLapseDataV2) * 1000 / fps;
                                if (anchorData.getStatePointDataList() != null && anchorData.getStatePointDataList().get(i) != null) {
                                    anchorData.getStatePointDataList().get(i).setTimeStamp(newTimes[j]);
                                }
                            }
                            newTimestampList.add(newTimes);
                        }
                    } else {
                        sLogger.e("can't convertAnchorDataList for time lapse video because timelapseDataList is empty");
                        // Returning here leaves this entry and all later ones unconverted, while
                        // entries handled earlier in the loop are already converted.
                        return anchorDataList;
                    }
                } else {
                    for (int i = 0; i < anchorData.getTimestampList().size(); i++) {
                        Double[] times = anchorData.getTimestampList().get(i);
                        Double[] newTimes = new Double[times.length];
                        for (int j = 0; j < times.length; j++) {
                            // Plain videos are shifted so the first frame sits at zero, for
                            // example 12500 - 12000 = 500. Times before the first frame become
                            // negative.
                            newTimes[j] = times[j] - firstFrameTs;
                            if (anchorData.getStatePointDataList() != null && anchorData.getStatePointDataList().get(i) != null) {
                                anchorData.getStatePointDataList().get(i).setTimeStamp(newTimes[j]);
                            }
                        }
                        newTimestampList.add(newTimes);
                    }
                }
                anchorData.setTimestampList(newTimestampList);

                if (needTrimmed) {
                    trimAnchorData(anchorData);
                }
                anchorData.setTimestampType(1);
            }
        }
        return anchorDataList;
    }

    /**
     * Drops timestamp arrays that lie wholly before zero and clamps negative values in the
     * remaining arrays to 0, so [-300, 800] becomes [0, 800].
     */
    private static void trimAnchorData(AnchorData anchorData) {
        Iterator<Double[]> iterator = anchorData.getTimestampList().iterator();
        // With state points, both lists are walked in lockstep and entries are removed from both
        // together, so they stay index-aligned; the walk stops when either list runs out. An array
        // is kept if any time is at or above zero, and its state point is reset to the first,
        // clamped, time.
        if (anchorData.getStatePointDataList() != null) {
            Iterator<AnchorData.StatePointData> iteratorState = anchorData.getStatePointDataList().iterator();
            while (iterator.hasNext() && iteratorState.hasNext()) {
                Double[] times = iterator.next();
                AnchorData.StatePointData statePointData = iteratorState.next();
                boolean needRemove = true;
                for (Double time : times) {
                    if (time >= 0) {
                        needRemove = false;
                        break;
                    }
                }

                if (needRemove) {
                    iterator.remove();
                    iteratorState.remove();
                } else {
                    for (int j = 0; j < times.length; j++) {
                        if (times[j] < 0) {
                            times[j] = 0.0;
                        }
                    }
                    statePointData.setTimeStamp(times[0]);
                }
            }
        } else {
            // Without state points the test is strictly greater than zero. So an array such as
            // [0.0] or [-5.0, 0.0] is removed here, although the branch above would keep it.
            while (iterator.hasNext()) {
                Double[] times = iterator.next();
                boolean needRemove = true;
                for(Double time : times) {
                    if (time > 0) {
                        needRemove = false;
                        break;
                    }
                }

                if (needRemove) {
                    iterator.remove();
                } else {
                    for (int j = 0; j < times.length; j++) {
                        if (times[j] < 0) {
                            times[j] = 0.0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps source times onto the timeline left after cuts, treating the time map ranges as kept
     * source intervals. A time inside range i becomes its offset into that range plus the lengths
     * of ranges 0 to i-1. For each time, rangeIndexes records -1 when the time landed inside a
     * kept range, and otherwise a marker of where it was pushed.
     */
    private static void formatWithTimeMap(List<AnchorData> anchorDataList, FixTimeMapNativeBuffer fixTimeMapNativeBuffer, long durationInMs) {
        boolean ifSourceTimeStampInCutTimeRange;

        Iterator<AnchorData> anchorDataIterator = anchorDataList.iterator();
        while (anchorDataIterator.hasNext()) {
            AnchorData anchorData = anchorDataIterator.next();
            Iterator<Double[]> iterator = anchorData.getTimestampList().iterator();

            Iterator<AnchorData.StatePointData> iteratorState = anchorData.getStatePointDataList() != null ? anchorData.getStatePointDataList().iterator() : null;
            // Walks the timestamp arrays alone when there are no state points; otherwise it stops
            // at the shorter of the two lists.
            while (iterator.hasNext() && iteratorState == null || iterator.hasNext() && iteratorState != null && iteratorState.hasNext()) {
                Double[] times = iterator.next();
                AnchorData.StatePointData statePointData = iteratorState != null ? iteratorState.next() : null;
                int rangeIndexes[] = new int[times.length];
                for (int j = 0; j < times.length; j++) {
                    double timeWithinRange = -1L;
                    double originTimeStamp = times[j];
                    double durationWithoutCut = 0;
                    // Example with ranges [0, 1000] and [3000, 5000]. The time 3500 skips range 0
                    // (adding 1000), lands in range 1 and becomes 500 + 1000 = 1500 with index -1.
                    // The time 2000 lies in the gap before range 1, so it is clamped to 1000 with
                    // index 1.
                    for (int i = 0; i < fixTimeMapNativeBuffer.getTimeMapRangeCount(); i++) {
                        FixTimeMapNativeBuffer.TimeMapRange timeMapRange = fixTimeMapNativeBuffer.getTimeMapRangeStartMs(i);
                        if (originTimeStamp <= timeMapRange.originalEndSrcTimeMs) {
                            timeWithinRange = originTimeStamp - timeMapRange.originalStartSrcTimeMs;
                            if (timeWithinRange < 0) {
                                timeWithinRange = 0;
                                rangeIndexes[j] = i;
                            } else {
                                rangeIndexes[j] = -1;
                            }

                            timeWithinRange += durationWithoutCut;

                            // Results past the work duration are clamped to it and flagged with
                            // index i + 1.
                            if (timeWithinRange > durationInMs) {
                                timeWithinRange = durationInMs;
                                rangeIndexes[j] = i + 1;
                            }
                            break;
                        }
                        durationWithoutCut += (timeMapRange.originalEndSrcTimeMs - timeMapRange.originalStartSrcTimeMs);
                    }

                    // A time after the end of every range still holds -1 here and is moved to the
                    // duration. Its index keeps the array default 0, so it counts as outside the
                    // kept ranges.
                    if (timeWithinRange < 0) {
                        timeWithinRange = durationInMs;
                    }
                    // 数据被更新
                    times[j] = timeWithinRange;
                    if (statePointData != null) {
                        statePointData.setTimeStamp(timeWithinRange);
                    }
                }

                // A single time is dropped when it fell outside the kept ranges. A group is
                // dropped only when every time carries the same non -1 index as the first, meaning
                // the whole group fell into one removed region. A group with any time inside a
                // kept range, or spanning different regions, survives with its clamped values.
                if (times.length == 1) {
                    ifSourceTimeStampInCutTimeRange = rangeIndexes[0] != -1 ;
                } else {
                    ifSourceTimeStampInCutTimeRange = true;
                    for (int j = 1; j < times.length; j++) {
                        if (rangeIndexes[j] != -1 && rangeIndexes[j] == rangeIndexes[0]) {
                            // 一组动作都在剪切区
                            continue;
                        }
                        ifSourceTimeStampInCutTimeRange = false;
                        break;
                    }
                }

                if (ifSourceTimeStampInCutTimeRange) {
                    iterator.remove();
                    if (iteratorState != null) {
                        iteratorState.remove();
                    }
                }
            }

            // Anchors left with no timestamps are removed from the list itself.
            if (anchorData.getTimestampList().isEmpty()) {
                anchorDataIterator.remove();
            }
        }
    }

    /**
     * Type 1 anchors are points widened to BASE_HIGHLIGHT_POINT_DURATION / videoTimeScale on each
     * side; type 2 anchors use their first two times as start and end. Other types produce
     * nothing. With videoTimeScale 1 and bounds [0, 10000], a point at 500 gives [0, 1500], and a
     * pair [9000, 12000] gives [9000, 10000]. Ranges left empty or inverted after clipping are
     * skipped.
     */
    private static List<Range<Double>> convertAnchorData2HighLightRange(List<AnchorData> anchorDataList, double leftInMs, double rightInMs, double videoTimeScale) {
        if (anchorDataList == null || anchorDataList.size() == 0) {
            return new ArrayList<>();
        }
        List<Range<Double>> rangeList = new ArrayList<>();
        for (AnchorData anchorData : anchorDataList) {
            List<Double[]> timestampList = anchorData.getTimestampList();
            if (timestampList != null) {
                for (Double[] times : timestampList) {
                    double start = -1;
                    double end = -1;
                    if (times != null) {
                        if (anchorData.getType() == 1) {
                            if (times.length > 0) {
                                start = Math.max(leftInMs, times[0] - (BASE_HIGHLIGHT_POINT_DURATION/videoTimeScale));
                                end = Math.min(rightInMs, times[0] + (BASE_HIGHLIGHT_POINT_DURATION/videoTimeScale));
                            }
                        } else if (anchorData.getType() == 2) {
                            if (times.length > 1) {
                                start = Math.max(leftInMs, times[0]);
                                end = Math.min(rightInMs, times[1]);
                            }
                        }
                    }

                    if (end > start && start != -1 && end != -1) {
                        rangeList.add(new Range<>(start, end));
                    }
                }
            }
        }
        return rangeList;
    }

    /**
     * Runs offline highlight analysis on the editor bytes, using the frame size, rate and sequence
     * difference from autoClipParam. Sections are kept only when generateSection returns 0. Each
     * section is clipped to [leftInMs, rightInMs] and dropped if that leaves it empty, and null
     * entries are skipped.
     */
    private static List<Range<Double>> convertEditorData2HighLightRange(byte[] bytes, String videoPath, AutoClipParam autoClipParam, double leftInMs, double rightInMs, int frameCount, OfflineVisResult.AutoClipAnalyseMode autoClipAnalyseMode) {
        if (bytes == null || bytes.length == 0) {
            return new ArrayList<>();
        }

        OfflineVisResult visResult = new OfflineVisResult();
        OfflineVisResult.HighLightSection highLightSection = new OfflineVisResult.HighLightSection();
        long startTime = System.currentTimeMillis();
        int errCode = visResult.generateSection(bytes, videoPath, autoClipParam.fps, frameCount, (int)autoClipParam.img_w, (int)autoClipParam.img_h, highLightSection, (int)autoClipParam.seq_diff, autoClipAnalyseMode);
        sLogger.d("run analyze highlight data cost " + (System.currentTimeMillis() - startTime) + "ms");
        List<Range<Double>> rangeList = new ArrayList<>();
        if (errCode == 0) {
            OfflineVisResult.TimeRange[] timeRanges = highLightSection.getTimeRanges();
            if (timeRanges != null) {
                for (OfflineVisResult.TimeRange timeRange : timeRanges) {
                    if (timeRange == null) {
                        continue;
                    }

                    double start = timeRange.getStartTime();
                    double end = timeRange.getEndTime();
                    start = Math.max(leftInMs, start);
                    end = Math.min(rightInMs, end);
                    if (end > start && start != -1 && end != -1) {
                        rangeList.add(new Range<>(start, end));
                    }
                }
            }
        } else {
            sLogger.e("run analyze highlight error, errorCode " + errCode);
        }
        return rangeList;
    }

    /**
     * Runs the V35 analysis with the given library version and converts each section from frame
     * numbers to milliseconds before clipping to the bounds. For example, frames 90 to 150 at 30
     * fps give 3000 to 5000 ms. A null backend result is logged and yields an empty list.
     */
    private static List<Range<Double>> convertEditorData2HighLightRangeForTC4(NativeBuffer editorData, OfflineVisResult.V35VideoInfo videoInfo, double leftInMs, double rightInMs, AutoClipParam.AiLibVersion aiLibVersion) {
        if (editorData == null || videoInfo == null) {
            return new ArrayList<>();
        }

        OfflineVisResult visResult = new OfflineVisResult();
        long startTime = System.currentTimeMillis();
        OfflineVisResult.V35BackendResult v35BackendResult = visResult.generateV35Section(editorData, videoInfo, aiLibVersion.getMajor(), aiLibVersion.getMinor(), aiLibVersion.getPatch());
        sLogger.d("convertEditorData2HighLightRangeForTC4 run analyze highlight data cost " + (System.currentTimeMillis() - startTime) + "ms");
        List<Range<Double>> rangeList = new ArrayList<>();
        if (v35BackendResult != null) {
            List<OfflineVisResult.V35SectionResult> v35SectionResults = v35BackendResult.sectionResults;
            if (v35SectionResults != null && !v35SectionResults.isEmpty()) {
                for (OfflineVisResult.V35SectionResult v35SectionResult : v35SectionResults) {
                    if (v35SectionResult == null) {
                        continue;
                    }
                    float fps = videoInfo.fps;
                    double start = v35SectionResult.start / fps * 1000.0F;
                    double end = v35SectionResult.end / fps * 1000.0F;
                    start = Math.max(leftInMs, start);
                    end = Math.min(rightInMs, end);
                    if (end > start && start != -1 && end != -1) {
                        rangeList.add(new Range<>(start, end));
                    }
                }
            }
        } else {
            sLogger.e("convertEditorData2HighLightRangeForTC4 run analyze highlight error, v35BackendResult is null ");
        }
        return rangeList;
    }

    /**
     * Concatenates both lists, sorts them by lower bound and sweeps once. Each range is joined
     * into the current one when it starts at or before the current upper bound. For example, [0,
     * 2000], [1500, 3000], [3000, 3500] and [4000, 5000] give [0, 3500] and [4000, 5000], because
     * touching ranges are joined. Two empty inputs give an empty list.
     */
    private static List<Range<Double>> unionHighLightRange(List<Range<Double>> range1, List<Range<Double>> range2) {
        List<Range<Double>> ranges = new ArrayList<>();
        ranges.addAll(range1);
        ranges.addAll(range2);

        Collections.sort(ranges, Comparator.comparing(r->r.getLower()));
        List<Range<Double>> resultRanges = new ArrayList<>();
        if (ranges.isEmpty()) {
            return resultRanges;
        }

        Range<Double> current = ranges.get(0);
        for (int i = 1; i < ranges.size(); i++) {
            Range<Double> next = ranges.get(i);
            if (current.getUpper() >= next.getLower()) {
                double lower = current.getLower();
                double upper = Math.max(current.getUpper(), next.getUpper());
                current = new Range<>(lower, upper);
            } else {
                resultRanges.add(current);
                current = next;
            }
        }
        resultRanges.add(current);
        return resultRanges;
    }

    /**
     * mergeAnchorData appends entries of these types unchanged instead of folding their timestamps
     * into an earlier entry of the same type, so several entries of one such type can coexist.
     */
    private static boolean needMergeAnchorDataByType(int type) {
        boolean needMergeAnchorDataByType = true;
        // these anchor types are added as they are instead of being merged
        if (type == 19
                || type == 20
                || type == 21
                || type == 22
                || type == 23) {
            needMergeAnchorDataByType = false;
        }
        return needMergeAnchorDataByType;
    }

}

/*
 * Helpers for stabilization setup and preview. Stab type codes are checked against the file type
 * before a stabilizer receives them, and are mapped to the smaller set the single-gyro stabilizer
 * takes. The project type is derived from a clip's constraint and Panini settings. For multi-clip
 * preview, each distinct clip url gets a VideoTimePicker time cache, read from or written to a
 * per-url file on disk. The picker's result sequences are then sorted and flattened into three
 * parallel arrays.
 */
package com.melsatra.insta360.basemedia.ui.player.utils;

import com.melsatra.arvbmg.previewer.BMGSourceClip;
import com.melsatra.arvbmg.render.gyro.BMGSequenceStabilizer;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.graphicpath.insmedia.previewer2.PreviewerSource;
import com.melsatra.graphicpath.insmedia.previewer2.VideoTimePicker;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.IMediaParams;
import com.melsatra.insta360.basemedia.ui.player.image.IImageParams;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;
import com.melsatra.insta360.basemedia.util.FileUtils;
import com.melsatra.insta360.basemedia.util.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 防抖相关逻辑的工具类。
 */
public class StabilizerUtils {

    /**
     * Shared logger: mismatches go through t with a new Exception carrying the message, while
     * plain warnings use w.
     */
    private static final MediaLogger sLogger = MediaLogger.getLogger(StabilizerUtils.class);


    /**
     * 设置防抖模式，设置前会校验素材类型与防抖类型的兼容性
     *
     * @param fileType               素材类型
     * @param standardStabilizerType 防抖类型；-1代表不启用防抖
     */
    public static void updateStabType(BMGStabilizer stabilizer, FileType fileType, int standardStabilizerType) {
        // 校验素材类型与防抖类型的兼容性
        checkStabType(stabilizer, fileType, standardStabilizerType);

        // The result of checkStabType is not used, so an unsupported pairing is only logged and
        // the type is applied anyway.
        stabilizer.updateStabType(standardStabilizerType);
    }

    /**
     * 校验素材类型与防抖类型的兼容性
     *
     * @param standardStabilizerType 防抖类型；-1代表不启用防抖
     */
    public static boolean checkStabType(BMGStabilizer stabilizer, FileType fileType, int standardStabilizerType) {
        // Only sequence stabilizers are restricted; any other stabilizer, and a null one since
        // instanceof is false for null, passes.
        if (!(stabilizer instanceof BMGSequenceStabilizer)) {
            // 不是BMGSequenceStabilizer，不用校验
            return true;
        }

        if (fileType == FileType.VR360) {
            // Each panorama file type has its own allow-list, and -1 is in all of them. A value
            // outside the list falls through to the log and false below, e.g. VR360 with 9 or
            // SPECIAL_SELFIE with 1.
            if (standardStabilizerType == 0 ||
                    standardStabilizerType == 5 ||
                    standardStabilizerType == 1 ||
                    standardStabilizerType == 2 ||
                    standardStabilizerType == 4 ||
                    standardStabilizerType == -1) {
                // 支持的防抖模式
                return true;
            }
        } else if (fileType == FileType.FISH_EYE) {
            if (standardStabilizerType == 4 ||
                    standardStabilizerType == 1 ||
                    standardStabilizerType == 9 ||
                    standardStabilizerType == 8 ||
                    standardStabilizerType == -1) {
                // 支持的防抖模式
                return true;
            }
        } else if (fileType == FileType.WIDE_ANGLE) {
            if (standardStabilizerType == 4 ||
                    standardStabilizerType == 9 ||
                    standardStabilizerType == 8 ||
                    standardStabilizerType == -1) {
                // 支持的防抖模式
                return true;
            }
        } else if (fileType == FileType.SPECIAL_SELFIE) {
            if (standardStabilizerType == 4 ||
                    standardStabilizerType == 9 ||
                    standardStabilizerType == -1) {
                // 支持的防抖模式
                return true;
            }
        } else {
            // Every other file type passes; a code other than -1 only triggers a warning.
            if (standardStabilizerType != -1) {
                sLogger.w("set stabType: " + standardStabilizerType + " for an unpanorama file?");
            }
            return true;
        }

        // Reached only for a panorama file type whose code is not in its list. Nothing is thrown;
        // the caller just gets false.
        sLogger.t(new Exception("file type and stab type doesn't match, fileType: " + fileType
                + ", stabType: " + standardStabilizerType));
        return false;
    }

    /**
     * 转换成单陀螺仪防抖使用的防抖类型；不匹配时返回-1
     */
    public static int getSingleGyroStabilizerStabType(FileType fileType, int standardStabilizerType, boolean isWaterMarkUndo) {
        // Codes map per file type. VR360 keeps -1, 0, 1, 2 and 4 and turns 5 into 0. FISH_EYE and
        // WIDE_ANGLE turn 4 and 8 into 4 and 9 into 2, and FISH_EYE also keeps 2. SPECIAL_SELFIE
        // always gets 4. A code missing from its type's list breaks out to the log and -1, e.g.
        // WIDE_ANGLE with 2.
        switch (fileType) {
            case VR360:
                // With isWaterMarkUndo set, VR360 returns 4 whatever code was passed, so even -1
                // yields 4.
                if (isWaterMarkUndo) {
                    //VR360强制防抖
                    return 4;
                }
                switch (standardStabilizerType) {
                    case -1:
                        return -1;
                    case 0:
                        return 0;
                    case 1:
                        return 1;
                    case 2:
                        return 2;
                    case 4:
                        return 4;
                    case 5:
                        return 0;
                }
                break;
            // The default label sits between cases, but Java takes it only when no case matches.
            // FISH_EYE, WIDE_ANGLE and SPECIAL_SELFIE still reach their own cases, and any other
            // file type returns -1 here without logging.
            default:
                return -1;
            case FISH_EYE:
                switch (standardStabilizerType) {
                    case -1:
                        return -1;
                    case 2:
                        return 2;
                    case 4:
                    case 8:
                        return 4;
                    case 9:
                        return 2;
                }
                break;
            case WIDE_ANGLE:
                switch (standardStabilizerType) {
                    case -1:
                        return -1;
                    case 4:
                    case 8:
                        return 4;
                    case 9:
                        return 2;
                }
                break;
            case SPECIAL_SELFIE:
                return 4;
        }
        sLogger.t(new Exception("file type and stab type doesn't match, fileType: " + fileType
                + ", stabType: " + standardStabilizerType));
        return -1;
    }

    /**
     * 获取素材对应的防抖工程类型：应用了约束且需要按Panini更新防抖参数时返回2，否则返回0
     */
    public static int getStabilizerProjectTypeParams(IMediaParams params) {
        // These defaults cover params that are neither video nor image: constraint stays null, so
        // the check below fails and 0 is returned.
        Constraint constraint = null;
        IModelKeyPointProvider modelKeyPointProvider = null;
        int[] clipRatio = new int[]{-1, -1};
        boolean updateStabilizerParamsByPanini = false;
        if (params instanceof IVideoParams) {
            IVideoParams videoParams = (IVideoParams) params;
            modelKeyPointProvider = videoParams.getModelKeyPointProvider();
            constraint = videoParams.getConstraint();
            clipRatio = videoParams.getConstraintRatio();
            // The ratio goes through switchValueIfNeeded, with whether the content is rotated,
            // before any provider call uses it.
            clipRatio = GeneralParamsUtils.switchValueIfNeeded(clipRatio, GeneralParamsInnerUtils.isRotateContent(videoParams));
            updateStabilizerParamsByPanini = videoParams.isUpdateStabilizerParamsByPanini();
        } else if (params instanceof IImageParams) {
            IImageParams imageParams = (IImageParams) params;
            modelKeyPointProvider = imageParams.getModelKeyPointProvider();
            constraint = imageParams.getConstraint();
            clipRatio = imageParams.getConstraintRatio();
            clipRatio = GeneralParamsUtils.switchValueIfNeeded(clipRatio, GeneralParamsInnerUtils.isRotateContent(imageParams));
            updateStabilizerParamsByPanini = imageParams.isUpdateStabilizerParamsByPanini();
        }

        // A constraint counts as applied when the provider says Panini applies directly, or when
        // max fov, max distance, min distance and min fov are all not -1. A missing constraint,
        // ratio or provider means 0.
        if (constraint != null && clipRatio != null && modelKeyPointProvider != null
                && (modelKeyPointProvider.isDirectApplyPanini(clipRatio, constraint)
                || (modelKeyPointProvider.getMaxFov(clipRatio, constraint) != -1
                && modelKeyPointProvider.getMaxDistance(clipRatio, constraint) != -1
                && modelKeyPointProvider.getMinDistance(clipRatio, constraint) != -1
                && modelKeyPointProvider.getMinFov(clipRatio, constraint) != -1
                ))) {
            // 应用了约束
            if (updateStabilizerParamsByPanini) {
                // Only an applied constraint together with the Panini update flag gives 2; every
                // other path returns 0.
                return 2;
            }
            return 0;
        }
        return 0;
    }

    /**
     * 支持多视频防抖的预览
     */
    public static StabilizerTimeArraysResult computeStabilizerTimeArraysForPreview(
            PreviewerSource source, BMGSourceClip[] clipList, String allFilesDirPath, String allFilesPathArray) {
        // A null source, or a null or empty clip list, skips all work and returns null.
        if (source != null && clipList != null && clipList.length != 0) {
            VideoTimePicker videoTimePicker = new VideoTimePicker();

            if (allFilesDirPath == null) {
                allFilesDirPath = "";
            }
            // 已经分析过
            List<String> readVideoTimeCacheList = new ArrayList<>();
            File videoTimeCacheFile;
            for (BMGSourceClip clip : clipList) {
                String clipUrl = clip.getUrl();
                // readVideoTimeCacheList holds urls whose cache the picker accepted, so a url
                // repeated across clips is loaded once. A url whose load and build both fail is
                // not added and is tried again at its next clip. Clips with a null url are
                // skipped.
                if (clipUrl != null && !readVideoTimeCacheList.contains(clipUrl)) {
                    // 本次预览提供的相同视频只分析一次
                    boolean needRead = true;

                    String filePathWithMD5 = getVideoTimePickerForPreviewCacheFilePath(allFilesDirPath, clipUrl, allFilesPathArray);
                    videoTimeCacheFile = new File(filePathWithMD5);

                    // A cache file that cannot be read, or whose bytes the picker rejects, is
                    // deleted and needRead stays true. The rebuild below then writes a fresh file
                    // at the same path.
                    if (videoTimeCacheFile.exists()) {
                        // 缓存文件已存在，节约VideoTimePicker分析的时间
                        byte[] textVideoTimeCache = FileUtils.readBytesFromFile(videoTimeCacheFile);
                        if (textVideoTimeCache != null) {
                            boolean cacheAdded = videoTimePicker.addFullVideoTimeCache(clipUrl, textVideoTimeCache);
                            if (cacheAdded) {
                                needRead = false;
                                readVideoTimeCacheList.add(clipUrl);
                            } else {
                                // 缓存被拒绝解析，删除后重新build
                                videoTimeCacheFile.delete();
                            }
                        } else {
                            videoTimeCacheFile.delete();// 删掉解析异常的的视频时间缓存文件
                        }
                    }
                    if (needRead) {
                        // A built cache is saved only after the picker accepts it, so a rejected
                        // build leaves no file and the next preview builds again.
                        byte[] textVideoTimeCache = VideoTimePicker.buildFullVideoTimeCache(clipUrl);
                        if (textVideoTimeCache != null) {
                            boolean cacheAdded = videoTimePicker.addFullVideoTimeCache(clipUrl, textVideoTimeCache);
                            if (cacheAdded) {
                                readVideoTimeCacheList.add(clipUrl);
                                FileUtils.saveToFile(videoTimeCacheFile, textVideoTimeCache);
                            }
                        }
                    }
                }
            }
            // calculate runs once, after every clip's cache has been offered to the picker.
            // getResult then gives the sequences, and a null or empty result ends with null.
            videoTimePicker.calculate(source);
            VideoTimePicker.VideoTimeSequence[] timeList = videoTimePicker.getResult();
            if (timeList != null && timeList.length != 0) {

                // 排序
                Arrays.sort(timeList, new Comparator<VideoTimePicker.VideoTimeSequence>() {
                    @Override
                    public int compare(VideoTimePicker.VideoTimeSequence r1, VideoTimePicker.VideoTimeSequence r2) {
                        // Sequences are ordered by the first entry of their segment index lists,
                        // and one with a null or empty list sorts before any non-empty one. For
                        // example, first indexes 3, 1 and an empty list sort as empty, 1, 3.
                        int[] indexes1 = r1.getSegmentIndexList();
                        int[] indexes2 = r2.getSegmentIndexList();
                        if (indexes1 != null && indexes1.length > 0) {
                            if (indexes2 != null && indexes2.length > 0) {
                                return indexes1[0] - indexes2[0];
                            } else {
                                return 1;
                            }
                        } else {
                            if (indexes2 != null && indexes2.length > 0) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    }
                });


                // 生成数组
                int[] segmentIndexArray = new int[0];
                // The three arrays start empty and grow in step, so position i in each refers to
                // the same entry across the sorted sequences.
                double[] segmentSrcTimeMsArray = new double[0];
                double[] clipSrcTimeMsArray = new double[0];

                int[] segmentIndexList;
                double[] segmentSrcTimeMsList;
                double[] clipSrcTimeMsList;
                for (VideoTimePicker.VideoTimeSequence timeSequence : timeList) {

                    segmentIndexList = timeSequence.getSegmentIndexList();
                    segmentSrcTimeMsList = timeSequence.getSegmentSrcTimeMsList();
                    clipSrcTimeMsList = timeSequence.getClipSrcTimeMsList();

                    // count is the shorter of the segment index and segment time lists, with a
                    // null list counting as 0. That many entries are taken from all three lists; a
                    // sequence with count 0 adds nothing.
                    int count = Math.min(segmentIndexList != null ? segmentIndexList.length : 0, segmentSrcTimeMsList != null ? segmentSrcTimeMsList.length : 0);
                    if (count > 0) {

                        // Each array is reallocated and its old contents are copied in front of
                        // the new entries. For example, sequences with 2 and then 3 entries give
                        // length 5, with the second sequence at positions 2 to 4.
                        int[] oldSegmentIndexArray = segmentIndexArray;
                        segmentIndexArray = new int[segmentIndexArray.length + count];
                        System.arraycopy(oldSegmentIndexArray, 0, segmentIndexArray, 0, oldSegmentIndexArray.length);
                        System.arraycopy(segmentIndexList, 0, segmentIndexArray, oldSegmentIndexArray.length, count);

                        double[] oldSegmentSrcTimeMsArray = segmentSrcTimeMsArray;
                        segmentSrcTimeMsArray = new double[segmentSrcTimeMsArray.length + count];
                        System.arraycopy(oldSegmentSrcTimeMsArray, 0, segmentSrcTimeMsArray, 0, oldSegmentSrcTimeMsArray.length);
                        System.arraycopy(segmentSrcTimeMsList, 0, segmentSrcTimeMsArray, oldSegmentSrcTimeMsArray.length, count);

                        double[] oldClipSrcTimeMsArray = clipSrcTimeMsArray;
                        clipSrcTimeMsArray = new double[clipSrcTimeMsArray.length + count];
                        System.arraycopy(oldClipSrcTimeMsArray, 0, clipSrcTimeMsArray, 0, oldClipSrcTimeMsArray.length);
                        System.arraycopy(clipSrcTimeMsList, 0, clipSrcTimeMsArray, oldClipSrcTimeMsArray.length, count);
                    }
                }
                // 没有防抖
                if (segmentIndexArray.length == 0 || segmentSrcTimeMsArray.length == 0) {
                    // Null is also returned when no sequence contributed entries.
                    return null;
                }

                return new StabilizerTimeArraysResult(segmentIndexArray, segmentSrcTimeMsArray, clipSrcTimeMsArray);
            }
        }
        return null;
    }

    /**
     * The cache path is the dir plus a file name: a non-empty allFilesPathArray with its extension
     * removed, or Unknown when there is none or that removal yields null, then _ and the MD5 of
     * clipUrl, so each url of a work has its own file.
     */
    public static String getVideoTimePickerForPreviewCacheFilePath(String allFilesDirPath, String clipUrl, String allFilesPathArray) {
        // A null dir becomes an empty prefix. No separator is added between dir and file name, so
        // the dir string needs its own trailing separator for the file to sit inside it.
        if (allFilesDirPath == null) {
            allFilesDirPath = "";
        }
        String filename;
        if (allFilesPathArray != null && !allFilesPathArray.isEmpty()) {
            filename = FileUtils.removeFileExtension(allFilesPathArray);
        } else {
            filename = null;
        }
        if (filename == null) {
            filename = "Unknown";
        }
        // For example, dir /cache/ and a name whose extension removal gives work yield
        // /cache/work_ followed by the MD5 string of clipUrl.
        return allFilesDirPath + filename + "_" + MD5Util.getMD5String(clipUrl);
    }

    /**
     * Holds the parallel arrays built by computeStabilizerTimeArraysForPreview, where the same
     * position in each belongs to one entry. segmentIndex and segmentSrcTimeMs are never empty
     * when that method builds one. The arrays are stored as passed, not copied.
     */
    public static class StabilizerTimeArraysResult {
        public final int[] segmentIndex;
        public final double[] segmentSrcTimeMs;
        public final double[] clipSrcTimeMs;

        public StabilizerTimeArraysResult(int[] segmentIndex, double[] segmentSrcTimeMs, double[] clipSrcTimeMs) {
            this.segmentIndex = segmentIndex;
            this.segmentSrcTimeMs = segmentSrcTimeMs;
            this.clipSrcTimeMs = clipSrcTimeMs;
        }
    }

}

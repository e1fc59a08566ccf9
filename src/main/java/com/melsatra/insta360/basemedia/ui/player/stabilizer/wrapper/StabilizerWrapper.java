/*
 * Wraps one stabilizer and batches its configuration changes. For the sequence kind of stabilizer,
 * most update methods write into a pending DynamicConfigParam under mStabilizerLock.
 * commitStabilizerChange then sends that pending set to the stabilizer, unless every field it sets
 * equals the last committed value, and merges it into mLastStabilizerUpdateParams. loadStabilizer
 * loads the stabilizer data while holding a read lock shared by every wrapper of the same work
 * name, then commits and computes roll angles from the last committed clip source times. The
 * preview and export frame-time methods compute segment indexes and source times, which only take
 * effect at the next commit.
 */
package com.melsatra.insta360.basemedia.ui.player.stabilizer.wrapper;

import android.os.SystemClock;
import android.text.TextUtils;

import com.melsatra.arvbmg.exporter.ExporterClip;
import com.melsatra.arvbmg.exporter2.RenderExportSource;
import com.melsatra.arvbmg.previewer.BMGSourceClip;
import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabilization;
import com.melsatra.arvbmg.render.gyro.BMGSequenceStabilizer;
import com.melsatra.arvbmg.render.gyro.BMGSingleGyroStabilizer;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.graphicpath.insmedia.common.IdxTimed;
import com.melsatra.graphicpath.insmedia.previewer2.PreviewerSource;
import com.melsatra.graphicpath.insmedia.previewer2.VideoTimePicker;
import com.melsatra.graphicpath.render.source.Asset;
import com.melsatra.graphicpath.render.source.VideoAsset;
import com.melsatra.graphicpath.render.util.OffsetUtil;
import com.melsatra.graphicpath.render.util.SequenceStabilizer;
import com.melsatra.insbase.nativeref.NativeBuffer;
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint;
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils;
import com.melsatra.inskmp.editsdk.work.asset.WorkBridge;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.export.task.ExportTaskUtils;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.listener.ILoadStabilizerListener;
import com.melsatra.insta360.basemedia.ui.player.utils.BMGUtils;
import com.melsatra.insta360.basemedia.ui.player.utils.StabilizerUtils;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;
import com.melsatra.insta360.basemedia.util.BinarySearchUtils;
import com.melsatra.insta360.basemedia.util.FileUtils;
import com.melsatra.insta360.basemedia.util.MD5Util;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

public class StabilizerWrapper {

    private static MediaLogger sLogger = MediaLogger.getLogger(StabilizerWrapper.class);
    /**
     * One read-write lock per work name, kept for the life of the process and shared by every
     * StabilizerWrapper instance; entries are only added, through getLock.
     */
    private static HashMap<String, ReentrantReadWriteLock> sLockMap = new HashMap<>();

    /**
     * Creates the lock on first use. Lookup and creation both happen under the class monitor, so
     * two threads do not each make one. The same path always maps to the same lock afterwards.
     */
    private static synchronized ReentrantReadWriteLock getLock(String path) {
        ReentrantReadWriteLock lock = sLockMap.get(path);
        if (lock == null) {
            lock = new ReentrantReadWriteLock();
            sLockMap.put(path, lock);
        }
        return lock;
    }

    /**
     * One roll angle sample, tied to the clip source time at the same index of the committed clip
     * source times; instances are only built by updateRollAngleIfNeed.
     */
    public static class RollAngle {
        public double srcTime;
        public double angle;

        public RollAngle(double srcTime, double angle) {
            this.srcTime = srcTime;
            this.angle = angle;
        }
    }

    /**
     * Groups the cache options that are passed to loadStabilizer.
     */
    public static class StabilizerLoadCacheParams {
        public boolean isUseStabilizerCache;
        public File[] stabilizerCacheFile;
        public boolean isStabilizerCacheFileAvailable;
        public boolean isNeedBulletTimeStabilizerCache;
        public File bulletTimeStabilizerCacheFile;
    }

    /**
     * Monitor held by loadStabilizer for the whole load, by commitStabilizerChange and by the
     * setters that touch the pending params. A setter called during a load therefore waits until
     * the load ends.
     */
    private final Object mStabilizerLock = new Object();

    private BMGStabilizer mStabilizer;
    private Asset mLastTimeMapAsset;
    private boolean mIsStabilizerLoaded;
    /**
     * Pending changes not yet sent to the stabilizer. Null means nothing is pending: each setter
     * creates it on demand and commitStabilizerChange resets it to null. isDirty reports whether
     * it is set.
     */
    private SequenceStabilizer.DynamicConfigParam mStabilizerUpdateParams;
    /**
     * Values from every commit that was not skipped, merged field by field, so a field keeps its
     * last committed value until a later commit sets it again. getAutoFov reads these values, not
     * the pending ones.
     */
    private SequenceStabilizer.DynamicConfigParam mLastStabilizerUpdateParams = new SequenceStabilizer.DynamicConfigParam();
    /**
     * Clip-level source times stored by the preview and export frame-time methods. They move into
     * mStabilizerUpdateLastClipSrcTimes only when a commit is not skipped.
     */
    private double[] mStabilizerUpdateClipSrcTimes;
    /**
     * Clip source times of the last commit that was not skipped; roll angles are computed for
     * exactly these times.
     */
    private double[] mStabilizerUpdateLastClipSrcTimes;
    private IWorkV2 mWork;
    /**
     * Stays -1 until the first commit that is not skipped, then takes a fresh event id on each
     * such commit.
     */
    private int mStabilizerUpdateId = -1;

    /** 仅只对 Trim 出来的工程有效 */
    private double[] mTrimRange;

    /**
     * Null means no value has been applied yet, so the first updateStabilizerIsUseMainOrientation
     * call always applies its value.
     */
    private Boolean mIsMainOrientationOn = null;
    private Boolean mIsSpeedUpFlagOn = null;

    /**
     * Set through updateStabilizerNeedRollAngle; roll angles are only computed while it is true.
     */
    private boolean mIsNeedRollAngle = false;
    /**
     * Largest absolute roll angle decoded so far; nothing here resets it, and it stays 0 until
     * roll angles are computed.
     */
    private double mRollAngleMax = 0f;
    /**
     * Null until computed. Once set, updateRollAngleIfNeed never computes it again, so later clip
     * times do not replace it.
     */
    private RollAngle[] mRollAngles;

    public StabilizerWrapper(BMGStabilizer stabilizer, IWorkV2 work) {
        mStabilizer = stabilizer;
        mWork = work;
    }

    /**
     * Lets a new wrapper start from existing state. Passing isStabilizerLoaded as true makes
     * loadStabilizer skip the data load and only commit pending changes.
     */
    public StabilizerWrapper(BMGStabilizer stabilizer, IWorkV2 work, Asset lastTimeMapAsset, double[] trimRange, boolean isStabilizerLoaded) {
        mStabilizer = stabilizer;
        mWork = work;
        mLastTimeMapAsset = lastTimeMapAsset;
        mTrimRange = trimRange;
        mIsStabilizerLoaded = isStabilizerLoaded;
    }

    public BMGStabilizer getBMGStabilizer() {
        return mStabilizer;
    }

    public boolean isStabilizerLoaded() {
        return mIsStabilizerLoaded;
    }

    public boolean isTrimStabilizer() {
        return mTrimRange != null;
    }

    /**
     * Returns false only when the sequence stabilizer's database load returns a code other than 0
     * or 1. For a stabilizer that is neither the sequence kind nor the single-gyro kind, it
     * returns true but leaves the loaded flag false, so the next call goes through the load branch
     * again.
     */
    public boolean loadStabilizer(StabilizerLoadCacheParams stabilizerCacheParams, ILoadStabilizerListener listener) {
        synchronized (mStabilizerLock) {
            if (!isStabilizerLoaded()) {
                // Fetched by work name, so every wrapper of the same work uses the same lock.
                ReentrantReadWriteLock longLock = getLock(mWork.getName());
                if (mStabilizer instanceof BMGSequenceStabilizer) {
                    ((BMGSequenceStabilizer) mStabilizer).setSequenceStabilizerCallback((progress, total) -> {
                        sLogger.d("load stabilizer, progress: " + progress + " / " + total);
                        if (progress == total) {
                            sLogger.d("mStabilizer load finish");
                            mIsStabilizerLoaded = true;
                        } else {
                            mIsStabilizerLoaded = false;
                        }
                        if (listener != null) {
                            listener.onStabilizerLoadProgress(progress, total);
                        }
                    });

                    // Timestamp used only to log how long the load took.
                    long start = SystemClock.uptimeMillis();

                    int ret;
                    try {
                        // 加锁！！！
                        longLock.readLock().lock();
                        // The read lock is held only around the load and is released in finally,
                        // even if the load throws.
                        ret = mStabilizer.startLoadDataBase();
                    } finally {
                        // 解锁！！！！
                        longLock.readLock().unlock();
                    }

                    long end = SystemClock.uptimeMillis();
                    sLogger.d("load stabilizer cost time: " + (end - start) + "ms; result: " + ret);

                    ((BMGSequenceStabilizer) mStabilizer).setSequenceStabilizerCallback(null);

                    // Codes: 0 continues to commit and roll-angle computation; 1 marks the
                    // stabilizer loaded and returns without committing; any other code returns
                    // false and leaves the flag as the callback set it.
                    if (ret != 0) {
                        // 结果为 1 时视为已加载
                        if (ret == 1) {
                            mIsStabilizerLoaded = true;
                            return true;
                        }
                        sLogger.e("stabilizer load data fail!!!, result: " + ret);
                        return false;
                    }
                    // 通知初始各种参数
                    commitStabilizerChange();
                    // commitStabilizerChange only computes roll angles when the loaded flag is
                    // set, and that depends on the callback having reported progress equal to
                    // total. This call computes them either way, after the commit has moved any
                    // pending clip times into mStabilizerUpdateLastClipSrcTimes.
                    updateRollAngleIfNeed();
                } else if (mStabilizer instanceof BMGSingleGyroStabilizer) {
                    sLogger.d("stabilizer with single extra info gyro, treat as already loaded");
                    // The single-gyro kind needs no database load, so it is marked loaded at once
                    // and pending changes are not committed here.
                    mIsStabilizerLoaded = true;
                }
            } else {
                // On a stabilizer that is already loaded, only the pending changes are pushed, and
                // only for the sequence kind.
                sLogger.d("stabilizer is already loaded");
                if (mStabilizer instanceof BMGSequenceStabilizer) {
                    sLogger.d("loadStabilizer call commitStabilizerChange() when already loaded");
                    commitStabilizerChange();
                }
            }
            return true;
        }
    }

    /**
     * Does not take mStabilizerLock, so it can run while loadStabilizer holds the monitor during
     * startLoadDataBase. Only the sequence kind has a load to cancel; for the others it does
     * nothing.
     */
    public void cancelStabilizer() {
        if (mStabilizer instanceof BMGSequenceStabilizer) {
            ((BMGSequenceStabilizer) mStabilizer).cancelLoad();
            sLogger.d("stabilizer cancel finish~");
        } else if (mStabilizer instanceof BMGSingleGyroStabilizer) {
        }
    }

    /**
     * Stores the project type as pending; it reaches the stabilizer at the next
     * commitStabilizerChange. A null stabilizer or another kind ignores it.
     */
    public void updateStabilizerByProjectType(int projectType) {
        if (mStabilizer == null) return;
        if (mStabilizer instanceof BMGSequenceStabilizer) {
            synchronized (mStabilizerLock) {
                if (mStabilizerUpdateParams == null) {
                    mStabilizerUpdateParams = new SequenceStabilizer.DynamicConfigParam();
                }
                mStabilizerUpdateParams.projectType = projectType;
            }
        }
    }

    /**
     * The sequence kind gets stabType as a pending change sent at commit. Any other non-null kind
     * gets it at once through updateStabType. checkStabType runs first in both cases, inside the
     * monitor.
     */
    public void updateStabilizer(int stabType) {
        // Start time, used only for the cost log at the end.
        long s = SystemClock.uptimeMillis();

        synchronized (mStabilizerLock) {
            StabilizerUtils.checkStabType(mStabilizer, mWork.getFileType(), stabType);
            if (mStabilizer instanceof BMGSequenceStabilizer) {
                if (mStabilizerUpdateParams == null) {
                    mStabilizerUpdateParams = new SequenceStabilizer.DynamicConfigParam();
                }
                mStabilizerUpdateParams.stabType = stabType;
            } else {
                mStabilizer.updateStabType(stabType);
            }
        }

        long e = SystemClock.uptimeMillis();
        sLogger.d("updateStabilizer cost: " + (e - s) + "ms");
    }

    /**
     * 根据offset调整防抖（必须offset不同，防抖参数才会有变化）
     *
     * @param offset 水平方向、垂直方向的旋转角
     */
    public void updateStabilizerByOffset(String offset) {
        // An empty, invalid or unsupported offset is logged and dropped. A valid offset is only
        // stored for the sequence kind, and takes effect at commit.
        if (TextUtils.isEmpty(offset) || !OffsetUtil.isValid(offset) || !OffsetUtil.isSupported(offset)) {
            sLogger.e("updateStabilizerByOffset, but offset is invalid, offset = " + offset);
            return;
        }

        synchronized (mStabilizerLock) {
            if (mStabilizer instanceof BMGSequenceStabilizer) {
                if (mStabilizerUpdateParams == null) {
                    mStabilizerUpdateParams = new SequenceStabilizer.DynamicConfigParam();
                }
                mStabilizerUpdateParams.offset = offset;
            }
        }
    }

    /**
     * Stores sphere radius 1.0, the constraint's default distance and default vertical field of
     * view, and a height to width ratio. All four are pending and are sent at commit. A null
     * constraint means nothing is adjusted.
     */
    public void updateStabilizerByFovAndDistance(Constraint constraint, int[] exportStreamSize, int cachedRollAngle, int cachedRollDegree) {
        if (constraint != null) {
            // Ratio read as [width, height], from the export stream size and the constraint's
            // point-of-view mode.
            int[] constraintRatio = GeneralParamsUtils.getConstraintRatioOrigin(exportStreamSize, constraint.getPovMode());

            double distance = constraint.getDefaultDistance();
            double fov = constraint.getDefaultFov();
            // Element 1 over element 0, computed in float and then widened; for example {16, 9}
            // gives 9 / 16 = 0.5625. getAutoFov later uses the committed value of this ratio.
            double heightWidthRatio = constraintRatio[1] * 1.0f / constraintRatio[0];

            // mStabilizer is read once into a local, so the null check and the type check see the
            // same object.
            BMGStabilizer stabilizer = mStabilizer;
            if (stabilizer != null) {
                if (stabilizer instanceof BMGSequenceStabilizer) {
                    synchronized (mStabilizerLock) {
                        if (mStabilizerUpdateParams == null) {
                            mStabilizerUpdateParams = new SequenceStabilizer.DynamicConfigParam();
                        }
                        mStabilizerUpdateParams.sphereRadius = 1.0d;
                        mStabilizerUpdateParams.distance = distance;
                        mStabilizerUpdateParams.camVerticalFovRad = fov;
                        mStabilizerUpdateParams.heightWidthRatio = heightWidthRatio;
                    }
                } else {
                    sLogger.w("updateStabilizerByFovAndDistanceIfNeeded(adjust), but stabilizer is not a BMGSequenceStabilizer");
                }
            } else {
                sLogger.e("updateStabilizerByFovAndDistanceIfNeeded(adjust), but stabilizer is null");
            }
        } else {
            sLogger.d("updateStabilizerByFovAndDistanceIfNeeded(adjust), this source do not need to adjust stabilizer");
        }
    }

    /**
     * dirPath is joined as is, so it must end with a path separator. The file is named after the
     * work without its extension, or "Unknown" when the work has no name, then "_" and the MD5 of
     * the url, so each url of a work has its own file.
     */
    private String getVideoTimePickerForPreviewCacheFile(String dirPath, String url) {
        String workName;
        String nowCacheName;
        // A null work and a work with an empty name both take the "Unknown" prefix.
        if (mWork == null || TextUtils.isEmpty(mWork.getName())) {
            workName = null;
        } else {
            workName = FileUtils.removeFileExtension(mWork.getName());
        }
        nowCacheName = workName != null ? workName : "Unknown";
        return dirPath + nowCacheName + "_" + MD5Util.getMD5String(url);
    }

    /**
     * For each distinct url it loads the full video time cache from disk, or builds and saves it,
     * and registers it with one VideoTimePicker. It then calculates the pick for the previewer
     * source and joins the resulting sequences into one segment index array, one segment source
     * time array and one clip source time array. These are stored as pending changes.
     * bmgSourceClips must not be null, and cachePath must end with a path separator.
     */
    public void updateStabilizerByFrameTimestampInMsForPreview(PreviewerSource previewerSource, BMGSourceClip[] bmgSourceClips, String cachePath) {
        VideoTimePicker videoTimePicker = new VideoTimePicker();
        List<String> urlList = new ArrayList<>();
        for (BMGSourceClip bmgSourceClip : bmgSourceClips) {
            String url = bmgSourceClip.getUrl();

            // A url is added to urlList only after its cache was registered. A url whose cache
            // failed is tried again when another clip has the same url.
            if (urlList.contains(url)) {
                sLogger.d("url already added to VideoTimePicker");
                continue;
            }

            File fullVideoTimeCacheFile = new File(getVideoTimePickerForPreviewCacheFile(cachePath, url));
            // Cache hit path: if the file reads and the picker accepts it, the url is done and the
            // rebuild below is skipped.
            if (fullVideoTimeCacheFile.exists()) {
                byte[] fullTimeCache = FileUtils.readBytesFromFile(fullVideoTimeCacheFile);
                if (fullTimeCache != null) {
                    boolean isSuccess = videoTimePicker.addFullVideoTimeCache(url, fullTimeCache);
                    if (isSuccess) {
                        sLogger.d("url load VideoTimePicker info from cache success");
                        urlList.add(url);
                        continue;
                    } else {
                        // A file that cannot be read or is rejected is deleted. Execution then
                        // falls through to the rebuild, which writes a fresh file.
                        sLogger.e("url load VideoTimePicker info from cache fail1");
                        // 一次失败不再尝试，删除对应缓存文件
                        fullVideoTimeCacheFile.delete();
                    }
                } else {
                    sLogger.e("url load VideoTimePicker info from cache fail2");
                    // 一次失败不再尝试，删除对应缓存文件
                    fullVideoTimeCacheFile.delete();
                }
            }

            // Rebuilds the cache from the url itself. The file is written only after the picker
            // accepts the bytes, so a rejected build leaves no cache file behind. If the build
            // fails, the url is left out of the calculation.
            byte[] fullTimeCache = VideoTimePicker.buildFullVideoTimeCache(url);
            if (fullTimeCache != null) {
                boolean isSuccess = videoTimePicker.addFullVideoTimeCache(url, fullTimeCache);
                if (isSuccess) {
                    urlList.add(url);
                    FileUtils.saveToFile(fullVideoTimeCacheFile, fullTimeCache);
                    sLogger.d("rebuild url VideoTimePicker cache success");
                } else {
                    sLogger.e("rebuild url VideoTimePicker cache fail1");
                }
            } else {
                sLogger.e("rebuild url VideoTimePicker cache fail2");
            }
        }

        long start = SystemClock.uptimeMillis();
        // Timed because this is the step whose cost is logged at info level.
        videoTimePicker.calculate(previewerSource);
        long end = SystemClock.uptimeMillis();

        sLogger.i("videoTimePicker.calculate(previewerSource) cost: " + (end - start) + "ms");

        VideoTimePicker.VideoTimeSequence[] videoTimeSequences = videoTimePicker.getResult();

        // videoTimeSequences升序排列
        Arrays.sort(videoTimeSequences, new Comparator<VideoTimePicker.VideoTimeSequence>() {
            @Override
            public int compare(VideoTimePicker.VideoTimeSequence videoTimeSequence, VideoTimePicker.VideoTimeSequence videoTimeSequence2) {
                // Sequences with an empty index list sort first, the rest by their first segment
                // index, ascending. For example, first indexes 5, none and 2 sort as none, 2, 5.
                int[] segmentIndexList1 = videoTimeSequence.getSegmentIndexList();
                int[] segmentIndexList2 = videoTimeSequence2.getSegmentIndexList();
                if (segmentIndexList1.length <= 0) {
                    if (segmentIndexList2.length <= 0)
                        return 0;
                    else
                        return -1;
                } else if (segmentIndexList2.length <= 0) {
                    return 1;
                } else {
                    return segmentIndexList1[0] - segmentIndexList2[0];
                }
            }
        });

        // The three accumulators start empty so the first iteration has nothing to copy in front.
        // Each iteration builds new arrays that are longer by the same amount, so the three always
        // stay the same length.
        int[] segmentIndexArray = new int[0];
        double[] srcTimeInMsArray = new double[0];
        double[] clipSrcTimeInMsArray = new double[0];
        if (videoTimeSequences != null) {
            for (int i = 0; i < videoTimeSequences.length; i++) {
                VideoTimePicker.VideoTimeSequence videoTimeSequence = videoTimeSequences[i];

                // 构造 build stabilizer 入参
                int[] segmentIndexList = videoTimeSequence.getSegmentIndexList();
                double[] segmentSrcTimeMsList = videoTimeSequence.getSegmentSrcTimeMsList();

                // 取较短长度，防止各列表长度不一样而崩
                int length = Math.min(segmentIndexList.length, segmentSrcTimeMsList.length);
                // Copied with the same length as the other two lists, so this list must hold at
                // least that many entries.
                double[] clipSrcTimeMsList = videoTimeSequence.getClipSrcTimeMsList();

                long segmentIndexStart = SystemClock.uptimeMillis();

                // Previous entries are copied first and this sequence's first length entries after
                // them, so the order follows the sort above.
                int[] tempSegmentIndexArray = new int[segmentIndexArray.length + length];
                System.arraycopy(segmentIndexArray, 0, tempSegmentIndexArray, 0, segmentIndexArray.length);
                System.arraycopy(segmentIndexList, 0, tempSegmentIndexArray, segmentIndexArray.length, length);

                long srcTimeStart = SystemClock.uptimeMillis();
                sLogger.d("indexes array copy cost: " + (srcTimeStart - segmentIndexStart) + "ms");

                double[] tempSrcTimeInMsArray = new double[srcTimeInMsArray.length + length];
                System.arraycopy(srcTimeInMsArray, 0, tempSrcTimeInMsArray, 0, srcTimeInMsArray.length);
                System.arraycopy(segmentSrcTimeMsList, 0, tempSrcTimeInMsArray, srcTimeInMsArray.length, length);

                long clipStart = SystemClock.uptimeMillis();
                sLogger.d("srcTimeMs array copy cost: " + (clipStart - srcTimeStart) + "ms");

                double[] newClipSrcTimeInMsArray = new double[clipSrcTimeInMsArray.length + length];
                System.arraycopy(clipSrcTimeInMsArray, 0, newClipSrcTimeInMsArray, 0, clipSrcTimeInMsArray.length);
                System.arraycopy(clipSrcTimeMsList, 0, newClipSrcTimeInMsArray, clipSrcTimeInMsArray.length, length);

                long clipEnd = SystemClock.uptimeMillis();
                sLogger.d("clipSrcTimeMs array copy cost: " + (clipEnd - clipStart) + "ms");

                segmentIndexArray = tempSegmentIndexArray;
                srcTimeInMsArray = tempSrcTimeInMsArray;
                clipSrcTimeInMsArray = newClipSrcTimeInMsArray;
            }
        }

        // Stored only when both arrays are non-empty. Otherwise any earlier pending segment data
        // and clip times stay as they were. Nothing reaches the stabilizer until
        // commitStabilizerChange.
        if (segmentIndexArray.length != 0 && srcTimeInMsArray.length != 0) {
            synchronized (mStabilizerLock) {
                if (mStabilizerUpdateParams == null) {
                    mStabilizerUpdateParams = new SequenceStabilizer.DynamicConfigParam();
                }
                mStabilizerUpdateParams.segmentIndex = segmentIndexArray;
                mStabilizerUpdateParams.segmentSrcTimeMs = srcTimeInMsArray;

                // Kept outside the DynamicConfigParam; it becomes the committed clip times used
                // for roll angles once a commit is not skipped.
                mStabilizerUpdateClipSrcTimes = clipSrcTimeInMsArray;
            }
        }
    }

    /**
     * Turns each clip's timing into exporter time scales, sorts them by start time, and asks the
     * exporter's VideoTimePicker for the clip source times of the output. Each time is then mapped
     * to a segment index and a segment source time, and the results are stored as pending changes.
     * videoParamsList must not be empty, because its first and last entries are read directly.
     */
    public void updateStabilizerByFrameTimestampInMsForExport(double projectLength, List<IVideoParams> videoParamsList) {
        ExporterClip.ExporterTimeScale[] exporterTimeScales;
        ArrayList<ExporterClip.ExporterTimeScale> exporterTimeScaleList = new ArrayList<>();
        for (int i = 0; i < videoParamsList.size(); i++) {
            IVideoParams videoParams = videoParamsList.get(i);
            // Timeline的一个Clip转为一个ExporterClip
            ExporterClip.ExporterTimeScale[] exporterClipTimeScales = BMGUtils.prepareExporterTimeScale(
                    videoParams.getDurationInMs(),
                    videoParams.getSpeedSectionList(),
                    videoParams.getSpeedFactor(),
                    videoParams.getTrimStart(),
                    videoParams.getTrimEnd(),
                    true,
                    projectLength,
                    videoParams.getWaterMarkType()
            );

            // Flattens the time scales of every clip into one list; the index i in the log is the
            // clip they came from.
            for (ExporterClip.ExporterTimeScale clipTimeScale : exporterClipTimeScales) {
                exporterTimeScaleList.add(clipTimeScale);
                sLogger.d("exporterTimeScales " + i + ": " + clipTimeScale.startTimeMs + " - " + clipTimeScale.endTimeMs + ", *" + clipTimeScale.factor);
            }
        }

        // Null entries sort first, the rest by startTimeMs, ascending. Collections.sort is stable,
        // so scales with the same start keep their clip order.
        Collections.sort(exporterTimeScaleList, new Comparator<ExporterClip.ExporterTimeScale>() {
            @Override
            public int compare(ExporterClip.ExporterTimeScale exporterTimeScale1, ExporterClip.ExporterTimeScale exporterTimeScale2) {
                if (exporterTimeScale1 == null) {
                    if (exporterTimeScale2 == null)
                        return 0;
                    else
                        return -1;
                } else if (exporterTimeScale2 == null) {
                    return 1;
                } else if (exporterTimeScale1.startTimeMs > exporterTimeScale2.startTimeMs) {
                    return 1;
                } else if (exporterTimeScale1.startTimeMs == exporterTimeScale2.startTimeMs) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        exporterTimeScales = exporterTimeScaleList.toArray(new ExporterClip.ExporterTimeScale[0]);

        // The first play url is the path the times are computed for. The trim runs from the first
        // clip's start to the last clip's end.
        String destFilePath = mWork.getUrlsForPlay()[0];
        double startTrim = videoParamsList.get(0).getTrimStart();
        double stopTrim = videoParamsList.get(videoParamsList.size() - 1).getTrimEnd();

        double[] srcTimes = com.melsatra.arvbmg.exporter.VideoTimePicker.calculateVideoTime(
                destFilePath,
                startTrim,
                stopTrim,
                exporterTimeScales);
        // A null result leaves the pending changes untouched.
        if (srcTimes == null) {
            return;
        }

        // clip 源时间转换为 segment 索引及 segment 源时间
        int[] segmentIndex = new int[srcTimes.length];
        // The clone keeps the clip-level times, because the loop below overwrites srcTimes in
        // place with segment times.
        double[] clipSrcTimes = srcTimes.clone();
        for (int i = 0; i < srcTimes.length; i++) {
            // For example, if 1500 ms were mapped to index 1 and 500 ms, then segmentIndex[i]
            // becomes 1, srcTimes[i] becomes 500 and clipSrcTimes[i] keeps 1500.
            IdxTimed idxTimed = WorkBridge.INSTANCE.mapClipSrcTimeToSegmentSrcTime(mWork, srcTimes[i]);
            segmentIndex[i] = idxTimed.index();
            srcTimes[i] = idxTimed.timeMs();
        }

        // Stored as pending, replacing any earlier segment data; it takes effect at the next
        // commit.
        synchronized (mStabilizerLock) {
            if (mStabilizerUpdateParams == null) {
                mStabilizerUpdateParams = new SequenceStabilizer.DynamicConfigParam();
            }
            mStabilizerUpdateParams.segmentIndex = segmentIndex;
            mStabilizerUpdateParams.segmentSrcTimeMs = srcTimes;

            mStabilizerUpdateClipSrcTimes = clipSrcTimes;
        }
    }

    /**
     * Same flow as updateStabilizerByFrameTimestampInMsForExport, but built with the
     * RenderExportSource time scales. Those carry the urls, audio, volume, extra info position,
     * frame count, fps and motion blur count of each clip. The segment indexes, segment source
     * times and clip source times come back already computed in one sequence object.
     * videoParamsList must not be empty.
     */
    public void updateStabilizerByFrameTimestampInMsForExport2(String[] urls, double projectLength, List<IVideoParams> videoParamsList) {
        RenderExportSource.ExporterTimeScale2[] exporterTimeScales;
        ArrayList<RenderExportSource.ExporterTimeScale2> exporterTimeScaleList = new ArrayList<>();
        for (int i = 0; i < videoParamsList.size(); i++) {
            IVideoParams videoParams = videoParamsList.get(i);
            // Timeline的一个Clip转为一个ExporterClip
            RenderExportSource.ExporterTimeScale2[] exporterClipTimeScales = BMGUtils.prepareVideoExporterClipTimeScale2(
                    urls,
                    videoParams.isVideo(),
                    videoParams.getDurationInMs(),
                    videoParams.isHasAudio(),
                    videoParams.getSourceVolume(),
                    videoParams.getSpeedSectionList(),
                    videoParams.getSpeedFactor(),
                    videoParams.getTrimStart(),
                    videoParams.getTrimEnd(),
                    0L,
                    videoParams.getExtraInfoPos(),
                    videoParams.getFrameCount(),
                    true,
                    (float) videoParams.getFps(),
                    ExportTaskUtils.getMotionBlurNum(videoParams),
                    videoParams.getWaterMarkType()
            );

            // Flattens each clip's time scales into one list; the log tags each scale with its
            // clip index.
            for (RenderExportSource.ExporterTimeScale2 clipTimeScale : exporterClipTimeScales) {
                exporterTimeScaleList.add(clipTimeScale);
                sLogger.d("exporterTimeScales " + i + ": " + clipTimeScale.startTimeMs + " - " + clipTimeScale.endTimeMs + ", *" + clipTimeScale.factor);
            }
        }

        // Same ordering as the other export path: null entries first, then by startTimeMs, ties
        // kept in clip order.
        Collections.sort(exporterTimeScaleList, new Comparator<RenderExportSource.ExporterTimeScale2>() {
            @Override
            public int compare(RenderExportSource.ExporterTimeScale2 exporterTimeScale1, RenderExportSource.ExporterTimeScale2 exporterTimeScale2) {
                if (exporterTimeScale1 == null) {
                    if (exporterTimeScale2 == null)
                        return 0;
                    else
                        return -1;
                } else if (exporterTimeScale2 == null) {
                    return 1;
                } else if (exporterTimeScale1.startTimeMs > exporterTimeScale2.startTimeMs) {
                    return 1;
                } else if (exporterTimeScale1.startTimeMs == exporterTimeScale2.startTimeMs) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        exporterTimeScales = exporterTimeScaleList.toArray(new RenderExportSource.ExporterTimeScale2[0]);

        // The path comes from the work's first play url, not from the urls parameter.
        String destFilePath = mWork.getUrlsForPlay()[0];
        double startTrim = videoParamsList.get(0).getTrimStart();
        double stopTrim = videoParamsList.get(videoParamsList.size() - 1).getTrimEnd();

        // Besides the trim, it passes the work's duration, fps, real frame rate and the project
        // length.
        RenderExportSource.ExportVideoTimeSequence2 timeSequence = RenderExportSource.calculateVideoTime(
                destFilePath,
                startTrim,
                stopTrim,
                mWork.getDurationInMs(),
                mWork.getFps(),
                mWork.getRealFrameRate(),
                projectLength,
                exporterTimeScales,
                false
        );
        // A null result is logged as an exception with its stack trace, and the pending changes
        // are left as they were.
        if (timeSequence == null) {
            sLogger.t(new RuntimeException("updateStabilizerByFrameTimestampInMsForExport2, but timeSequence is null"));
            return;
        }

        synchronized (mStabilizerLock) {
            if (mStabilizerUpdateParams == null) {
                mStabilizerUpdateParams = new SequenceStabilizer.DynamicConfigParam();
            }
            // The arrays from the sequence object are stored as given and sent at the next commit.
            mStabilizerUpdateParams.segmentIndex = timeSequence.getSegmentIndexList();
            mStabilizerUpdateParams.segmentSrcTimeMs = timeSequence.getSegmentSrcTimeMsList();

            mStabilizerUpdateClipSrcTimes = timeSequence.getClipSrcTimeMsList();
        }
    }

    /**
     * 设置使用那种场景的重力校正：mainOrientation or singleOrientation
     */
    public void updateStabilizerIsUseMainOrientation(boolean isUseMainOrientation) {
        // Applied straight to the stabilizer, not batched, and without mStabilizerLock. It is
        // skipped for VR360 files and for stabilizers that are not the sequence kind. A value
        // equal to the last applied one is skipped too, and the same flag drives both setters
        // below.
        if (mStabilizer != null && mStabilizer instanceof BMGSequenceStabilizer && mWork.getFileType() != FileType.VR360) {
            if (mIsMainOrientationOn != null && mIsMainOrientationOn == isUseMainOrientation) {
                sLogger.d("updateStabilizerIsUseMainOrientation, isUseMainOrientation is same with before, not update");
                return;
            }

            long s = SystemClock.uptimeMillis();
            ((BMGSequenceStabilizer) mStabilizer).setUseMainOrientationWhileStabOff(isUseMainOrientation);
            ((BMGSequenceStabilizer) mStabilizer).setUseGravityCalib(isUseMainOrientation);
            long e = SystemClock.uptimeMillis();
            sLogger.d("updateStabilizerIsUseMainOrientation cost: " + (e - s) + "ms");

            // Recorded only after both setters ran, so a repeat call with this value returns
            // early.
            mIsMainOrientationOn = isUseMainOrientation;
        }
    }

    /**
     * 是否进入夜景防抖模式
     */
    public void updateStabilizerNightMode(boolean enableNightMode) {
        // Stored as pending for the sequence kind and sent at the next commit.
        if (mStabilizer != null && mStabilizer instanceof BMGSequenceStabilizer) {
            synchronized (mStabilizerLock) {
                if (mStabilizerUpdateParams == null) {
                    mStabilizerUpdateParams = new SequenceStabilizer.DynamicConfigParam();
                }
                mStabilizerUpdateParams.enableNightMode = enableNightMode;
            }
        }
    }

    /**
     * 影片滤镜类型
     */
    public void updateFootageFilterType(int offlineType) {
        // Writes the same offlineType field as updateAutoFovRange, so whichever of the two runs
        // last before a commit wins.
        if (mStabilizer != null && mStabilizer instanceof BMGSequenceStabilizer) {
            synchronized (mStabilizerLock) {
                if (mStabilizerUpdateParams == null) {
                    mStabilizerUpdateParams = new SequenceStabilizer.DynamicConfigParam();
                }
                mStabilizerUpdateParams.offlineType = offlineType;
            }
        }

    }

    /**
     * Also decides offlineType, and getAutoFov only returns a value when the committed offlineType
     * is 4.
     */
    public void updateAutoFovRange(double autoFovRange) {
        if (mStabilizer != null && mStabilizer instanceof BMGSequenceStabilizer) {
            synchronized (mStabilizerLock) {
                if (mStabilizerUpdateParams == null) {
                    mStabilizerUpdateParams = new SequenceStabilizer.DynamicConfigParam();
                }
                // A positive range selects offlineType 4 and stores the range. Zero or a negative
                // range selects offlineType 1 and leaves any earlier autoFovRange in place. For
                // example, 0.3 gives type 4 with range 0.3, and 0 gives type 1.
                if (autoFovRange > 0) {
                    mStabilizerUpdateParams.offlineType = 4;
                    mStabilizerUpdateParams.autoFovRange = autoFovRange;
                }
                else {
                    mStabilizerUpdateParams.offlineType = 1;
                }
            }
        }
    }

    /**
     * 相对地平线阈值，小于 0 时忽略
     */
    public void updateRelativeHorizonThreshold(double threshold) {
        if (mStabilizer != null && mStabilizer instanceof BMGSequenceStabilizer) {
            synchronized (mStabilizerLock) {
                if (mStabilizerUpdateParams == null) {
                    mStabilizerUpdateParams = new SequenceStabilizer.DynamicConfigParam();
                }
                // Zero is accepted; only negative values are ignored.
                if (threshold >= 0) {
                    mStabilizerUpdateParams.relativeHorizonThreshold = threshold;
                }
            }
        }
    }

    /**
     * Only stored here; it is sent to the stabilizer before the parameters in the next commit that
     * is not skipped.
     */
    public void updateStabilizerSpeedUpFlag(boolean isOn) {
        mIsSpeedUpFlagOn = isOn;
    }

    /**
     * The parameter has the same name as the field, so it is assigned through this. It only has an
     * effect while mRollAngles is still null.
     */
    public void updateStabilizerNeedRollAngle(boolean mIsNeedRollAngle) {
        this.mIsNeedRollAngle = mIsNeedRollAngle;
    }

    /**
     * Sends the pending changes to a sequence stabilizer and records them as the last committed
     * values. Pending changes that are all already committed are dropped without a call. Either
     * way, roll angles are computed afterwards if the stabilizer is loaded.
     */
    public void commitStabilizerChange() {
        if (mStabilizer instanceof BMGSequenceStabilizer) {
            synchronized (mStabilizerLock) {
                if (mStabilizerUpdateParams != null) {
                    // Only fields set in the pending object are compared, so a repeat of the same
                    // values is dropped. For example, committing stabType 4 twice skips the second
                    // call. On a skip, the pending clip times are not moved to the committed ones.
                    if (isUpdateParamsEqualLast(mStabilizerUpdateParams)) {
                        sLogger.d("commitStabilizerChange but params is equal last, ignore");
                        mStabilizerUpdateParams = null;
                    } else {
                        // The speed-up flag goes first, so it is in place when the new parameters
                        // are applied.
                        if (mIsSpeedUpFlagOn != null) {
                            ((BMGSequenceStabilizer) mStabilizer).setSpeedUpFlag(mIsSpeedUpFlagOn);
                        }

                        long s = System.currentTimeMillis();
                        ((BMGSequenceStabilizer) mStabilizer).updateDynamicConfigParam(mStabilizerUpdateParams);
                        long e = System.currentTimeMillis();
                        sLogger.d("commitStabilizerChange cost: " + (e - s) + " ms, projectType = " + ((BMGSequenceStabilizer) mStabilizer).getProjectType());
                        // Merged only after the stabilizer accepted the call, so the recorded
                        // values match what was sent.
                        updateLastStabilizerUpdateParams(mStabilizerUpdateParams);

                        mStabilizerUpdateParams = null;
                        // A fresh id on every applied commit lets callers tell from
                        // getStabilizerUpdateId that the stabilizer changed.
                        mStabilizerUpdateId = EventIdUtils.getEventId();
                    }
                }

                // Runs even when nothing was pending, so roll angles get computed once loading has
                // finished and clip times have been committed.
                if (isStabilizerLoaded()) {
                    updateRollAngleIfNeed();
                }
            }
        }
    }

    /**
     * 获取当前防抖的自动 fov（竖直方向），不满足条件时返回 null
     */
    public Double getAutoFov(int intervalAndSize, double originFovInRad) {
        // Uses only committed values. A value is returned only for the sequence kind, with a
        // committed height to width ratio, stabType 4, 8 or 9, and offlineType 4.
        synchronized (mStabilizerLock) {
            if (mStabilizer instanceof BMGSequenceStabilizer && mLastStabilizerUpdateParams.heightWidthRatio != null
                    && (Objects.equals(mLastStabilizerUpdateParams.stabType, Integer.valueOf(4))
                        || Objects.equals(mLastStabilizerUpdateParams.stabType, Integer.valueOf(9))
                        || Objects.equals(mLastStabilizerUpdateParams.stabType, Integer.valueOf(8)))
                    && Objects.equals(mLastStabilizerUpdateParams.offlineType, Integer.valueOf(4))) {
                // Horizontal field of view in radians from the stabilizer; zero or less means
                // there is no automatic value, and null is returned.
                double maxXFovRadius = ((BMGSequenceStabilizer) mStabilizer).getAutoHorizontalFovRad(intervalAndSize, originFovInRad);
                if (maxXFovRadius <= 0) {
                    return null;
                }
                // Converted with the width to height ratio, the inverse of the stored one; for
                // example, a stored 0.5625 passes about 1.778.
                double maxYFovRadius = FovDistanceUtils.convertXFovToYFovRadius(maxXFovRadius, 1 / mLastStabilizerUpdateParams.heightWidthRatio);
                return maxYFovRadius;
            }

            return null;
        }
    }

    /**
     * Returns null until roll angles have been computed. The source times must be ascending for
     * the binary search, since they come in the order of the committed clip times.
     */
    public Double getRollAngle(double srcTimeInMs) {
        if (mRollAngles == null || mRollAngles.length == 0) {
            return null;
        }

        // 取最后一个源时间小于当前时间的角度
        int index = BinarySearchUtils.binarySearchLastLessThan(Arrays.stream(mRollAngles).filter(Objects::nonNull).map(it -> it.srcTime).collect(Collectors.toList()), srcTimeInMs);
        return mRollAngles[index].angle;
    }

    /**
     * 0 until roll angles are computed, and never lowered afterwards.
     */
    public double getRollAngleMax() {
        return mRollAngleMax;
    }

    /**
     * 时间映射的asset不同时才更新时间映射数据
     */
    public void updateTimeMap(Asset asset) {
        // Compared by reference, so only a different asset object reaches the stabilizer. A null
        // asset or one that is not a VideoAsset is ignored and does not change mLastTimeMapAsset.
        synchronized (mStabilizerLock) {
            if (mStabilizer instanceof BMGSequenceStabilizer) {
                if (mLastTimeMapAsset != asset && asset instanceof VideoAsset) {
                    ((BMGSequenceStabilizer) mStabilizer).setTimeMapRawData(asset);
                    mLastTimeMapAsset = asset;
                }
            }
        }
    }

    /**
     * Applied at once, narrowed to float, for the sequence kind and the runtime stabilization
     * kind; other kinds ignore it.
     */
    public void updateStabilizerDelayTimeMs(double delayInMs) {
        synchronized (mStabilizerLock) {
            if (mStabilizer instanceof BMGSequenceStabilizer) {
                ((BMGSequenceStabilizer) mStabilizer).setDelayTimeMs((float) delayInMs);
            } else if (mStabilizer instanceof BMGRuntimeStabilization) {
                ((BMGRuntimeStabilization) mStabilizer).setDelayTimeMs((float) delayInMs);
            }
        }
    }

    /**
     * @param rate [0-1] 这里的边界冗余指的是防抖区域内部镜头裁切边界会冗余的比率
     */
    public void updateBoundaryRedundancyRate(double rate) {
        // Applied at once for the sequence kind only; nothing is batched for commit.
        synchronized (mStabilizerLock) {
            if (mStabilizer instanceof BMGSequenceStabilizer) {
                ((BMGSequenceStabilizer) mStabilizer).setBoundaryRedundancyRate(rate);
            }
        }
    }

    /**
     * Read without mStabilizerLock; true from the first pending setter call until the next commit.
     */
    public boolean isDirty() {
        return mStabilizerUpdateParams != null;
    }

    public int getStabilizerUpdateId() {
        return mStabilizerUpdateId;
    }

    /**
     * Computes roll angles once, for the committed clip source times, when they are enabled, the
     * stabilizer is the sequence kind and no angles exist yet. Callers already hold
     * mStabilizerLock, and the nested synchronized block is allowed because Java monitors are
     * reentrant.
     */
    private void updateRollAngleIfNeed() {
        synchronized (mStabilizerLock) {
            if (mIsNeedRollAngle &&
                    mStabilizer instanceof BMGSequenceStabilizer &&
                    mStabilizerUpdateLastClipSrcTimes != null &&
                    mRollAngles == null) {
                // The angles come back in a native buffer; the bytes are copied into a Java array
                // and the buffer is freed before parsing.
                NativeBuffer nativeBuffer = ((BMGSequenceStabilizer) mStabilizer).calcRollAngle(mStabilizerUpdateLastClipSrcTimes);

                byte[] byteArray = new byte[(int)nativeBuffer.size()];
                // The copy's return value replaces the array reference, so the parse reads
                // whatever array get returns.
                byteArray = nativeBuffer.get(0, (int)nativeBuffer.size(), byteArray, 0);

                nativeBuffer.free();

                // Decoded as consecutive little-endian doubles of 8 bytes each, one per clip
                // source time.
                ByteBuffer buffer = ByteBuffer.wrap(byteArray);
                buffer.order(ByteOrder.LITTLE_ENDIAN);

                // rollAngle 数据解析, binary to RollAngle[]
                int i = 0;

                // Sized to the clip times; entries the buffer does not fill stay null at the end.
                RollAngle[] rollAngles = new RollAngle[mStabilizerUpdateLastClipSrcTimes.length];

                while (true) {
                    // Stops at whichever runs out first, bytes or times. For example, 3 times and
                    // a 20-byte buffer give two angles from bytes 0 to 7 and 8 to 15, and the
                    // third entry stays null because 16 + 8 exceeds 20.
                    if (buffer.position() + 8 > buffer.limit() || i >= mStabilizerUpdateLastClipSrcTimes.length) {
                        break;
                    }

                    double a = buffer.getDouble();
                    rollAngles[i] = new RollAngle(mStabilizerUpdateLastClipSrcTimes[i], a);

                    // 更新最大值
                    mRollAngleMax = Math.max(Math.abs(a), mRollAngleMax);
                    i++;
                }

                mRollAngles = rollAngles;
            }
        }
    }

    /**
     * Returns true when every field set in updateParams equals the last committed value. Null
     * fields are not compared, and arrays are compared by contents. For example, a pending set
     * with only stabType 4 matches when stabType 4 was committed, whatever the other fields hold.
     */
    private boolean isUpdateParamsEqualLast(SequenceStabilizer.DynamicConfigParam updateParams) {
        if (updateParams.sphereRadius != null && !Objects.equals(mLastStabilizerUpdateParams.sphereRadius, updateParams.sphereRadius)) {
            return false;
        }
        if (updateParams.distance != null && !Objects.equals(mLastStabilizerUpdateParams.distance, updateParams.distance)) {
            return false;
        }
        if (updateParams.camVerticalFovRad != null && !Objects.equals(mLastStabilizerUpdateParams.camVerticalFovRad, updateParams.camVerticalFovRad)) {
            return false;
        }
        if (updateParams.heightWidthRatio != null && !Objects.equals(mLastStabilizerUpdateParams.heightWidthRatio, updateParams.heightWidthRatio)) {
            return false;
        }
        if (updateParams.offset != null && !Objects.equals(mLastStabilizerUpdateParams.offset, updateParams.offset)) {
            return false;
        }
        if (updateParams.stabType != null && !Objects.equals(mLastStabilizerUpdateParams.stabType, updateParams.stabType)) {
            return false;
        }
        if (updateParams.offlineType != null && !Objects.equals(mLastStabilizerUpdateParams.offlineType, updateParams.offlineType)) {
            return false;
        }
        if (updateParams.onlineType != null && !Objects.equals(mLastStabilizerUpdateParams.onlineType, updateParams.onlineType)) {
            return false;
        }
        if (updateParams.enableNightMode != null && !Objects.equals(mLastStabilizerUpdateParams.enableNightMode, updateParams.enableNightMode)) {
            return false;
        }
        if (updateParams.segmentIndex != null && !Arrays.equals(mLastStabilizerUpdateParams.segmentIndex, updateParams.segmentIndex)) {
            return false;
        }
        if (updateParams.segmentSrcTimeMs != null && !Arrays.equals(mLastStabilizerUpdateParams.segmentSrcTimeMs, updateParams.segmentSrcTimeMs)) {
            return false;
        }
        if (updateParams.autoFovRange != null && !Objects.equals(mLastStabilizerUpdateParams.autoFovRange, updateParams.autoFovRange)) {
            return false;
        }
        if (updateParams.relativeHorizonThreshold != null && !Objects.equals(mLastStabilizerUpdateParams.relativeHorizonThreshold, updateParams.relativeHorizonThreshold)) {
            return false;
        }
        if (updateParams.projectType != null && !Objects.equals(mLastStabilizerUpdateParams.projectType, updateParams.projectType)) {
            return false;
        }
        return true;
    }

    /**
     * Copies each non-null field into the last committed values; arrays are stored by reference.
     * The pending clip times become the committed ones here, and that gives updateRollAngleIfNeed
     * the times it works on.
     */
    private void updateLastStabilizerUpdateParams(SequenceStabilizer.DynamicConfigParam updateParams) {
        if (updateParams.sphereRadius != null) {
            mLastStabilizerUpdateParams.sphereRadius = updateParams.sphereRadius;
        }
        if (updateParams.distance != null) {
            mLastStabilizerUpdateParams.distance = updateParams.distance;
        }
        if (updateParams.camVerticalFovRad != null) {
            mLastStabilizerUpdateParams.camVerticalFovRad = updateParams.camVerticalFovRad;
        }
        if (updateParams.heightWidthRatio != null) {
            mLastStabilizerUpdateParams.heightWidthRatio = updateParams.heightWidthRatio;
        }
        if (updateParams.offset != null) {
            mLastStabilizerUpdateParams.offset = updateParams.offset;
        }
        if (updateParams.stabType != null) {
            mLastStabilizerUpdateParams.stabType = updateParams.stabType;
        }
        if (updateParams.offlineType != null) {
            mLastStabilizerUpdateParams.offlineType = updateParams.offlineType;
        }
        if (updateParams.onlineType != null) {
            mLastStabilizerUpdateParams.onlineType = updateParams.onlineType;
        }
        if (updateParams.enableNightMode != null) {
            mLastStabilizerUpdateParams.enableNightMode = updateParams.enableNightMode;
        }
        if (updateParams.segmentIndex != null) {
            mLastStabilizerUpdateParams.segmentIndex = updateParams.segmentIndex;
        }
        if (updateParams.segmentSrcTimeMs != null) {
            mLastStabilizerUpdateParams.segmentSrcTimeMs = updateParams.segmentSrcTimeMs;
        }
        if (updateParams.autoFovRange != null) {
            mLastStabilizerUpdateParams.autoFovRange = updateParams.autoFovRange;
        }
        if (updateParams.relativeHorizonThreshold != null) {
            mLastStabilizerUpdateParams.relativeHorizonThreshold = updateParams.relativeHorizonThreshold;
        }
        if (updateParams.projectType != null) {
            mLastStabilizerUpdateParams.projectType = updateParams.projectType;
        }
        if (mStabilizerUpdateClipSrcTimes != null) {
            mStabilizerUpdateLastClipSrcTimes = mStabilizerUpdateClipSrcTimes;
        }
    }
}

/*
 * Turns a video's whole-video stabilization into auto-pano proposal data and answers per-time
 * queries about recommended targets. loadAutoPanoDataSource produces a forward and an editor
 * ProposalsBuffer pair: it reads both from two files under the cache prefix when both exist, or
 * else generates them with AutoPanoCutFrontEnd and writes both files. Calls for the same video
 * name are serialized by a per-name lock shared across all instances. createProposal wraps that
 * pair in an AutoPanoTargetKeeper held on the instance, which getProposalTargetsByTime and
 * getMaxIntersectsAreaWithTargetRectByTime need, and until it is set they return null.
 * getAlgorithmDataForProposal instead feeds the pair to a ProposalParser to obtain the two
 * tracker-sequence lists.
 */
package com.melsatra.insta360.basemedia.ui.player.proposal;

import android.graphics.RectF;
import android.util.Pair;

import com.melsatra.algorithm.ProposalParser;
import com.melsatra.arvbmg.aieditor.autopanoeditor.AutoPanoCutFrontEnd;
import com.melsatra.arvbmg.aieditor.autopanoeditor.AutoPanoTarget;
import com.melsatra.arvbmg.aieditor.autopanoeditor.AutoPanoTargetKeeper;
import com.melsatra.arvbmg.aieditor.autopanoeditor.ProposalsBuffer;
import com.melsatra.arvbmg.common.ModelState;
import com.melsatra.arvbmg.common.TrackerSequence;
import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabilization;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.graphicpath.render.source.Asset;
import com.melsatra.graphicpath.render.source.CloudAsset;
import com.melsatra.insbase.joml.Quaterniond;
import com.melsatra.insbase.joml.Vector3d;
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint;
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.stabilizer.wrapper.RuntimeStabilizerWrapper;
import com.melsatra.insta360.basemedia.ui.player.utils.LoadExtraUtils;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;
import com.melsatra.insta360.basemedia.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class ProposalWrapper {
    /**
     * 正常ProposalTarget数据类
     */
    private AutoPanoTargetKeeper mAutoPanoTargetKeeper;

    private final MediaLogger mLogger = MediaLogger.getLogger(ProposalWrapper.class.getSimpleName());

    /**
     * Double-checked creation: the unsynchronized get covers the common case, and the second get
     * inside the class lock stops two threads from each storing a different lock for the same key.
     * Locks are never removed, so the map gains one entry per distinct video name.
     */
    private static ReentrantLock getLock(String lockKey) {
        ReentrantLock lock = sLockMap.get(lockKey);
        if (lock == null) {
            synchronized (ProposalWrapper.class) {
                lock = sLockMap.get(lockKey);
                if (lock == null) {
                    lock = new ReentrantLock();
                    sLockMap.put(lockKey, lock);
                }
            }
        }
        return lock;
    }

    /**
     * Static, so two wrapper instances working on the same video name block each other.
     */
    private static final Map<String, ReentrantLock> sLockMap = new ConcurrentHashMap<>();

    /**
     * 创建ProposalTarget
     * @param videoParams
     * @param cacheDir 缓存目录
     */
    public int createProposal(IVideoParams videoParams, String cacheDir) {

        // Unlike loadAutoPanoDataSource, which loads the stabilizer itself when needed, this
        // method requires it to be loaded already and returns -23007 otherwise.
        if (!videoParams.isStabilizerLoaded()) {//必须保证assets数据加载完毕
            return -23007;
        }

        // Passes no config, so no progress is reported. The method returns -9999 when loading
        // fails and 0 on success.
        AutoPanoTargetKeeper.AutoPanoDataSource dataSource = loadAutoPanoDataSource(videoParams, null, cacheDir);
        if (dataSource == null) {
            mLogger.e("loadAutoPanoDataSource fail!");
            return -9999;
        }
        // Replaces any previous keeper and hands it the video's fps.
        mAutoPanoTargetKeeper = new AutoPanoTargetKeeper(dataSource, videoParams.getFps());
        return 0;
    }

    public AutoPanoTargetKeeper getTargetKeeper() {
        return mAutoPanoTargetKeeper;
    }

    public void setAutoPanoTargetKeeper(AutoPanoTargetKeeper autoPanoTargetKeeper) {
        mAutoPanoTargetKeeper = autoPanoTargetKeeper;
    }

    /**
     * 生成AutoPanoDataSource数据
     *
     * @param videoParams
     * @param config
     * @param cacheDir    缓存目录
     * @return 结果
     */
    public AutoPanoTargetKeeper.AutoPanoDataSource loadAutoPanoDataSource(IVideoParams videoParams,
                                                                          AutoPanoDataProgressConfig config,
                                                                          String cacheDir) {
        Asset asset = videoParams.getMainAsset();

        // The lock is keyed by video name only, so two calls with different cache directories for
        // the same name still wait for each other.
        ReentrantLock lock = getLock(videoParams.getName());
        try {
            // The lock is taken inside try so that the finally block releases it on every return
            // path, including the catch.
            lock.lock();
            // Plain concatenation, so cacheDir needs its own trailing separator for the files to
            // land inside a directory. With "/cache/v1/" the files are "/cache/v1/forward" and
            // "/cache/v1/editor", while "/cache/v1" would give "/cache/v1forward".
            String forwardCacheName = cacheDir + "forward";
            String panoEditorCacheName = cacheDir + "editor";

            AutoPanoTargetKeeper.AutoPanoDataSource dataSource = new AutoPanoTargetKeeper.AutoPanoDataSource();
            // The cache is reused only when both files exist. If just one is present, both buffers
            // are regenerated and both files rewritten.
            if (FileUtils.isExist(forwardCacheName) && FileUtils.isExist(panoEditorCacheName)) {
                byte[] forwardBufferData = FileUtils.readBytesFromFile(new File(forwardCacheName));
                byte[] editorBufferData = FileUtils.readBytesFromFile(new File(panoEditorCacheName));


                ProposalsBuffer forwardBuffer = new ProposalsBuffer(forwardBufferData);
                ProposalsBuffer panoEditorBuffer = new ProposalsBuffer(editorBufferData);
                dataSource.forwardBuffer = forwardBuffer;
                dataSource.panoEditorBuffer = panoEditorBuffer;
                //已生成过一次，直接返回，执行100%进度回调
                if (config != null) {
                    // No real work happens on a cache hit, so each non-null callback gets a single
                    // 1.0, which still lets listeners see completion.
                    if (config.getForwardProgressCallback() != null) {
                        config.getForwardProgressCallback().onProgress(1.0);
                    }
                    if (config.getEditorProgressCallback() != null) {
                        config.getEditorProgressCallback().onProgress(1.0);

                    }

                }
                return dataSource;

            } else {
                // This path loads the stabilizer itself before reading the wrapper, so a video
                // that was not preloaded can still be analysed here.
                if (!videoParams.isStabilizerLoaded()) {//必须保证assets数据加载完毕
                    LoadExtraUtils.loadStabilizerForExport(videoParams, null, getClass().getSimpleName(), -33005, -33004, videoParams.getFps(), false);
                    mLogger.i("loadAutoPanoDataSource-runtimeStabilizerWrapper");
                }
                RuntimeStabilizerWrapper runtimeStabilizerWrapper = videoParams.getRuntimeStabilizerWrapper();
                if (runtimeStabilizerWrapper == null) {
                    mLogger.i("loadAutoPanoDataSource-runtimeStabilizerWrapper is null");
                    return null;
                }

                // Stabilization runs over the whole video. A null result returns null before any
                // cache file is written.
                BMGRuntimeStabilization bmgRuntimeStabilization = runtimeStabilizerWrapper.executeBMGRuntimeStabilizationForWholeVideo();
                if (bmgRuntimeStabilization == null) {
                    mLogger.i("loadAutoPanoDataSource-bmgRuntimeStabilization is null");
                    return null;
                }
                AutoPanoCutFrontEnd autoPanoCutFrontEnd = new AutoPanoCutFrontEnd(asset, bmgRuntimeStabilization);
                if (asset instanceof CloudAsset) {
                    //云端素材使用低码率地址进行分析
                    autoPanoCutFrontEnd.setCloudAnalyzeUrl(videoParams.getPlaybackParamByType(WorkUrlQualityType.LOW).urls[0]);
                }
                //添加进度回调
                if (config != null) {
                    // Callbacks are registered before the generate calls below so that they can
                    // report during generation.
                    if (config.getForwardProgressCallback() != null) {
                        autoPanoCutFrontEnd.setConvertForwardCallback(config.getForwardProgressCallback(), config.getForwardProgressInterval(), config.getForwardProgressFactor());
                    }
                    if (config.getEditorProgressCallback() != null) {
                        autoPanoCutFrontEnd.setConvertEditorCallback(config.getEditorProgressCallback(), config.getEditorProgressInterval(), config.getEditorProgressFactor());
                    }
                }

                // Generates the forward buffer first, then the editor buffer.
                ProposalsBuffer forwardBuffer = autoPanoCutFrontEnd.generateBufferFromForwardProposals();
                ProposalsBuffer panoEditorBuffer = autoPanoCutFrontEnd.generateBufferFromPanoEditorProposals();


                // A null from either pass leaves no cache file written, so the next call tries
                // both passes again.
                if (forwardBuffer == null || panoEditorBuffer == null) {
                    mLogger.i("autoPanoCutFrontEnd proposalBuffer is null!");
                    return null;
                }
                //保存文件
                FileUtils.saveToFile(new File(forwardCacheName), forwardBuffer.getBuffer());
                FileUtils.saveToFile(new File(panoEditorCacheName), panoEditorBuffer.getBuffer());


                dataSource.forwardBuffer = forwardBuffer;
                dataSource.panoEditorBuffer = panoEditorBuffer;
                return dataSource;
            }
        } catch (Throwable t) {
            // Any Throwable from file reads, buffer construction or generation is logged and
            // turned into null.
            mLogger.t(t);
            return null;
        } finally {
            lock.unlock();
        }

    }

    /**
     * 获取到算法轨迹序列
     *
     * @param videoParams
     * @param cacheDir          缓存目录
     */
    public Pair<List<TrackerSequence>, List<TrackerSequence>> getAlgorithmDataForProposal(IVideoParams videoParams, String cacheDir) {
        // Requires loadExtraData to return true, which is a different precondition from
        // createProposal's isStabilizerLoaded check.
        if (!videoParams.loadExtraData()) {//必须保证assets数据加载完毕
            return null;
        }

        RuntimeStabilizerWrapper runtimeStabilizerWrapper = videoParams.getRuntimeStabilizerWrapper();
        if (runtimeStabilizerWrapper == null) {
            mLogger.i("getAlgorithmDataForProposal-runtimeStabilizerWrapper is null");
            return null;
        }

        // May return buffers read from the cache files rather than freshly generated ones.
        AutoPanoTargetKeeper.AutoPanoDataSource dataSource = loadAutoPanoDataSource(videoParams, null, cacheDir);

        if (dataSource == null) {
            mLogger.i("getAlgorithmDataForProposal-loadAutoPanoDataSource is null");
            return null;
        }

        ProposalParser.ProposalParserConfig proposalConfig = new ProposalParser.ProposalParserConfig();
        proposalConfig.forwardBuffer = dataSource.forwardBuffer;
        proposalConfig.panoEditorBuffer = dataSource.panoEditorBuffer;
        proposalConfig.asset = videoParams.getMainAsset();
        // Requests the whole-video stabilization separately here, because on a cache hit
        // loadAutoPanoDataSource never obtained one.
        proposalConfig.stabilizer = runtimeStabilizerWrapper.executeBMGRuntimeStabilizationForWholeVideo();

        if (proposalConfig.asset instanceof CloudAsset) {
            // Unlike loadAutoPanoDataSource, this checks that the URL array is non-empty before
            // taking the first entry, so an empty array just leaves cloudAnalyzeUrl unset.
            String[] urls = videoParams.getPlaybackParamByType(WorkUrlQualityType.LOW).urls;
            if (urls.length > 0) {
                proposalConfig.cloudAnalyzeUrl = urls[0];
            }
        }
        // This early return frees the buffers itself because the try/finally below has not been
        // entered yet.
        if (proposalConfig.stabilizer == null) {
            mLogger.d("stabilizer is null");
            proposalConfig.forwardBuffer.free();
            proposalConfig.panoEditorBuffer.free();
            return null;
        }
        ProposalParser proposalParser = new ProposalParser(proposalConfig);
        try {
            // A failed parse returns null, and the finally block still frees the buffers and the
            // parser.
            if (!proposalParser.parseAllData()) {
                return null;
            }
            // 0: forward proposals, 1: pano editor proposals
            List<TrackerSequence> forwardTrackerSequences = proposalParser.getSequenceByType(0);
            List<TrackerSequence> editTrackerSequences = proposalParser.getSequenceByType(1);

            // Both lists must be present, otherwise null is returned.
            if (forwardTrackerSequences == null || editTrackerSequences == null) {
                return null;
            }
            return new Pair<>(forwardTrackerSequences, editTrackerSequences);
        } finally {
            mLogger.d("free proposal parser");
            //资源释放
            proposalConfig.forwardBuffer.free();
            // The buffers and the parser are freed on every exit from the try, a successful return
            // included.
            proposalConfig.panoEditorBuffer.free();
            proposalParser.free();
        }
    }

    /**
     * @param timeStampByMs        指定时间戳
     * @param currentTransform 指定给定render的状态机
     * @param aspectRatio   目标屏幕比例
     * @return ArrayList<ProposalTarget>
     */
    public List<ProposalTarget> getProposalTargetsByTime(double timeStampByMs, Transform currentTransform, double aspectRatio) {
        // Returns null when no keeper has been set through createProposal or
        // setAutoPanoTargetKeeper, or when the transform is null. An empty list instead means the
        // keeper returned an array but every entry was skipped.
        if (mAutoPanoTargetKeeper == null || currentTransform == null) {
            return null;
        }

        mLogger.d("getProposalTargetsByTime: transform" + currentTransform.toString());
        AutoPanoTargetKeeper.TargetWithScore[] targetWithScoreArray = mAutoPanoTargetKeeper.getTargetsByTime(timeStampByMs);
        if (targetWithScoreArray == null) {
            mLogger.d("targetWithScoreArray is null");
            return null;
        }

        List<ProposalTarget> proposalTargetList = new ArrayList<>();
        // Entries lacking a target, or lacking a model state at this time, are skipped, and the
        // rest keep the keeper's order.
        for (AutoPanoTargetKeeper.TargetWithScore targetWithScore : targetWithScoreArray) {

            AutoPanoTarget autoPanoTarget = targetWithScore.target;
            if (autoPanoTarget == null) {
                mLogger.d("current target is null");
                continue;
            }

            ModelState modelState = autoPanoTarget.getModelStateByTime(timeStampByMs);
            if (modelState == null) {
                mLogger.d("current target id:" + autoPanoTarget.targetID + ",modelState is null");
                continue;
            }

            // The result is added even when its box is null, and such targets then have no
            // on-screen rect and count as zero overlap.
            ProposalTarget proposalTarget = generateProposalTarget(timeStampByMs, targetWithScore, modelState, currentTransform, aspectRatio);
            proposalTargetList.add(proposalTarget);
        }

        return proposalTargetList;
    }

    /**
     * 根据当前时间下，获得与目标rect相交面积最大的rect信息
     *
     * @param timeStampByMs
     * @param currentTransform
     * @param aspectRatio
     * @param targetRectF
     */
    public ProposalTarget getMaxIntersectsAreaWithTargetRectByTime(double timeStampByMs, Transform currentTransform, double aspectRatio, RectF targetRectF) {
        // The first element seeds the maximum, with no area if its ID is negative, and negative IDs are
        // skipped among the rest. Ties keep the earlier target because of the strict <. Returns
        // null when the best area is not positive or the winner's ID is negative.
        List<ProposalTarget> targetsByTime = getProposalTargetsByTime(timeStampByMs, currentTransform, aspectRatio);
        Iterator<ProposalTarget> iterator;
        ProposalTarget maxProposalTarget;
        float maxValue;
        if (targetsByTime == null || targetsByTime.isEmpty()) {
            mLogger.d("targetsByTime is empty");
            return null;
        } else {
            iterator = targetsByTime.iterator();
            maxProposalTarget = iterator.next();
            // Example: if the first target has ID -1, maxValue starts at negative infinity. A
            // second target with ID 3 and area 0 then wins because -inf < 0, but the final check
            // still returns null since the area is not positive.
            maxValue = maxProposalTarget.getTargetID() < 0 ? Float.NEGATIVE_INFINITY : maxProposalTarget.getIntersectsAreaWithTargetRect(targetRectF);
            while (iterator.hasNext()) {
                ProposalTarget nextProposalTarget = iterator.next();
                if (nextProposalTarget.getTargetID() < 0) continue;
                float nextValue = nextProposalTarget.getIntersectsAreaWithTargetRect(targetRectF);

                if (maxValue < nextValue) {
                    maxValue = nextValue;
                    maxProposalTarget = nextProposalTarget;
                }

            }
        }
        if (maxValue <= 0 || maxProposalTarget.getTargetID() < 0) {
            mLogger.e("[getMaxIntersectsAreaWithTargetRectByTime] maxValue is negative: " + maxValue + " or maxValue id is negative: " + maxProposalTarget.getTargetID());
            return null;
        }
        return maxProposalTarget;

    }

    /**
     * Copies ID, score and time span, turns the target's model quaternion into Euler angles for
     * the state point, then projects the target's box onto the screen as seen through the current
     * transform.
     */
    private ProposalTarget generateProposalTarget(double timeStampByMs, AutoPanoTargetKeeper.TargetWithScore targetWithScore, ModelState modelState, Transform currentTransform, double aspectRatio) {
        float fov = currentTransform.getFov();
        float distance = currentTransform.getDistance();

        AutoPanoTarget autoPanoTarget = targetWithScore.target;

        ProposalTarget proposalTarget = new ProposalTarget();
        proposalTarget.setTimeStampByMs(timeStampByMs);
        proposalTarget.setTargetID(autoPanoTarget.targetID);
        proposalTarget.setScore(targetWithScore.score);
        proposalTarget.setStartTimeByMs(autoPanoTarget.startTimeMs);
        proposalTarget.setEndTimeByMs(autoPanoTarget.endTimeMs);

        // quat[0..3] go to the Quaterniond constructor's x, y, z, w in that order. The resulting
        // XYZ Euler angles, in radians, map x to pitch, y to yaw and z to preRoll.
        Vector3d eulerAnglesXYZ = new Quaterniond(modelState.quat[0], modelState.quat[1], modelState.quat[2], modelState.quat[3]).getEulerAnglesXYZ(new Vector3d());

        StatePoint statePoint = new StatePoint();
        statePoint.pitch = (float) eulerAnglesXYZ.x;
        statePoint.yaw = (float) eulerAnglesXYZ.y;
        statePoint.preRoll = (float) eulerAnglesXYZ.z;

        // Fov and distance are the render's current values, not values taken from the target.
        statePoint.fov = fov;
        statePoint.distance = distance;
        proposalTarget.setStatePoint(statePoint);

        // Math.toDegrees shows the transform's fov is read as radians. It is treated as the
        // vertical fov and converted to a horizontal fov in degrees for the given aspect ratio.
        float xFov = (float) FovDistanceUtils.convertYFovToXFovDegree(Math.toDegrees(fov), aspectRatio);
        // Builds the camera rotation from yaw, pitch and roll in YXZ order and inverts it before
        // passing it to getTargetBoxOnScreen.
        Quaterniond cameraRotation = new Quaterniond().rotationYXZ(currentTransform.getYaw(), currentTransform.getPitch(), currentTransform.getRoll()).invert();
        AutoPanoTarget.TargetBox targetBox = autoPanoTarget.getTargetBoxOnScreen(timeStampByMs, cameraRotation, distance, xFov, aspectRatio);
        // A null box is only logged and is still stored, so isTargetInScreen returns false for
        // this target.
        if (targetBox == null) {
            mLogger.d("current target id:" + autoPanoTarget.targetID + ",targetBox is null");
        }
        proposalTarget.setTargetBox(targetBox);
        return proposalTarget;
    }


}

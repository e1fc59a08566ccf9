/*
 * Runs the individual loading steps for image and video params, each returning 0 on success or a
 * negative code so callers can chain them. Extra data, LRV assets, TBox, CfMoto and GPS lists, AAA
 * and time-lapse data are loaded through the params objects themselves. Stabilizer loading creates
 * the stabilizer, loads it, and then pushes the current settings into it. The image and export
 * paths then commit those settings. For AAA data, video params sharing one inner work are grouped,
 * so bytes already loaded by one member can be copied instead of reloaded.
 */
package com.melsatra.insta360.basemedia.ui.player.utils;

import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.listener.ILoadStabilizerListener;
import com.melsatra.insta360.basemedia.ui.player.delegate.ProxyDelegate;
import com.melsatra.insta360.basemedia.ui.player.image.IImageParams;
import com.melsatra.insta360.basemedia.ui.player.video.IProjectParams;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class LoadExtraUtils {

    private static final MediaLogger sLogger = MediaLogger.getLogger(LoadExtraUtils.class);

    /**
     * Returns 0 when imageParams.loadExtraData() succeeds and -23002 when it fails.
     */
    public static int loadExtraData(IImageParams imageParams, String location, int errorExtraData) {
        if (imageParams.loadExtraData()) {
            return 0;
        }
        return -23002;
    }

    public static int loadStabilizer(IImageParams imageParams, ILoadStabilizerListener loadStabilizerListener, String location, int errorCode, int loaderCode) {
        // When no stabilizer is needed, nothing is created and 0 is returned; for images the
        // stabilizer is always created with false, whereas the video path passes
        // isInputGyroSegmentEnable.
        if (imageParams.isNeedStabilizer()) {
            imageParams.createStabilizer(false);
            boolean loadStabilizerResult = imageParams.loadStabilizer(loadStabilizerListener);
            // Every update and the commit run even when loading failed; loadStabilizerResult is
            // checked only after commitStabilizerChange, so the settings are committed first and
            // errorCode is returned afterwards.
            imageParams.updateStabilizer(imageParams.getStabType());
            imageParams.updateStabilizerByOffset(imageParams.getOffsetForPlay());
            imageParams.updateStabilizerByFovAndDistanceIfNeeded();
            imageParams.updateAutoFovRange();
            imageParams.updateStabilizerIsUseMainOrientation();
            imageParams.updateStabilizerEnableGravityCalib();
            // The project-type parameters are derived by StabilizerUtils from these same image
            // params.
            imageParams.updateStabilizerByProjectTypeIfNeeded(
                StabilizerUtils.getStabilizerProjectTypeParams(imageParams));
            imageParams.updateBoundaryRedundancyRate(imageParams.getBoundaryRedundancyRate());
            imageParams.commitStabilizerChange();
            if (!loadStabilizerResult) {
                return errorCode;
            }
        }
        return 0;
    }

    /**
     * Delegates with loadLrv false, so only the video's extra data is loaded.
     */
    public static int loadExtraData(IVideoParams videoParams, String location, int errorCode) {
        return loadExtraData(videoParams, false, location, errorCode);
    }


    /**
     * Precedence: if extra data fails, -23002 is returned and the LRV asset is not attempted. If
     * loadLrv is set, LRV playback params exist and loadLrvVideoAsset returns null, the result is
     * -23003. Otherwise it is 0, including when loadLrv is true but there are no LRV playback
     * params.
     */
    public static int loadExtraData(IVideoParams videoParams, boolean loadLrv, String location, int errorCodec) {
        int res = 0;

        if (!videoParams.loadExtraData()) {
            res = -23002;
        }

        //load lrv video asset
        if (res == 0
            && loadLrv
            && videoParams.getLrvPlaybackParams() != null
            && videoParams.loadLrvVideoAsset() == null) {
            res = -23003;
        }
        return res;
    }

    /**
     * For each params in the group, logs its position in the project's full list, which indexOf
     * gives as -1 if absent. A sample line is "loadAAAData(share) result, isShared: true, index
     * list: [0, 2] in 3".
     */
    private static void printLoadSharedDataLog(String text, boolean isShare, IProjectParams projectParams, List<IVideoParams> videoParamsList, String dataTypeText) {
        int[] indexList = new int[videoParamsList.size()];
        for (int i = 0; i < videoParamsList.size(); i++) {
            indexList[i] = projectParams.getVideoParamsList().indexOf(videoParamsList.get(i));
        }
        sLogger.i("load" + dataTypeText + "(" + text + ") result"
                + ", isShared: " + isShare
                + ", index list: " + Arrays.toString(indexList)
                + " in " + projectParams.getVideoParamsList().size());
    }

    /**
     * Deprecated overload that uses the video's own fps and leaves the stabilizer time map
     * untouched.
     */
    @Deprecated
    public static int loadStabilizerForExport(IVideoParams videoParams, ILoadStabilizerListener loadStabilizerListener, String location, int errorCode, int loaderCode) {
        return loadStabilizerForExport(videoParams, loadStabilizerListener, location, errorCode, loaderCode, videoParams.getFps(), false);
    }

    /**
     * Runs the shared load with isForExport true. Only when that returns 0 and a stabilizer is
     * needed does it apply the export frame-timestamp update, the optional time-map update and the
     * gyro delay, and then commit. On a failed load it returns the error without committing here.
     */
    public static int loadStabilizerForExport(IVideoParams videoParams, ILoadStabilizerListener loadStabilizerListener, String location, int errorCode, int loaderCode, double fps, boolean updateTimeMap) {
        int res = loadStabilizer(videoParams, loadStabilizerListener, location, errorCode, loaderCode, true);
        if (res == 0 && videoParams.isNeedStabilizer()) {
            // The stabilizer is given videoParams.clone() rather than the live params object.
            videoParams.updateStabilizerByFrameTimestampInMsForExport2(fps, videoParams.clone());
            if (updateTimeMap) {
                videoParams.updateStabilizerTimeMap(true);
            }

            videoParams.updateStabilizerDelayTimeMs(videoParams.getGyroDelayTime());
            videoParams.commitStabilizerChange();
        }
        return res;
    }

    /**
     * Preview path: isForExport is false, so the speed-up flag is passed as null, and no
     * commitStabilizerChange is called here, unlike the image and export paths.
     */
    public static int loadStabilizerFromPreview(IVideoParams videoParams, ILoadStabilizerListener loadStabilizerListener, String location, int errorCode, int loaderCode) {
        return loadStabilizer(videoParams, loadStabilizerListener, location, errorCode, loaderCode, false);
    }

    /**
     * Creates the stabilizer with the gyro-segment flag, loads it, pushes settings, and returns
     * the load code; when no stabilizer is needed it creates nothing and returns 0.
     */
    private static int loadStabilizer(IVideoParams videoParams, ILoadStabilizerListener loadStabilizerListener, String location, int errorCode, int loaderCode, boolean isForExport) {
        sLogger.d("loadStabilizer");
        if (videoParams.isNeedStabilizer()) {
            videoParams.createStabilizer(videoParams.isInputGyroSegmentEnable());
            int res = loadStabilizerInner(videoParams, loadStabilizerListener, location, errorCode, loaderCode);
            // Settings are pushed even when res holds errorCode, so a failed load still leaves the
            // stabilizer configured.
            updateStabilizerParams(videoParams, !isForExport);
            return res;
        }
        return 0;
    }

    private static void updateStabilizerParams(IVideoParams videoParams, boolean isPreview) {
        // Preview passes null and export passes false; updateStabilizerSpeedUpFlag decides what
        // each value means.
        videoParams.updateStabilizerSpeedUpFlag(isPreview ? null : false);
        videoParams.updateStabilizerNeedRollAngle();
        videoParams.updateStabilizer(videoParams.getStabType());

        videoParams.updateStabilizerByOffset(videoParams.getOffsetForPlay());
        videoParams.updateStabilizerByFovAndDistanceIfNeeded();
        videoParams.updateAutoFovRange();
        videoParams.updateRelativeHorizonThreshold();
        videoParams.updateStabilizerByProjectTypeIfNeeded(StabilizerUtils.getStabilizerProjectTypeParams(videoParams));
        videoParams.updateBoundaryRedundancyRate(videoParams.getBoundaryRedundancyRate());
        videoParams.updateStabilizerIsUseMainOrientation();
        videoParams.updateStabilizerEnableGravityCalib();
        // Night mode is updated only when the stabilizer is for video.
        if (videoParams.isStabilizerForVideo()) {
            videoParams.updateStabilizerNightMode();
        }
    }

    /**
     * Maps the boolean load result to 0 or to the caller's errorCode.
     */
    private static int loadStabilizerInner(IVideoParams videoParams, ILoadStabilizerListener loadStabilizerListener, String location, int errorCode, int loaderCode) {
        // loadStabilizer
        if (!videoParams.loadStabilizer(loadStabilizerListener)) {
            return errorCode;
        }
        return 0;
    }

    /**
     * Returns 0 when there is no TBox list or when its data loads to a non-null value, and -23000
     * when loading returns null; the CfMoto and GPS loaders below follow the same pattern.
     */
    public static int loadTBoxData(IVideoParams videoParams, String location, int errorCode) {
        if (videoParams.hasTBoxList()) {
            if (videoParams.loadTBoxData() != null) {
                return 0;
            } else {
                return -23000;
            }
        }
        return 0;
    }

    public static int loadCfMotoData(IVideoParams videoParams, String location, int errorCode) {
        if (videoParams.hasCfMotoList()) {
            if (videoParams.loadCfMotoData() != null) {
                return 0;
            } else {
                return -23000;
            }
        }
        return 0;
    }

    public static int loadGpsData(IVideoParams videoParams, String location, int errorCode) {
        if (videoParams.hasGpsList()) {
            if (videoParams.loadGpsData() != null) {
                return 0;
            } else {
                return -23000;
            }
        }
        return 0;
    }

    /**
     * The result of loadAAA is not checked, so this returns 0 in both branches.
     */
    public static int loadAAAData(IVideoParams videoParams, String location, int errorCode) {
        if (videoParams.hasAAAList()) {
            videoParams.loadAAA();
        }
        return 0;
    }

    /**
     * Groups are keyed by inner work, so at most one group matches videoParams. If the group's
     * first member already holds AAA bytes, they are copied into videoParams; otherwise
     * videoParams loads its own. When no group matches, nothing is loaded. Because loadAAAData
     * returns 0 on every branch, res stays 0.
     */
    public static int initSharedAAAData(IProjectParams projectParams, IVideoParams videoParams, String location, int errorCode) {
        int res = 0;
        for (List<IVideoParams> paramsList : getVideoParamsGroupList(projectParams.getVideoParamsList())) {
            // Only the group's first member is checked for existing bytes; the whole group appears
            // in the log.
            IVideoParams params = paramsList.get(0);
            // 不同的InnerWork的AAA文件不一样，需要重新加载
            if (params.getInnerWork() != videoParams.getInnerWork()) {
                continue;
            }
            if (params.getAAABytes() != null) {
                videoParams.setAAABytes(params.getAAABytes());
                printLoadSharedDataLog("share", true, projectParams, paramsList, "AAAData");
            } else {
                printLoadSharedDataLog("init", false, projectParams, paramsList, "AAAData");
                res = loadAAAData(videoParams, location, errorCode);
            }
        }

        return res;
    }

    /**
     * Groups by reference equality of getInnerWork, preserving first-appearance order; inner works
     * [A, B, A, C] give [[p0, p2], [p1], [p3]]. It works on a copy, so the caller's list is not
     * modified, and each pass scans every remaining element, which is quadratic in the list size.
     */
    private static List<List<IVideoParams>> getVideoParamsGroupList(List<IVideoParams> videoParamsList) {
        List<List<IVideoParams>> videoParamsGroupList = new ArrayList<>();
        List<IVideoParams> restList = new ArrayList<>(videoParamsList);
        while (!restList.isEmpty()) {
            Iterator<IVideoParams> iterator = restList.iterator();
            IVideoParams videoParams = iterator.next();
            // The seed is removed through the iterator so that later iterator.remove calls stay
            // valid; removing via restList directly would make the next iterator.next() throw
            // ConcurrentModificationException.
            iterator.remove();
            List<IVideoParams> videoParamsGroup = new ArrayList<>();
            videoParamsGroup.add(videoParams);
            while (iterator.hasNext()) {
                IVideoParams otherParams = iterator.next();
                if (otherParams.getInnerWork() == videoParams.getInnerWork()) {
                    iterator.remove();
                    videoParamsGroup.add(otherParams);
                }
            }
            videoParamsGroupList.add(videoParamsGroup);
        }
        return videoParamsGroupList;
    }

    public static int loadTimeLapseData(IVideoParams videoParams, String location, int errorCode) {
        if (videoParams.hasTimeLapseList()) {
            videoParams.loadTimeLapse();
        }
        return 0;
    }

    public static int prepareProxy(IVideoParams videoParams, ProxyDelegate proxyDelegate, String location, int errorCode) {
        proxyDelegate.prepareProxyFile();
        return 0;
    }
}

/*
 * Mutable, serializable settings for a multi-clip project: the ordered per-clip video params, cut
 * scenes, transitions, effect parameters, watermark, screen ratio, background music and flags,
 * mostly read and written through plain getters and setters. Beyond storage, it groups clips so
 * they can share a stabilizer: getVideoParamsListGroup packs clips greedily into groups whose
 * members use one inner work object and have non-overlapping trim ranges, and
 * getVideoParamsListGroupForSharedStabilizer finds the group holding a given clip. It also sums
 * clip durations, derives an MD5 identity key from the screen ratio, watermark flag and clip keys,
 * and clones itself with cloned video params.
 */
package com.melsatra.insta360.basemedia.ui.player.video;

import android.text.TextUtils;

import com.melsatra.inskmp.editsdk.clipedit.base.watermark.IWatermarkRectCalculator;
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene;
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheEffectParams;
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams;
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.bgm.BgmClip;
import com.melsatra.insta360.basemedia.util.MD5Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SimpleProjectParams implements IProjectParams, Serializable {

    private static final MediaLogger sLogger = MediaLogger.getLogger(SimpleProjectParams.class);

    /**
     * The order of this list drives grouping, duration sums, the identical key and cloning. The
     * setter stores the given reference, so later changes the caller makes to that list show up
     * here.
     */
    private List<IVideoParams> mVideoParamsList = new ArrayList<>();

    private List<ICutScene> mCutSceneList = new ArrayList<>();

    private List<ITransitionMetaData> mTransitionMetaDataList = new ArrayList<>();

    private boolean mIsUseKMPStream = false;

    private MeisheEffectParams mMeisheEffectParams = new MeisheEffectParams();

    private KMPMeisheEffectParams mMeisheEffectParamsV2 = new KMPMeisheEffectParams();

    private boolean mIsWatermarkEnabled = false;

    /**
     * The default calculator ignores all five arguments and always returns the same fixed
     * four-element array.
     */
    private IWatermarkRectCalculator mWatermarkRectCalculator =
            (ratioWidth, ratioHeight, projectWidth, projectHeight, isVertical) -> new float[]{200, 100, 0, 0};
    private String mWatermarkResourcesPath = "";

    /**
     * Defaults to {1, 1}. The array is stored and returned by reference, and its text form feeds
     * getIdenticalKey.
     */
    private int[] mScreenRatio = new int[]{1, 1};

    private String mBgmUrl = "";

    /**
     * -1 means no duration has been set, and containsBgmData requires a value of at least 0.
     */
    private long mBgmDuration = -1;

    /**
     * containsBgmData accepts only weights from 0 to 1 inclusive.
     */
    private float mBgmWeight = 0;

    private long mBgmOffset = 0;

    private long[] mBgmRange = new long[]{0, 0};

    private float mBgmVolume = 1.0f;

    private List<BgmClip> mBgmClipList = new ArrayList<>();

    private double mBgmClipWeight = 0.5;

    /**
     * When false, each clip's stabilizer group holds only that clip.
     */
    private boolean mIsSharedBMGSequenceStabilizerAmongVideoParamList = true;

    private boolean mIsProject;

    /**
     * Resolved once, when the instance is created, by appending to MediaModule.getCacheFolder().
     * The setter replaces it outright.
     */
    private String mCacheCutSceneProjectPath = MediaModule.getCacheFolder() + "cutscene/project/";

    private boolean mIsDolbyEnabled;

    /**
     * Leaves every field at the default given in its declaration above.
     */
    @Deprecated
    public SimpleProjectParams() {
    }

    @Override
    public List<IVideoParams> getVideoParamsList() {
        return mVideoParamsList;
    }

    @Override
    public void setVideoParamsList(List<IVideoParams> videoParamsList) {
        mVideoParamsList = videoParamsList;
    }

    /**
     * Returns the group from getVideoParamsListGroup(false) that contains the given clip, matched
     * with List.contains and therefore equals. The grouping is rebuilt on every call, with logging
     * off.
     */
    @Override
    public List<IVideoParams> getVideoParamsListGroupForSharedStabilizer(IVideoParams currentVideoParams) {
        if (mIsSharedBMGSequenceStabilizerAmongVideoParamList) {
            List<List<IVideoParams>> videoParamsListGroup = getVideoParamsListGroup(false);
            for (int i = 0; i < videoParamsListGroup.size(); i++) {
                List<IVideoParams> toMergeVideoParamsList = videoParamsListGroup.get(i);
                if (toMergeVideoParamsList.contains(currentVideoParams)) {
                    return toMergeVideoParamsList;
                }
            }
        }
        // Reached when sharing is off or when the clip is in no group, for example a params object
        // never added to the list. The result is an immutable one-element list.
        return Collections.singletonList(currentVideoParams);
    }

    /**
     * Greedy first-fit: each clip, in list order, joins the first existing group it does not
     * conflict with, or else starts a new group. Example: A (work W, trim 0-5), B (W, 5-10), C
     * (another work, 0-5). A opens group 1. B joins it because 5-10 only touches 0-5. C conflicts
     * on work and opens group 2. Every clip lands in exactly one group, and groups keep the input
     * order.
     */
    public List<List<IVideoParams>> getVideoParamsListGroup(boolean isLogWhenNotMergeable) {
        List<IVideoParams> videoParamsList = getVideoParamsList();
        List<List<IVideoParams>> videoParamsListGroup = new ArrayList<>();
        for (int i = 0; i < videoParamsList.size(); i++) {
            IVideoParams iVideoParams = videoParamsList.get(i);
            // 找到可以加入的组，如果没找到就新建一个
            boolean isFindMergeableGroup = false;
            for (int groupIndex = 0; groupIndex < videoParamsListGroup.size(); groupIndex++) {
                List<IVideoParams> group = videoParamsListGroup.get(groupIndex);
                // The work check runs first and && short-circuits, so on a work mismatch only the
                // work message is logged and the time range check is skipped.
                if (!isVideoParamsToMergeWorkConflict(iVideoParams, group, isLogWhenNotMergeable)
                        && !isVideoParamsToMergeTimeRangeConflict(iVideoParams, group, isLogWhenNotMergeable)) {
                    isFindMergeableGroup = true;
                    group.add(iVideoParams);
                    break;
                }
            }
            if (!isFindMergeableGroup) {
                List<IVideoParams> newGroup = new ArrayList<>();
                newGroup.add(iVideoParams);
                videoParamsListGroup.add(newGroup);
            }
        }
        return videoParamsListGroup;
    }

    /**
     * Compares inner works by reference (!=), so two distinct work objects conflict even if they
     * hold the same data. A mismatch with any single member ends the check.
     */
    private boolean isVideoParamsToMergeWorkConflict(IVideoParams iVideoParams, List<IVideoParams> group, boolean isLogWhenNotMergeable) {
        for (IVideoParams currentGroupParams : group) {
            if (iVideoParams.getInnerWork() != currentGroupParams.getInnerWork()) {
                if (isLogWhenNotMergeable) {
                    sLogger.d("can't share BMGSequenceStabilizer among different works!");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Treats trim ranges as half-open [start, end), so ranges that only share an endpoint do not
     * conflict. Example against a member trimmed 5-10: 0-5 passes the first branch since 5 <= 5,
     * and 0-6 conflicts since 6 > 5. 7-12 takes the else branch and conflicts since 7 < 10, while
     * 10-12 passes since 10 is not below 10.
     */
    private boolean isVideoParamsToMergeTimeRangeConflict(IVideoParams iVideoParams, List<IVideoParams> group, boolean isLogWhenNotMergeable) {
        double trimStart = iVideoParams.getTrimStart();
        double trimEnd = iVideoParams.getTrimEnd();
        for (IVideoParams currentGroupParams : group) {
            if (trimStart <= currentGroupParams.getTrimStart()) {
                if (trimEnd <= currentGroupParams.getTrimStart()) {
                    // 时间范围不冲突，可以继续判断
                } else {
                    if (isLogWhenNotMergeable) {
                        sLogger.d("can't share BMGSequenceStabilizer when trim range conflicts!");
                    }
                    return true;
                }
            } else {
                if (trimStart < currentGroupParams.getTrimEnd()) {
                    if (isLogWhenNotMergeable) {
                        sLogger.d("can't share BMGSequenceStabilizer when trim range conflicts!");
                    }
                    return true;
                }
            }
        }
        // group里没有冲突的了
        return false;
    }

    @Override
    public List<ICutScene> getCutSceneList() {
        return mCutSceneList;
    }

    @Override
    public void setCutSceneList(List<ICutScene> list) {
        mCutSceneList = list;
    }

    @Override
    public List<ITransitionMetaData> getTransitionMetaDataList() {
        return mTransitionMetaDataList;
    }

    @Override
    public void setTransitionMetaDataList(List<ITransitionMetaData> list) {
        mTransitionMetaDataList = list;
    }

    @Override
    public boolean isUseKMPStream() {
        return mIsUseKMPStream;
    }

    @Override
    public void setUseKMPStream(boolean useKMPStream) {
        mIsUseKMPStream = useKMPStream;
    }

    @Override
    public MeisheEffectParams getMeisheEffectParams() {
        return mMeisheEffectParams;
    }

    @Override
    public void setMeisheEffectParams(MeisheEffectParams own) {
        mMeisheEffectParams = own;
    }

    @Override
    public KMPMeisheEffectParams getMeisheEffectParamsV2() {
        return mMeisheEffectParamsV2;
    }

    @Override
    public void setMeisheEffectParamsV2(KMPMeisheEffectParams meisheEffectParamsV2) {
        mMeisheEffectParamsV2 = meisheEffectParamsV2;
    }

    @Override
    public boolean isWatermarkEnabled() {
        return mIsWatermarkEnabled;
    }

    @Override
    public void setWatermarkEnabled(boolean isWatermarkEnabled) {
        mIsWatermarkEnabled = isWatermarkEnabled;
    }

    @Override
    public IWatermarkRectCalculator getWatermarkRectCalculator() {
        return mWatermarkRectCalculator;
    }

    @Override
    public void setWatermarkRectCalculator(IWatermarkRectCalculator watermarkRectCalculator) {
        mWatermarkRectCalculator = watermarkRectCalculator;
    }

    @Override
    public String getWatermarkResourcesPath() {
        return mWatermarkResourcesPath;
    }

    @Override
    public void setWatermarkResourcesPath(String watermarkResourcesPath) {
        mWatermarkResourcesPath = watermarkResourcesPath;
    }

    @Override
    public int[] getScreenRatio() {
        return mScreenRatio;
    }

    @Override
    public void setScreenRatio(int[] screenRatio) {
        mScreenRatio = screenRatio;
    }

    @Override
    public String getBgmUrl() {
        return mBgmUrl;
    }

    @Override
    public void setBgmUrl(String bgmUrl) {
        mBgmUrl = bgmUrl;
    }

    @Override
    public long getBgmDuration() {
        return mBgmDuration;
    }

    @Override
    public void setBgmDuration(long bgmDuration) {
        mBgmDuration = bgmDuration;
    }

    @Override
    public long getBgmOffset() {
        return mBgmOffset;
    }

    @Override
    public void setBgmOffset(long bgmOffset) {
        mBgmOffset = bgmOffset;
    }

    @Override
    public float getBgmWeight() {
        return mBgmWeight;
    }

    @Override
    public void setBgmWeight(float bgmWeight) {
        mBgmWeight = bgmWeight;
    }

    @Override
    public float getBgmVolume() {
        return mBgmVolume;
    }

    @Override
    public void setBgmVolume(float bgmVolume) {
        mBgmVolume = bgmVolume;
    }

    @Override
    public long[] getBgmRange() {
        return mBgmRange;
    }

    @Override
    public void setBgmRange(long[] bgmRange) {
        mBgmRange = bgmRange;
    }

    /**
     * Example: with the defaults (empty URL, duration -1) this is false. Setting a URL, duration
     * 0, offset 0 and weight 0 makes it true. Clip list, range and volume play no part.
     */
    @Override
    public boolean containsBgmData() {
        return !TextUtils.isEmpty(mBgmUrl) && mBgmDuration >= 0 && mBgmOffset >= 0 && mBgmWeight >= 0 && mBgmWeight <= 1;
    }

    @Override
    public void setBgmClipList(List<BgmClip> bgmClipList) {
        mBgmClipList = bgmClipList;
    }

    @Override
    public List<BgmClip> getBgmClipList() {
        return mBgmClipList;
    }

    @Override
    public void setBgmClipWeight(double bgmClipWeight) {
        mBgmClipWeight = bgmClipWeight;
    }

    @Override
    public double getBgmClipWeight() {
        return mBgmClipWeight;
    }

    @Override
    public boolean isSharedBMGSequenceStabilizerAmongVideoParamList() {
        return mIsSharedBMGSequenceStabilizerAmongVideoParamList;
    }

    @Override
    public void setSharedBMGSequenceStabilizerAmongVideoParamList(boolean isSharedBMGSequenceStabilizerAmongVideoParamList) {
        mIsSharedBMGSequenceStabilizerAmongVideoParamList = isSharedBMGSequenceStabilizerAmongVideoParamList;
    }

    /**
     * Plain sum of each clip's own calculateMediaDuration, with no adjustment. An empty list gives
     * 0.
     */
    @Override
    public double calculateMediaDuration() {
        double totalDuration = 0;
        for (IVideoParams videoParams : getVideoParamsList()) {
            totalDuration += videoParams.calculateMediaDuration();
        }
        return totalDuration;
    }

    @Override
    public String getCacheCutSceneProjectPath() {
        return mCacheCutSceneProjectPath;
    }

    @Override
    public void setCacheCutSceneProjectPath(String cacheCutSceneProjectPath) {
        mCacheCutSceneProjectPath = cacheCutSceneProjectPath;
    }

    @Override
    public boolean isDolbyEnabled() {
        return mIsDolbyEnabled;
    }

    @Override
    public void setDolbyEnabled(boolean dolbyEnabled) {
        mIsDolbyEnabled = dolbyEnabled;
    }

    /**
     * Hashes the screen ratio text and the watermark flag, for example "[1, 1]false", followed by
     * every clip key in list order. Reordering clips changes the key, while BGM, effects, cut
     * scenes and the other fields do not affect it.
     */
    @Override
    public String getIdenticalKey() {
        StringBuilder builder = new StringBuilder();
        builder.append(Arrays.toString(getScreenRatio()))
                .append(isWatermarkEnabled());
        List<IVideoParams> videoParamsList = getVideoParamsList();
        for (IVideoParams videoParams : videoParamsList) {
            builder.append(videoParams.getIdenticalKey());
        }
        String idStr = builder.toString();
        return MD5Util.getMD5String(idStr);
    }

    @Override
    public IProjectParams clone() {
        try {
            // Object.clone copies every field by reference, so the cut scene and transition lists,
            // effect params, arrays and calculator stay shared with the original. Only the video
            // params list is replaced below.
            SimpleProjectParams simpleProjectParams = (SimpleProjectParams) super.clone();
            // Each clip is cloned into a new list, so edits to the copy's clips leave the
            // original's clips untouched.
            List<IVideoParams> cloneVideoParamsList = new ArrayList<>();
            for (IVideoParams videoParams : simpleProjectParams.getVideoParamsList()) {
                cloneVideoParamsList.add(videoParams.clone());
            }
            simpleProjectParams.setVideoParamsList(cloneVideoParamsList);
            return simpleProjectParams;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // Callers get null when the superclass clone throws CloneNotSupportedException.
            return null;
        }
    }
}

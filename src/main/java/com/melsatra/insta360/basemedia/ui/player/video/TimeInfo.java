/*
 * Holds four lists (clip indices, frame source times, source progress times and repeat times) plus
 * a render media time. All five are supplied once to the constructor and then only read through
 * getters. The list references are stored as given and returned directly, so the caller that built
 * them and every reader share the same list objects.
 */
package com.melsatra.insta360.basemedia.ui.player.video;

import java.util.ArrayList;
import java.util.List;

public class TimeInfo {
    private volatile List<Integer> mClipIndexList = new ArrayList<>();
    private volatile List<Double> mFrameSrcMsList = new ArrayList<>();
    private volatile List<Double> mSrcProgressMsList = new ArrayList<>();
    private volatile List<Double> mClipRepeatPtsMs = new ArrayList<>();
    private volatile double mRenderMediaTime;

    public TimeInfo(List<Integer> clipIndexList, List<Double> frameSrcMsList, List<Double> srcProgressMsList,
                    List<Double> clipRepeatPtsMs, double renderMediaTime) {
        mClipIndexList = clipIndexList;
        mFrameSrcMsList = frameSrcMsList;
        mSrcProgressMsList = srcProgressMsList;
        mClipRepeatPtsMs = clipRepeatPtsMs;
        mRenderMediaTime = renderMediaTime;
    }

    public List<Integer> getClipIndexList() {
        // A null list yields a fresh empty list on each call, so anything added to it is not kept.
        // The other list getters follow the same rule.
        if (mClipIndexList == null) {
            return new ArrayList<>();
        }
        return mClipIndexList;
    }

    public List<Double> getFrameSrcMsList() {
        if (mFrameSrcMsList == null) {
            return new ArrayList<>();
        }
        return mFrameSrcMsList;
    }

    public List<Double> getClipRepeatPtsMs() {
        if (mClipRepeatPtsMs == null) {
            return new ArrayList<>();
        }
        return mClipRepeatPtsMs;
    }

    public List<Double> getSrcProgressMsList() {
        if (mSrcProgressMsList == null) {
            return new ArrayList<>();
        }
        return mSrcProgressMsList;
    }

    public double getRenderMediaTime() {
        return mRenderMediaTime;
    }
}

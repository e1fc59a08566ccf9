/*
 * Java handle to a native auto-frame shot. A shot is either created natively or wrapped around an
 * existing pointer, and then its transform, priority, render duration, trim range, edit flag and
 * pick state are set and read through native calls. The public fields for source, ids, filter and
 * timing are plain Java data that no method here sends to native code.
 */
package com.melsatra.algorithm.autoframe;

import com.melsatra.algorithm.AutoPanoCutFilter;
import com.melsatra.arvbmg.Applets.AnimationInfo;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

public class AutoFrameShot extends BMGNativeObjectRef {
    public AnimationInfo uniTransResult;
    public String sourceUrl;
    public int targetId;
    public int filterId;
    public String filterName;
    public int fineShotId;
    public double startTimeMs;
    public double endTimeMs;
    public boolean isApeiShot;

    public enum INSShotPriority {
        ShotNormal,
        ShotMidHigh,
        ShotHigh,
        ShotStrong
    }

    /**
     * Wraps an existing native shot. isApeiShot is set to false here, so callers that need it true
     * must set it after construction.
     */
    public AutoFrameShot(long ref) {
        super(ref, "auto_frame_shot");
        isApeiShot = false;
    }

    public AutoFrameShot() {
        this(nativeCreateShot());
    }

    public int setShotUniTrans(AnimationInfo trans) {
        return nativeSetShotUniTrans(trans);
    }

    /**
     * Sends the constant's ordinal, so ShotNormal is 0, ShotMidHigh 1, ShotHigh 2 and ShotStrong
     * 3; reordering the enum changes the codes native code receives. A null priority throws
     * NullPointerException at the switch.
     */
    public int setShotPriority(INSShotPriority priority) {
        int converted_priority = INSShotPriority.ShotNormal.ordinal();

        switch (priority)
        {
            case ShotStrong:
                converted_priority = INSShotPriority.ShotStrong.ordinal();
                break;
            case ShotHigh:
                converted_priority = INSShotPriority.ShotHigh.ordinal();
                break;
            case ShotMidHigh:
                converted_priority = INSShotPriority.ShotMidHigh.ordinal();
                break;
            case ShotNormal:
            // With only four constants, this branch is reached for ShotNormal alone; it would also
            // map any constant added later to 0.
            default:
                converted_priority = INSShotPriority.ShotNormal.ordinal();
                break;
        }
        return nativeSetShotPriority(converted_priority);
    }

    public int setShotRenderDuration(float duration) {
        return nativeSetShotRenderDuration(duration);
    }

    public float getShotRenderDuration() {
        return nativeGetShotRenderDuration();
    }

    /**
     * All five arguments pass through unchanged, and the int result comes back from native code as
     * is.
     */
    public int trim(AutoPanoCutFilter.AutoPanoCutFilterResKit resKit, float fromTime,float toTime, boolean saveTrans, boolean isPrecise) {
        return nativeTrim(resKit, fromTime, toTime,saveTrans, isPrecise);
    }

    public int getTimeInterval(float fromTime, float toTime) {
        return nativeGetTimeInterval(fromTime, toTime);
    }

    public void setEdited() {
        nativeSetEdited();
    }

    public boolean getEditStatus() {
        return nativeGetEditStatus();
    }

    public void pick() {
        nativePick();
    }

    public void unPick() {
        nativeUnPick();
    }

    public void deleteUniTrans() {
        nativeDeleteUniTrans();
    }

    public boolean getPickStatus() {
        return nativeGetPickStatus();
    }

    public float calcAvgWeight() {
        return nativeCalcAvgWeight();
    }

    private static native long nativeCreateShot();
    private native int nativeSetShotUniTrans(AnimationInfo trans);
    private native int nativeSetShotPriority(int priority);
    private native int nativeSetShotRenderDuration(float duration);
    private native float nativeGetShotRenderDuration();
    private native int nativeTrim(AutoPanoCutFilter.AutoPanoCutFilterResKit resKit, float fromTime, float toTime, boolean saveTrans, boolean isPrecise);
    private native int nativeGetTimeInterval(float fromTime, float toTime);
    private native void nativeSetEdited();
    private native boolean nativeGetEditStatus();
    private native void nativePick();
    private native void nativeUnPick();
    private native void nativeDeleteUniTrans();
    private native boolean nativeGetPickStatus();
    private native float nativeCalcAvgWeight();;
}

/*
 * Value object for a dashboard overlay. It holds six on/off flags for speed, elevation, direction,
 * distance, grade and track, a unit system defaulting to METRIC, and start and end times
 * defaulting to -1. containsDashBoardData is true when any flag is set, whatever the times or
 * units. equals, hashCode and identifyKey each cover every field. clone yields a shallow copy,
 * which copies fully because the fields are primitives and an enum.
 */
package com.melsatra.insta360.basemedia.ui.player.viewDecoration.dashboard;

import com.melsatra.insta360.basemedia.ui.player.params.UnitSystem;

import java.util.Objects;

public class DashBoardParams implements IDashBoardParams, Cloneable {

    private boolean mDashBoardSpeedOn = false;
    private boolean mDashBoardElevationOn = false;
    private boolean mDashBoardDirectionOn = false;
    private boolean mDashBoardDistanceOn = false;
    private boolean mDashBoardGradeOn = false;
    private boolean mDashBoardTrackOn = false;
    private UnitSystem mDashBoardUnitSystem = UnitSystem.METRIC;
    /**
     * -1 marks an unset time and matches the IDashBoardParams defaults.
     */
    private double mDashBoardStartTime = -1;
    private double mDashBoardEndTime = -1;

    public boolean isDashBoardSpeedOn() {
        return mDashBoardSpeedOn;
    }

    public void setDashBoardSpeedOn(boolean mDashBoardSpeedOn) {
        this.mDashBoardSpeedOn = mDashBoardSpeedOn;
    }

    public boolean isDashBoardElevationOn() {
        return mDashBoardElevationOn;
    }

    public void setDashBoardElevationOn(boolean mDashBoardElevationOn) {
        this.mDashBoardElevationOn = mDashBoardElevationOn;
    }

    public boolean isDashBoardDirectionOn() {
        return mDashBoardDirectionOn;
    }

    public void setDashBoardDirectionOn(boolean mDashBoardDirectionOn) {
        this.mDashBoardDirectionOn = mDashBoardDirectionOn;
    }

    public boolean isDashBoardDistanceOn() {
        return mDashBoardDistanceOn;
    }

    public void setDashBoardDistanceOn(boolean mDashBoardDistanceOn) {
        this.mDashBoardDistanceOn = mDashBoardDistanceOn;
    }

    public boolean isDashBoardGradeOn() {
        return mDashBoardGradeOn;
    }

    public void setDashBoardGradeOn(boolean mDashBoardGradeOn) {
        this.mDashBoardGradeOn = mDashBoardGradeOn;
    }

    public boolean isDashBoardTrackOn() {
        return mDashBoardTrackOn;
    }

    public void setDashBoardTrackOn(boolean mDashBoardTrackOn) {
        this.mDashBoardTrackOn = mDashBoardTrackOn;
    }

    public UnitSystem getDashBoardUnitSystem() {
        return mDashBoardUnitSystem;
    }

    public void setDashBoardUnitSystem(UnitSystem mDashBoardUnitSystem) {
        this.mDashBoardUnitSystem = mDashBoardUnitSystem;
    }

    @Override
    public double getDashBoardStartTime() {
        return mDashBoardStartTime;
    }

    public void setDashBoardStartTime(double startTime) {
        this.mDashBoardStartTime = startTime;
    }

    @Override
    public double getDashBoardEndTime() {
        return mDashBoardEndTime;
    }

    public void setDashBoardEndTime(double endTime) {
        this.mDashBoardEndTime = endTime;
    }

    @Override
    public boolean containsDashBoardData() {
        // Times and units are ignored here, so params with every flag off report no data even when
        // a time range is set.
        return mDashBoardSpeedOn || mDashBoardElevationOn || mDashBoardDirectionOn || mDashBoardDistanceOn || mDashBoardGradeOn || mDashBoardTrackOn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DashBoardParams that = (DashBoardParams) o;
        // Times compare with ==, so -0.0 equals 0.0, but a NaN time makes an object unequal even
        // to itself.
        return mDashBoardSpeedOn == that.mDashBoardSpeedOn
                && mDashBoardElevationOn == that.mDashBoardElevationOn
                && mDashBoardDirectionOn == that.mDashBoardDirectionOn
                && mDashBoardDistanceOn == that.mDashBoardDistanceOn
                && mDashBoardGradeOn == that.mDashBoardGradeOn
                && mDashBoardTrackOn == that.mDashBoardTrackOn
                && mDashBoardUnitSystem == that.mDashBoardUnitSystem
                && mDashBoardStartTime == that.mDashBoardStartTime
                && mDashBoardEndTime == that.mDashBoardEndTime;
    }

    @Override
    public int hashCode() {
        // Adding 0.0 maps -0.0 to 0.0, which equals treats as the same time.
        return Objects.hash(mDashBoardSpeedOn, mDashBoardElevationOn, mDashBoardDirectionOn,
                mDashBoardDistanceOn, mDashBoardGradeOn, mDashBoardTrackOn, mDashBoardUnitSystem,
                mDashBoardStartTime + 0.0, mDashBoardEndTime + 0.0);
    }

    @Override
    public String identifyKey() {
        // Only the unit is spelled out; the other eight fields reduce to one int hash, which may
        // be negative, for example "METRIC-12345". A null unit system set through the setter makes
        // name() throw here.
        return mDashBoardUnitSystem.name() + Objects.hash(mDashBoardSpeedOn, mDashBoardElevationOn,
                mDashBoardDirectionOn, mDashBoardDistanceOn, mDashBoardGradeOn, mDashBoardTrackOn, mDashBoardStartTime, mDashBoardEndTime);
    }

    @SuppressWarnings("MethodDoesntCallSuperMethod")
    @Override
    public DashBoardParams clone() {
        // The class implements Cloneable, so super.clone does not throw and the null fallback is
        // not reached in practice.
        DashBoardParams params = null;
        try {
            params = (DashBoardParams) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return params;
    }
}

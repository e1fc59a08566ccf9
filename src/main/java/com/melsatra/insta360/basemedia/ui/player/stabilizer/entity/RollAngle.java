/*
 * Mutable pair of a source time and a roll angle, both doubles, both set by the constructor.
 */
package com.melsatra.insta360.basemedia.ui.player.stabilizer.entity;

public class RollAngle {

    public double srcTime;
    public double angle;

    public RollAngle(double srcTime, double angle) {
        this.srcTime = srcTime;
        this.angle = angle;
    }
}

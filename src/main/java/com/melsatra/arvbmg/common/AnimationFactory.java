/*
 * Builds a new Animation for a given AnimationType. Each AnimationType constant pairs a string
 * name with an integer type taken from its ordinal. factory returns a fresh instance on every call
 * for six of the eight types. PANO_TRANS_PLUS and CAMERA_MOVVEMENT have no case and reach the
 * default branch.
 */
package com.melsatra.arvbmg.common;

import com.melsatra.arvbmg.Applets.AutoFindAnimation;
import com.melsatra.arvbmg.Applets.FlyOutEarthAnimation;
import com.melsatra.arvbmg.Applets.MoveSceneAnimation;
import com.melsatra.arvbmg.Applets.SnapAnimation;
import com.melsatra.arvbmg.Applets.StrangeAnimation;
import com.melsatra.arvbmg.timeshift.TimeShiftAnimation4;

public class AnimationFactory {

    public enum AnimationType {
        FLY_OUT_EARTH("fly_out_earth"),
        TIMESHIFT4("timeshift_4"),
        STRANGE("strange"),
        MOVESCENE("move_scene"),
        AUTO_FIND("auto_find"),
        PANO_TRANS_PLUS("pano_trans_plus"),
        CAMERA_MOVVEMENT("camera_movement"),
        SNAP("snap")
        ;
        private final String toolName;

        AnimationType(String name) {
            this.toolName = name;
        }

        public String getName(){
            return this.toolName;
        }


        /**
         * The value is the declaration position, so reordering or inserting constants changes it;
         * for example FLY_OUT_EARTH gives 0 and SNAP gives 7.
         */
        public int getType() {
            return this.ordinal();
        }
    }

    public static Animation factory(AnimationType type) {
        // A null type throws NullPointerException here, before any case is tried.
        switch (type) {
            case FLY_OUT_EARTH:
                return new FlyOutEarthAnimation();
            case TIMESHIFT4:
                return new TimeShiftAnimation4();
            case STRANGE:
                return new StrangeAnimation();
            case MOVESCENE:
                return new MoveSceneAnimation();
            case AUTO_FIND:
                return new AutoFindAnimation();
            case SNAP:
                return new SnapAnimation();
            default:
                // The message uses the string name, for example "animation type: pano_trans_plus
                // not support!" for PANO_TRANS_PLUS.
                throw new IllegalArgumentException("animation type: " + type.toolName + " not support!");
        }
    }
}

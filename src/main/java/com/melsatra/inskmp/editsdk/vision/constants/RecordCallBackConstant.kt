/*
 * Integer type codes that tag a record callback by the kind of recording or effect it came from.
 * The object holds only compile-time constants, so callers tell callbacks apart by comparing an
 * incoming type value against these members.
 */
package com.melsatra.inskmp.editsdk.vision.constants

object RecordCallBackConstant {
    /**
     * Codes run from 0 through 20 without gaps and then resume at 30, and no two members share a
     * value.
     */
    const val RECORD_CALLBACK_TYPE_ONE_TAKE = 0

    // 环绕飞景
    const val RECORD_CALLBACK_TYPE_FLY_OUT_EARTH = 1

    // 推进
    const val RECORD_CALLBACK_TYPE_SPIN_ME_AROUND = 2
    /**
     * FIRST, SECOND and THIRD are the consecutive codes 3, 4 and 5.
     */
    const val RECORD_CALLBACK_TYPE_AUTO_FIND_ONE_TARGET_FIRST = 3
    const val RECORD_CALLBACK_TYPE_AUTO_FIND_ONE_TARGET_SECOND = 4
    const val RECORD_CALLBACK_TYPE_AUTO_FIND_ONE_TARGET_THIRD = 5
    const val RECORD_CALLBACK_TYPE_AUTO_FIND_TWO_TARGET = 6

    //飞景
    const val RECORD_CALLBACK_TYPE_AUTO_FIND_THREE_TARGET = 7
    const val RECORD_CALLBACK_TYPE_VIDEO_EXPLODE = 8
    const val RECORD_CALLBACK_ONE_KEY_FILM = 9
    const val RECORD_CALLBACK_ONE_KEY_FILM_FORWARD = 10
    const val RECORD_CALLBACK_TYPE_FLY_OUT_EARTH_WITH_NEW_EXPORT = 11
    const val RECORD_CALLBACK_TYPE_MULTIPLE = 12
    const val RECORD_CALLBACK_SMART_TRACK_FROM_CAMERA = 13
    const val RECORD_CALLBACK_CAMERA_MOVEMENT = 14
    const val RECORD_CALLBACK_TYPE_SNAP = 15

    //单段，闪避等
    const val RECORD_CALLBACK_TYPE_SINGLE_TRANSFORM = 16

    //防抖
    const val RECORD_CALLBACK_TYPE_STAB = 17

    //APEI飞景
    const val RECORD_CALLBACK_TYPE_APEI = 18
    const val RECORD_CALLBACK_TYPE_BOTTOM_RECORD_OFFSET = 19

    //    APEI V2 版本飞景
    const val RECORD_CALLBACK_TYPE_APEI_V2 = 20
    /**
     * Numbering restarts at 30 here, so 21 to 29 have no member in this object.
     */
    const val RECORD_CALLBACK_TYPE_KEY_FRAME = 30
    const val RECORD_CALLBACK_TYPE_TRANSITION = 31
    const val RECORD_CALLBACK_TYPE_FORWARD = 32
    const val RECORD_CALLBACK_TYPE_VIRTUAL_GIMBAL = 33
    const val RECORD_CALLBACK_TYPE_DEEP_TRACK = 34
    const val RECORD_CALLBACK_TYPE_KEY_PROTAGONIST = 35
    const val RECORD_CALLBACK_TYPE_CAMERA_FACING = 36
    const val RECORD_CALLBACK_TYPE_STATE_POINT_LIST = 37
    const val RECORD_CALLBACK_TYPE_VIEWFINDER = 38
    const val RECORD_CALLBACK_TYPE_HYBRID_ONE_SHOT = 39

    //imageImpl
    const val RECORD_CALLBACK_TYPE_IMAGE = 40
}

/*
 * Links each quick-edit record type to an integer code, and from resolves codes through a table
 * built once from all constants.
 */
package com.melsatra.inskmp.business.quickedit.data

enum class QuickEditRecordType(val value: Int) {
    NONE(-1),
    PROTAGONIST(0),
    FORWARD(1),
    FRONT(2),
    BACK(3),
    FREE_CAPTURE(4),
    TEMPLATE(5),
    BIG_BOOM(6),
    DIRECTION_TRACK(7),
    KEYFRAME(9),
    VIEWFINDER(10),
    DEEP_TRACK(11),
    PHOTO_TRANSFORM(12),
    APEI(13),
    VIRTUAL_GIMBAL(14),
    APEI_V2(15),
    KEYFRAME_RANGE(16),
    APEI_SPARE(17);

    companion object {
        private val map = values().associateBy(QuickEditRecordType::value)
        /**
         * For example, from(9) gives KEYFRAME and from(99) gives NONE.
         */
        fun from(value: Int, default: QuickEditRecordType = NONE): QuickEditRecordType = map[value] ?: default
    }
}

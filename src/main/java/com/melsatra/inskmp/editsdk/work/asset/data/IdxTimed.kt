/*
 * Index and millisecond time pair with chainable setters; both start at -1 to mark an unset entry.
 */
package com.melsatra.inskmp.editsdk.work.asset.data

class IdxTimed {

    private var mIndex = -1

    /** 毫秒 */
    private var mTimeMs = -1.0

    constructor()

    constructor(index: Int, timeMs: Double) {
        mIndex = index
        mTimeMs = timeMs
    }

    fun index():Int = mIndex

    fun setIndex(index: Int): IdxTimed {
        mIndex = index
        return this
    }

    fun timeMs(): Double = mTimeMs

    fun setTimeMs(timeMs: Double): IdxTimed {
        mTimeMs = timeMs
        return this
    }

    /**
     * Only the index decides validity, so index 0 with a time of -1.0 still counts as valid.
     */
    fun valid() = mIndex >= 0

    override fun toString(): String {
        return "${mIndex}_${mTimeMs}"
    }
}

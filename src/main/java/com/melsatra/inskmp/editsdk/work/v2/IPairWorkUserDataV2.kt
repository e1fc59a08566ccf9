/*
 * Star flag on a pair work; setting it takes a save flag and a change listener.
 */
package com.melsatra.inskmp.editsdk.work.v2

import java.util.ArrayList

interface IPairWorkUserDataV2 {

    interface IStarStateChangeListener {
        fun workStateChange(workList: ArrayList<IPairWorkV2>)
    }

    fun isStar(): Boolean

    fun setStar(isStar: Boolean, save: Boolean, startStateChangeListener: IStarStateChangeListener)
}

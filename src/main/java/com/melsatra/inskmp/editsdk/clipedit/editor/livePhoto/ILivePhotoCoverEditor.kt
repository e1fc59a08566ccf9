/*
 * Exposes a live photo's cover time, its default and reset, and a first-play flag.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto

interface ILivePhotoCoverEditor {

    var livePhotoCoverTimeValue: Double

    fun resetToDefaultLivePhotoCoverTime()

    val defaultLivePhotoCoverTime: Double

    fun isFirstPlay(): Boolean

    fun setFirstPlay(isFirstPlay: Boolean)
}

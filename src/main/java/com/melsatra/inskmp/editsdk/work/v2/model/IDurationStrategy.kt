/*
 * Duration hooks with defaults. No parser duration is reported, and the em playlist is used only
 * for multi-segment video that is not a cloud local proxy.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

interface IDurationStrategy {

    fun getDurationFromParserMs(parserTotalTimeInS: () -> Double?): Long? {
        return null
    }

    fun useEmPlayList(
        isMultiSegmentVideo: Boolean,
        isCloudLocalProxy: Boolean,
    ): Boolean {
        return isMultiSegmentVideo && isCloudLocalProxy.not()
    }

}

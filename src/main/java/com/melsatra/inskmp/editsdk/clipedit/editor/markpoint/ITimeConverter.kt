/*
 * Used by MarkPointEditor to compare mark points on the edited timeline.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.markpoint

interface ITimeConverter {

    /**
     * 根据原始视频时间获取对应剪辑后的时间
     */
    fun getMediaTimeBySrcTime(srcTime: Double): Double
}

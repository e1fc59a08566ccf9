/*
 * Contract for a switchable editor that takes a mixed list of records and callbacks and returns
 * the current pair combined.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.record

import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

@Deprecated("This class is deprecated, use IKMPFreePovRecordEditor instead")
interface IFreePovRecordEditor {

    /**开关
     */
    fun setFreePovRecordEnabled(enabled: Boolean)

    /**拆分为record和callback后设置
     */
    fun setFreeIRecords(iRecordList: List<IRecord>)

    /**当前的record和callback
     */
    fun getIFreeRecords(): List<IRecord>
}

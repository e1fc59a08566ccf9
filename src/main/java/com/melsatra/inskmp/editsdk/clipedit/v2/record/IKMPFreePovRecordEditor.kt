/*
 * Declares how free-view records are written as a list and read back.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.record

import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

interface IKMPFreePovRecordEditor {

    fun setFreeIRecords(iRecordList: List<IRecord>)

    fun getIFreeRecords(): List<IRecord>
}

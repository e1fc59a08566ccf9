package com.melsatra.inskmp.editsdk.clipedit.v2.recordsection

/**
 * A record that carries its PIREA data. Among records that start at the same trim time, the
 * section editor sorts the landscape ones first.
 */
interface KMPRecordV2 {

    val pireaData: PireaData

    data class PireaData(val isLandscape: Boolean)
}

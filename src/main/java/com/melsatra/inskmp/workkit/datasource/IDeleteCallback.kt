/*
 * Receives a notice for each deleted work, then one completion call carrying an error code.
 */
package com.melsatra.inskmp.workkit.datasource

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

interface IDeleteCallback {
    fun onDelete(work: IPairWorkV2)

    fun onDeleteAll(errorCode: Int = 0)
}

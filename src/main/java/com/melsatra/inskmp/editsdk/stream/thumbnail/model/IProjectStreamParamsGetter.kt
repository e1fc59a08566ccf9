/*
 * Supplies, when asked, the work list and project stream params that thumbnail stream params
 * carry.
 */
package com.melsatra.inskmp.editsdk.stream.thumbnail.model

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

interface IProjectStreamParamsGetter {

    fun getWorkList(): List<IPairWorkV2>

    fun getProjectStreamParams(): KMPProjectStreamParams

}

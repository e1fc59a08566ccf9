/*
 * Implements ILoadExtraDataCallbackV2, whose single method takes a target work, an index and a
 * pair work and returns a ScaleResult paired with a work and its WorkMetaData.
 */
package com.melsatra.sdk.media.dependency

import com.melsatra.inskmp.editsdk.pairwork.ScaleResult
import com.melsatra.inskmp.editsdk.work.v2.ILoadExtraDataCallbackV2
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.WorkMetaData

class DefaultLoadExtraDataCallbackV2 : ILoadExtraDataCallbackV2 {
    override fun getScaleResultAndScaleWork(
        targetWork: IWorkV2,
        index: Int,
        pairWork: IPairWorkV2
    ): Pair<ScaleResult, Pair<IWorkV2, WorkMetaData>> {
        TODO("Not yet implemented")
    }
}

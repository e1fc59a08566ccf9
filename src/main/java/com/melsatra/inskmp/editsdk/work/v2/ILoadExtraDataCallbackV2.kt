/*
 * Callback for V2 extra-data loading that splits a live photo pair and supplies scaled works.
 */
package com.melsatra.inskmp.editsdk.work.v2

import com.melsatra.inskmp.editsdk.pairwork.ScaleResult

interface ILoadExtraDataCallbackV2 {

    /**
     * Unless overridden, returns error code -50005 with both works null.
     */
    fun separateLivePhoto(targetWork: IWorkV2, pairWork: IPairWorkV2): SeparateLivePhotoResult {
        return SeparateLivePhotoResult(-50005, null, null)
    }

    /**
     * 返回缩放结果，以及缩放后的 work 和对应的元数据
     */
    fun getScaleResultAndScaleWork(targetWork: IWorkV2, index: Int, pairWork: IPairWorkV2): Pair<ScaleResult?, Pair<IWorkV2, WorkMetaData?>>?

    class SeparateLivePhotoResult(val errorCode: Int, val imgWork: IWorkV2?, val videoWork: IWorkV2?)
}

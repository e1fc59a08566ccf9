package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.WorkMetaData

/**
 * 云端组内的一个待创建的子 work 规范
 */
data class CloudSubWorkSpec(
    val work: IWorkV2,
    val metaData: WorkMetaData
)

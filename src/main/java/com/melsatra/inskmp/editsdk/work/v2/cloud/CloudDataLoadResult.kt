package com.melsatra.inskmp.editsdk.work.v2.cloud

import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.network.cloud.model.CloudDownloadInfo
import com.melsatra.inskmp.network.cloud.model.CloudMediaDetail

/**
 * KMP 云端额外数据加载结果
 */
class CloudDataLoadResult(
    val success: Boolean,
    val cloudMediaDetail: CloudMediaDetail? = null,
    val cloudDownloadInfo: CloudDownloadInfo? = null,
    val extraInfoAsset: Asset? = null,
    val errorCode: Int = 0
)

/*
 * Receives the outcome of an export configuration run. onStep gets progress messages. The other
 * callbacks stand for branches: export directly with a single config result, open the photo or
 * video config page, batch export directly, or fail with an integer error code. Implementers react
 * to whichever branch the processor invokes.
 */
package com.melsatra.inskmp.share.domain.config

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.share.data.KMPSingleConfigResult
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.config.batch.KMPBatchConfigParamBuilder

/**
 * 各种分支走向的配置回调接口
 */
interface IConfigProcessCallback {

    fun onStep(msg: List<String>)

    /**
     * @param totalExportShareParams 直接导出页分支
     * @param configRes 直接导出页分支
     */
    fun onExportDirectly(totalExportShareParams: KMPTotalExportShareParams, configRes: KMPSingleConfigResult)

    /**
     * @param totalExportShareParams 跳转到照片配置页分支
     */
    fun onPhotoConfig(totalExportShareParams: KMPTotalExportShareParams)

    /**
     * @param totalExportShareParams 跳转到视频配置页分支
     */
    fun onVideoConfig(totalExportShareParams: KMPTotalExportShareParams)

    fun onError(errorCode: Int)

    /**
     * 批量直接导出分支
     */
    fun onBatchExportDirectly(
        configResult: KMPBatchConfigParamBuilder.BatchConfigResult,
        showImageConfirmPage: Boolean,
        supportWorkCloudShareList: List<IPairWorkV2>
    )

}

/*
 * Batch config page events: the page finishing, and a result carrying an error code and a nullable
 * config.
 */
package com.melsatra.inskmp.share.domain.config.batch

interface IBatchConfigCallback {
    fun onFinish()

    fun onConfigResult(errorCode: Int, configResult: KMPBatchConfigParamBuilder.BatchConfigResult?)
}

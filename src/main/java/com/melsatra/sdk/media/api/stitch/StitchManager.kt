package com.melsatra.sdk.media.api.stitch

import com.melsatra.sdk.media.api.work.WorkWrapper
import com.melsatra.sdk.media.service.stitch.StitcherImpl

/**
 * Singleton facade. Every call is forwarded unchanged to one StitcherImpl.
 */
object StitchManager : Stitcher {

    /**
     * A single instance serves all callers because StitchManager is an object.
     */
    private val delegate = StitcherImpl()

    override suspend fun generateHDR_0E7RQCE(workWrapper: WorkWrapper, outputFilePath: String): Result<Unit> {
        return delegate.generateHDR_0E7RQCE(workWrapper, outputFilePath)
    }

    override suspend fun generatePureShot_BWLJW6A(
        workWrapper: WorkWrapper,
        outputFilePath: String,
        algoFolderPath: String
    ): Result<Unit> {
        return delegate.generatePureShot_BWLJW6A(workWrapper, outputFilePath, algoFolderPath)
    }

    override suspend fun stitchSeparatedFisheye_0E7RQCE(workWrapper: WorkWrapper, outputFilePath: String): Result<Unit> {
        return delegate.stitchSeparatedFisheye_0E7RQCE(workWrapper, outputFilePath)
    }

    override suspend fun stitchSeparatedFisheye_gIAlu_s(templateBlenderParams: TemplateBlenderParams): Result<Unit> {
        return delegate.stitchSeparatedFisheye_gIAlu_s(templateBlenderParams)
    }
}

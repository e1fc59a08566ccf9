/*
 * A singleton Stitcher that forwards every call unchanged to one private StitcherImpl and returns
 * its Result as is, so all callers share that one delegate.
 */
package com.melsatra.sdk.media.api.stitch

import com.melsatra.sdk.media.api.work.WorkWrapper
import com.melsatra.sdk.media.service.stitch.StitcherImpl

object StitchManager : Stitcher {

    private val delegate = StitcherImpl()

    override suspend fun generateHDR(workWrapper: WorkWrapper, outputFilePath: String): Result<Unit> {
        return delegate.generateHDR(workWrapper, outputFilePath)
    }

    override suspend fun generatePureShot(
        workWrapper: WorkWrapper,
        outputFilePath: String,
        algoFolderPath: String
    ): Result<Unit> {
        return delegate.generatePureShot(workWrapper, outputFilePath, algoFolderPath)
    }

    override suspend fun stitchSeparatedFisheye(workWrapper: WorkWrapper, outputFilePath: String): Result<Unit> {
        return delegate.stitchSeparatedFisheye(workWrapper, outputFilePath)
    }

    /**
     * The overload is picked by argument type, and TemplateBlenderParams carries its own input and
     * output paths, so no separate output path is passed.
     */
    override suspend fun stitchSeparatedFisheye(templateBlenderParams: TemplateBlenderParams): Result<Unit> {
        return delegate.stitchSeparatedFisheye(templateBlenderParams)
    }
}

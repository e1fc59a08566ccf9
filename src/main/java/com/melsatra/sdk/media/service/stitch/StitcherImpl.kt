/*
 * Runs three image jobs (dual fisheye blending, HDR merging and PureShot generation) and hands the
 * pixel work to a platform layer that reports an integer status. Each job follows the same path.
 * It gets local input files, downloading protocol-prefixed sources into the stitch cache
 * directory. It then prepares the output location and calls the platform. Finally it deletes the
 * downloaded copies and turns a failing status into a specific exception wrapped in Result. The
 * WorkWrapper overloads build input addresses by prefixing downloadHttpPrefix to stored URLs. The
 * only shared state is the platform object taken once at construction.
 */
package com.melsatra.sdk.media.service.stitch

import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.sdk.common.exception.GenerateHDRException
import com.melsatra.sdk.common.exception.GeneratePureShotFailedException
import com.melsatra.sdk.common.exception.GeneratePureShotModelFileMissingException
import com.melsatra.sdk.common.exception.GeneratePureShotNotSupportException
import com.melsatra.sdk.common.exception.StitchSeparatedFisheyeException
import com.melsatra.sdk.common.exception.StitchSeparatedFisheyeParamsException
import com.melsatra.sdk.common.file.InstaFileManager
import com.melsatra.sdk.common.kotlin.delete
import com.melsatra.sdk.common.kotlin.download
import com.melsatra.sdk.common.kotlin.exists
import com.melsatra.sdk.common.kotlin.failure
import com.melsatra.sdk.common.kotlin.isStartWithProtocol
import com.melsatra.sdk.common.kotlin.makeDirectories
import com.melsatra.sdk.common.kotlin.nowMs
import com.melsatra.sdk.common.kotlin.renameTo
import com.melsatra.sdk.common.kotlin.success
import com.melsatra.sdk.common.log.Logger
import com.melsatra.sdk.media.api.stitch.Stitcher
import com.melsatra.sdk.media.api.stitch.TemplateBlenderParams
import com.melsatra.sdk.media.api.work.WorkWrapper
import com.melsatra.sdk.media.platform.stitch.StitcherPlatform
import okio.Path
import okio.Path.Companion.toPath
import com.melsatra.inskmp.editsdk.work.v2.cameraLensType
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.editsdk.work.v2.fileType

class StitcherImpl : Stitcher {
    /**
     * Read from a top-level property once per instance; every operation below calls this same
     * object.
     */
    private val stitcherPlatform: StitcherPlatform = com.melsatra.sdk.media.platform.stitch.stitcherPlatform

    override suspend fun stitchSeparatedFisheye(workWrapper: WorkWrapper, outputFilePath: String): Result<Unit> {
        // Fewer than two main URLs fails before any download or file work happens.
        if (workWrapper.mainUrls.size < 2) {
            return StitchSeparatedFisheyeParamsException().failure()
        }
        // Each input is the prefix joined to a stored URL, so the params overload downloads it
        // only if the joined string starts with a protocol.
        val params = TemplateBlenderParams(
            workWrapper.downloadHttpPrefix + workWrapper.allUrls[0],
            workWrapper.downloadHttpPrefix + workWrapper.allUrls[1],
            outputFilePath
        )
        // Only colour adjustment is overridden here; the other blend settings keep whatever
        // TemplateBlenderParams holds.
        params.isColorAdjustment = false
        return stitchSeparatedFisheye(params)
    }

    override suspend fun stitchSeparatedFisheye(templateBlenderParams: TemplateBlenderParams): Result<Unit> {
        var inputFilePath1: Path
        var inputFilePath2: Path
        val stitchCacheDir = InstaFileManager.stitchCacheDir()
        // Local paths are used as given; protocol-prefixed inputs are downloaded into the cache
        // under their last path segment.
        if (!templateBlenderParams.inputFilePath1.isStartWithProtocol()) {
            inputFilePath1 = templateBlenderParams.inputFilePath1.toPath()
        } else {
            val fileName = templateBlenderParams.inputFilePath1.substringAfterLast("/", "")
            val dest = stitchCacheDir / fileName
            // Removes a cached file of the same name so the download writes a fresh copy.
            if (dest.exists()) {
                dest.delete()
            }

            val downloadResult = templateBlenderParams.inputFilePath1.download(dest)
            // A download failure is returned at once as the Result failure, and the platform is
            // not called.
            downloadResult.exceptionOrNull()?.let { return it.failure() }
            inputFilePath1 = downloadResult.getOrThrow()
        }

        if (!templateBlenderParams.inputFilePath2.isStartWithProtocol()) {
            inputFilePath2 = templateBlenderParams.inputFilePath2.toPath()
        } else {
            val fileName = templateBlenderParams.inputFilePath2.substringAfterLast("/", "")
            val dest = stitchCacheDir / fileName
            if (dest.exists()) {
                dest.delete()
            }

            val downloadResult = templateBlenderParams.inputFilePath2.download(dest)
            downloadResult.exceptionOrNull()?.let { return it.failure() }
            inputFilePath2 = downloadResult.getOrThrow()
        }

        // Prepares the output location before the platform writes the blended image.
        templateBlenderParams.outputFilePath.toPath().makeDirectories(true)
        Logger.d(TAG, "outputPath ${templateBlenderParams.outputFilePath}")
        Logger.d(TAG, "inputFilePath1 $inputFilePath1")
        Logger.d(TAG, "inputFilePath2 $inputFilePath2")
        // The platform returns 0 on success, as the check below shows.
        val result = stitcherPlatform.templateBlenderImage(
            inputFilePath1.toString(), inputFilePath2.toString(), templateBlenderParams.outputFilePath,
            templateBlenderParams.isColorAdjustment, templateBlenderParams.blendAngle,
            templateBlenderParams.mapSizeWidth, templateBlenderParams.mapSizeHeight,
            templateBlenderParams.fisheyeArrangement.nativeValue
        )
        // Decides by the original string, so only downloaded copies are deleted and caller-owned
        // local files are kept. This runs before the status check, so cleanup happens on failure
        // too.
        if (templateBlenderParams.inputFilePath1.isStartWithProtocol()) {
            inputFilePath1.delete()
        }
        if (templateBlenderParams.inputFilePath2.isStartWithProtocol()) {
            inputFilePath2.delete()
        }

        if (result != 0) {
            Logger.e(TAG, "Template blender failed, error code = $result")
            // The native error code travels in the exception.
            return StitchSeparatedFisheyeException(result).failure()
        }

        Logger.d(TAG, "SeparatedFisheyeStitchRunnable success")
        return Unit.success()
    }

    override suspend fun generateHDR(workWrapper: WorkWrapper, outputFilePath: String): Result<Unit> {
        Logger.d(TAG, "generateHDR  outputFilePath: ${outputFilePath}")
        val path = outputFilePath.toPath()
        // An old output is removed; otherwise the output location is prepared.
        if (path.exists()) {
            path.delete()
        } else {
            path.makeDirectories(true)
        }

        // The millisecond timestamp keeps temporary names apart across calls, e.g.
        // "12345_tmp_hdr.jpg".
        val tmpHdrFile = InstaFileManager.stitchCacheDir() / "${nowMs()}_tmp_hdr.jpg"
        Logger.d(TAG, "tmpHdrFile:  $tmpHdrFile")
        if (tmpHdrFile.exists()) {
            tmpHdrFile.delete()
        } else {
            tmpHdrFile.makeDirectories(true)
        }

        val wrapper = workWrapper
        // A mutable array, so downloaded local paths can replace URLs in place at the same index.
        val files = wrapper.mainUrls.map { workWrapper.downloadHttpPrefix + it }.toTypedArray()
        // Only camera files are downloaded; otherwise the prefixed strings go straight to the
        // platform.
        if (workWrapper.isCameraFile) {
            for (i in files.indices) {
                val url = files[i]
                // lastIndexOf returns -1 when there is no slash, so the whole URL becomes the file
                // name.
                val fileName = url.substring(url.lastIndexOf('/') + 1)
                val tmpFile = InstaFileManager.stitchCacheDir() / fileName
                val result = url.download(tmpFile)
                if (result.isSuccess) {
                    files[i] = result.getOrThrow().toString()
                }
                // If file i fails, entries 0 to i-1 already hold local paths and are deleted
                // before returning.
                result.exceptionOrNull()?.let {
                    for (j in 0 until i) {
                        files[j].toPath().delete()
                    }
                    return it.failure()
                }
            }
        }
        // The platform writes to the temporary file, not to the final path, and gets the main
        // work's offsets and camera type.
        val result = stitcherPlatform.getHDRFile(
            files, tmpHdrFile.toString(), workWrapper.mainWork.mediaOffset,
            workWrapper.mainWork.offset, workWrapper.mainWork.cameraType
        )

        // Downloaded inputs are removed whatever the platform result was.
        if (workWrapper.isCameraFile) {
            files.forEach { url ->
                url.toPath().delete()
            }
        }
        // Only negative values count as errors, so zero and positive results go on to the rename.
        if (result < 0) {
            tmpHdrFile.delete()
            Logger.i(TAG, "GenerateHDR getHDRFile Error $result")
            return GenerateHDRException(result).failure()
        }

        // The temporary file is moved into the final path. The rename result is not checked; the
        // log only records whether the path exists afterwards.
        path.delete()
        tmpHdrFile.renameTo(path)

        Logger.i(TAG, "GenerateHDR rename success ${path.exists()}")
        return Unit.success()
    }

    override suspend fun generatePureShot(
        workWrapper: WorkWrapper,
        outputFilePath: String,
        algoFolderPath: String
    ): Result<Unit> {
        // Checked first so that unsupported works cause no download.
        if (!workWrapper.supportPureShotGenerate()) {
            return GeneratePureShotNotSupportException().failure()
        }

        val dest = outputFilePath.toPath()
        dest.makeDirectories(true)

        val stitchCacheDir = InstaFileManager.stitchCacheDir()
        // Only the first raw URL is processed.
        val sourceUrl = workWrapper.downloadHttpPrefix + workWrapper.rawUrls[0]
        val name = sourceUrl.substring(sourceUrl.lastIndexOf('/') + 1)
        val cacheFile = stitchCacheDir / name
        val result = sourceUrl.download(cacheFile)
        result.exceptionOrNull()?.let { return it.failure() }
        val inputFilePath = result.getOrThrow().toString();

        val cameraType = CameraType.getForType(workWrapper.cameraType)
        val cameraLensType = workWrapper.mainWork.cameraLensType
        // A null LUT, a LUT file that does not exist or a missing "Pm" entry in the algorithm
        // folder each delete the downloaded input. Each then fails with the name of the missing
        // model file.
        val lutPath = getAIRawLutFile(algoFolderPath.toPath(), cameraType, cameraLensType)
            ?: run {
                inputFilePath.toPath().delete()
                return GeneratePureShotModelFileMissingException("Lut").failure()
            }
        if (!lutPath.exists()) {
            inputFilePath.toPath().delete()
            return GeneratePureShotModelFileMissingException("Lut").failure()
        }
        if (!algoFolderPath.toPath().resolve("Pm").exists()) {
            inputFilePath.toPath().delete()
            return GeneratePureShotModelFileMissingException("Pm").failure()
        }
        // A status of 0 means success; any other value is returned inside
        // GeneratePureShotFailedException.
        val status = stitcherPlatform.generatePureShot(
            inputFilePath, algoFolderPath, lutPath.toString(), outputFilePath,
            workWrapper.mainWork.fileType
        )
        // The cached input is deleted before the status is checked, so it is removed on both
        // outcomes.
        inputFilePath.toPath().delete()
        if (status != 0) {
            return GeneratePureShotFailedException(status).failure()
        }

        return Unit.success()
    }

    /**
     * Picks the AI raw LUT file for the camera model or lens type; null when none applies.
     */
    fun getAIRawLutFile(algoFolderPath: Path, cameraType: CameraType?, cameraLensType: Int): Path? {
        var lutPath: String;
        // Camera type takes priority; the lens-type table is used only when the type is none of
        // X3, ONEX2, GO3 or GO3S, including null.
        if (cameraType == CameraType.X3) {
            lutPath = "X3.ilp"
        } else if (cameraType == CameraType.ONEX2) {
            lutPath = "577.ilp"
        } else if (cameraType == CameraType.GO3 || cameraType == CameraType.GO3S) {
            lutPath = "tc1.ilp"
        } else {
            // For example, a null camera type with lens 34 gives "577.ilp", the same file as
            // ONEX2, while lens 99 gives null.
            lutPath = when (cameraLensType) {
                58, 74, 75 -> {
                    "586.ilp"
                }

                33, 34 -> {
                    "577.ilp"
                }

                35 -> {
                    "283wide.ilp"
                }

                62 -> {
                    "283fish.ilp"
                }

                else -> {
                    // Returns from the whole function, not just from the when expression.
                    return null
                }
            }
        }
        // Only the path is built here; the caller checks whether the file exists.
        return algoFolderPath.resolve(lutPath)
    }

    companion object {
        /**
         * Log tag used by every Logger call in this class.
         */
        const val TAG = "StitcherImpl"
    }
}

/*
 * Reads and decrypts a denoise parameter file once, then derives a config string for each project
 * and parameter type from it and memoizes each result. All access goes through
 * getPreviewBlockDenoiseData, and the decrypted text and the cache are state shared by all callers
 * of the object.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.denoise

import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.foundation.log.LogUtil
import okio.Path.Companion.toPath

object BlockDenoiseDataParseModule {
    private val tag = "BlockDenoiseDataParseModule"
    private var blockDenoiseParams = ""
    private val blockDenoiseParamsCache = HashMap<String, String>()

    fun getPreviewBlockDenoiseData(
        filePath: String,
        password: String,
        projectInfo: String,
        paramType: String,
        ): String {
        // Only a cache miss does work, and a failure stores nothing, so the same key is retried on
        // the next call.
        if (blockDenoiseParamsCache[projectInfo + paramType] == null) {
            LogUtil.d(tag, "getPreviewBlockDenoiseData is null")
            kotlin.runCatching {

                val decryptor = DenoiseTableEncryptor()

                // filePath and password matter only while no decrypted text is held, so later
                // calls with other values reuse the first result.
                if (blockDenoiseParams.isEmpty()) {
                    var configInfo = FileUtils.readFromFile(filePath.toPath())
                    // Strip a leading byte order mark
                    if (configInfo?.startsWith("\uFEFF") == true) {
                        configInfo = configInfo.substring(1)
                    }
                    configInfo?.let {
                        blockDenoiseParams = decryptor.decrypt(it, password)
                    }
                }

                LogUtil.d(tag, "projectInfo = $projectInfo, paramType = $paramType")
                val heightBlockDenoiseData = decryptor.generateDenoiseConfig(
                    blockDenoiseParams, projectInfo, paramType
                )
                blockDenoiseParamsCache[projectInfo + paramType] = heightBlockDenoiseData
                LogUtil.d(tag, "heightBlockDenoiseData = $heightBlockDenoiseData")

            }.onFailure {
                LogUtil.e(tag, "getPreviewBlockDenoiseData error = ${it.message}")
            }
        }

        // Returns an empty string when the entry was never stored.
        return blockDenoiseParamsCache[projectInfo + paramType].orEmpty()
    }

}

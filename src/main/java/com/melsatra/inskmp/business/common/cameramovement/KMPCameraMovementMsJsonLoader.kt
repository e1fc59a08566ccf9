/*
 * Finds the MeiShe JSON file for a resource id through the resources manager and decodes it into
 * MeiSheJsonData. It returns null when the file is missing, blank or cannot be parsed.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator.MeiSheJsonData
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.serialization.json.Json
import okio.Path

internal object KMPCameraMovementMsJsonLoader {
    private const val TAG = "KMPCameraMovementMsJsonLoader"

    fun load(
        resourcesManager: ICameraMovementResourcesManager,
        resourcesId: String
    ): MeiSheJsonData? {
        val filePath: Path = resourcesManager.getMeiSheJsonPath(resourcesId)
        if (!FileUtils.isExist(filePath.toString())) {
            return null
        }
        val jsonContent = FileUtils.readFromFile(filePath)?.takeIf { it.isNotBlank() } ?: return null
        // Each call builds its own Json with ignoreUnknownKeys, so extra fields do not fail
        // decoding. Only parse failures are logged; the missing-file and blank cases return null
        // without logging.
        return runCatching {
            Json { ignoreUnknownKeys = true }.decodeFromString(MeiSheJsonData.serializer(), jsonContent)
        }.onFailure { error ->
            LogUtil.w(TAG, "load failed resourcesId=$resourcesId, message=${error.message}")
        }.getOrNull()
    }
}

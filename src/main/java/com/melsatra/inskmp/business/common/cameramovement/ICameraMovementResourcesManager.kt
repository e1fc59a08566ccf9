/*
 * Declares the contract for local camera-movement resources, keyed by resource id. It covers
 * checking and removing files, downloading a zip into a folder, validating against an optional
 * expected zip MD5, unzipping, and resolving directories and JSON paths. Download, validation and
 * unzip report their outcome as a CameraMovementEffectErrorCode, while the file checks and
 * deletions return Boolean.
 */
package com.melsatra.inskmp.business.common.cameramovement

import okio.Path

interface ICameraMovementResourcesManager {

    suspend fun isFileExisted(filePath: Path): Boolean

    suspend fun removeFile(filePath: Path): Boolean

    suspend fun download(zipUrl: String, targetFolder: Path): CameraMovementEffectErrorCode

    fun checkResourcesValid(resourceId: String, expectedZipMd5: String? = null): CameraMovementEffectErrorCode

    fun unZip(zipFilePath: Path, resourcesId: String): CameraMovementEffectErrorCode

    fun getLocalResourceDirectory(): Path

    fun getCameraMovementJsonPath(resourcesId: String, isV2: Boolean = true): Path

    fun getMeiSheJsonPath(resourcesId: String): Path

    fun getMeiSheResourcesPath(resourcesId: String, msResourcesName: String): Path

    fun resourcesIsDownloaded(resourceId: String): Boolean

    fun deleteResources(resourcesId: String): Boolean

    fun getUnZipFolder(resourcesId: String): Path
}

/*
 * Manages camera-movement resource packages on disk, with each resource ID owning the folder
 * mainFolder/<id>. Downloading is handed to the injected ICameraMovementDownload. unZip rebuilds
 * the ID folder from a zip and flattens an inner folder named after the ID. The path getters then
 * locate the JSON and Meishe assets inside that folder. checkResourcesValid separately compares
 * mainFolder/<id>.zip against an expected MD5. The download and delete helpers report failure
 * through return values and do not throw.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.common.KMPZipUtils
import com.melsatra.inskmp.editsdk.utils.FileStatUtils
import com.melsatra.inskmp.editsdk.utils.MD5Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.FileSystem
import okio.Path
import okio.buffer

/**
 * 运镜资源管理器实现
 */
class CameraMovementResourcesManager(
    val mainFolder: Path,
    val cameraMovementDownload: ICameraMovementDownload
) : ICameraMovementResourcesManager {

    // 美摄资源文件夹常量
    private val MEISHE_FOLDER = "meishe"

    override suspend fun download(zipUrl: String, targetFolder: Path): CameraMovementEffectErrorCode {
        return cameraMovementDownload.download(zipUrl, targetFolder)
    }

    /**
     * Deletes any earlier extraction first so old files never mix with the new package. If
     * unzipping fails, normalizing fails or an exception is thrown, the partial folder is removed.
     * The zip is deleted in finally whatever the outcome.
     */
    override fun unZip(zipFilePath: Path, resourcesId: String): CameraMovementEffectErrorCode {
        return try {
            deleteResources(resourcesId)
            val unZipFolder = getUnZipFolder(resourcesId)
            val unzipResult = KMPZipUtils.unzip(zipFilePath, unZipFolder)

            if (unzipResult != CameraMovementEffectErrorCode.SUCCESS) {
                // The unzip error code is returned unchanged once the partial folder is cleaned
                // up.
                deleteResources(resourcesId)
                return unzipResult
            }

            // 部分资源包会包一层同名目录，落地时统一归一到资源 ID 根目录。
            if (normalizeNestedFolder(resourcesId)) {
                CameraMovementEffectErrorCode.SUCCESS
            } else {
                deleteResources(resourcesId)
                CameraMovementEffectErrorCode.ERROR
            }
        } catch (e: Exception) {
            deleteResources(resourcesId)
            CameraMovementEffectErrorCode.ERROR
        } finally {
            // runCatching keeps a failed zip deletion from throwing out of finally and replacing
            // the result already chosen.
            runCatching {
                if (FileStatUtils.fileExistsOrFalse(zipFilePath.toString())) {
                    FileSystem.SYSTEM.delete(zipFilePath)
                }
            }
        }
    }

    override fun getLocalResourceDirectory(): Path {
        return mainFolder
    }

    /**
     * Every per-resource path and every delete is derived from this folder.
     */
    override fun getUnZipFolder(resourcesId: String): Path {
        return mainFolder.resolve(resourcesId)
    }

    /**
     * For id "abc" with isV2 true, it tries <root>/abc/v2/abc.json and then
     * <root>/abc/v2/abc/abc.json. If neither exists, it still returns the first path, so callers
     * must check that it exists.
     */
    override fun getCameraMovementJsonPath(resourcesId: String, isV2: Boolean): Path {
        val resourcesRoot = getUnZipFolder(resourcesId)
        val versionFolder = resourcesRoot.resolve(if (isV2) "v2" else "v1")
        val directJsonPath = versionFolder.resolve("${resourcesId}.json")
        if (FileStatUtils.fileExistsOrFalse(directJsonPath.toString())) {
            return directJsonPath
        }

        val nestedJsonPath = versionFolder.resolve(resourcesId).resolve("${resourcesId}.json")
        return if (FileStatUtils.fileExistsOrFalse(nestedJsonPath.toString())) nestedJsonPath else directJsonPath
    }

    override fun getMeiSheJsonPath(resourcesId: String): Path {
        return getUnZipFolder(resourcesId).resolve("meishe.json")
    }

    override fun getMeiSheResourcesPath(resourcesId: String, msResourcesName: String): Path {
        return getUnZipFolder(resourcesId).resolve(MEISHE_FOLDER).resolve(msResourcesName)
    }

    /**
     * Returns true when the folder was absent or was removed, and false only when the check or the
     * recursive delete throws.
     */
    override fun deleteResources(resourcesId: String): Boolean {
        val unZipFolder = getUnZipFolder(resourcesId)

        return try {
            val fileIsExisted = FileStatUtils.fileExistsOrFalse(unZipFolder.toString())
            if (fileIsExisted) {
                FileSystem.SYSTEM.deleteRecursively(unZipFolder)
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Checks run in order: a missing folder gives ERROR, a null or blank MD5 gives SUCCESS without
     * reading the zip, and a missing zip gives ERROR. Otherwise the zip's MD5 is compared
     * case-insensitively.
     */
    override fun checkResourcesValid(resourceId: String, expectedZipMd5: String?): CameraMovementEffectErrorCode {
        val resourceFolder = getUnZipFolder(resourceId)
        if (!FileStatUtils.fileExistsOrFalse(resourceFolder.toString())) {
            // 资源文件夹不存在
            return CameraMovementEffectErrorCode.ERROR
        }

        if (expectedZipMd5.isNullOrBlank()) {
            // 没有 MD5 用于校验，只要文件夹存在即认为可用。
            return CameraMovementEffectErrorCode.SUCCESS
        }

        val zipPath = mainFolder.resolve("${resourceId}.zip")
        if (!FileStatUtils.fileExistsOrFalse(zipPath.toString())) {
            return CameraMovementEffectErrorCode.ERROR
        }

        return try {
            // The whole zip is read into memory, so memory use grows with the file size.
            val zipData = FileSystem.SYSTEM.source(zipPath).buffer().use { it.readByteArray() }
            val actualMd5 = MD5Util.getMD5String(zipData)
            if (actualMd5.equals(expectedZipMd5, ignoreCase = true)) {
                CameraMovementEffectErrorCode.SUCCESS
            } else {
                CameraMovementEffectErrorCode.ERROR
            }
        } catch (_: Exception) {
            CameraMovementEffectErrorCode.ERROR
        }
    }

    /**
     * 判断资源是否已下载并已解压到本地，及下载成功
     */
    override fun resourcesIsDownloaded(resourceId: String): Boolean {
        // Only the folder's existence is checked, with no look at its contents and no MD5 check.
        val filePath = getUnZipFolder(resourceId)

        return try {
            FileStatUtils.fileExistsOrFalse(filePath.toString())
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun isFileExisted(filePath: Path): Boolean {
        return withContext(Dispatchers.IO) {
            FileStatUtils.fileExistsOrFalse(filePath.toString())
        }
    }

    override suspend fun removeFile(filePath: Path): Boolean {
        // Runs the blocking file check on the IO dispatcher so callers on other dispatchers are
        // not blocked.
        return withContext(Dispatchers.IO) {
            try {
                val fileIsExisted = FileStatUtils.fileExistsOrFalse(filePath.toString())
                if (fileIsExisted) {
                    // deleteRecursively lets this remove both single files and whole directories.
                    FileSystem.SYSTEM.deleteRecursively(filePath)
                }
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * When a zip wraps everything in a folder named after the ID, extraction gives
     * <root>/abc/abc/v1/…, and this moves each child up to <root>/abc/v1/…. A missing or
     * non-directory nested entry leaves everything as is and returns true. An exception returns
     * false, possibly with some children already moved.
     */
    private fun normalizeNestedFolder(resourcesId: String): Boolean {
        val resourceRoot = getUnZipFolder(resourcesId)
        val nestedFolder = resourceRoot.resolve(resourcesId)

        return try {
            val nestedMetadata = FileSystem.SYSTEM.metadataOrNull(nestedFolder) ?: return true
            if (!nestedMetadata.isDirectory) {
                return true
            }

            FileSystem.SYSTEM.list(nestedFolder).forEach { child ->
                val target = resourceRoot.resolve(child.name)
                val targetMetadata = FileSystem.SYSTEM.metadataOrNull(target)
                // Any same-named entry at the root is removed first so the move lands on a free
                // name.
                if (targetMetadata != null) {
                    if (targetMetadata.isDirectory) {
                        FileSystem.SYSTEM.deleteRecursively(target)
                    } else {
                        FileSystem.SYSTEM.delete(target)
                    }
                }
                FileSystem.SYSTEM.atomicMove(child, target)
            }

            // This succeeds only once every child has been moved out and the folder is empty.
            FileSystem.SYSTEM.delete(nestedFolder)
            true
        } catch (_: Exception) {
            false
        }
    }
}

/*
 * Extracts a ZIP archive given as okio paths into a destination directory using java.util.zip, and
 * reports the outcome as a CameraMovementEffectErrorCode. Entries are read one at a time. Each
 * entry's resolved path is checked against the destination before anything is written. Directory
 * entries are created, and file entries are streamed into new files after their parent folders are
 * made. Any exception becomes ERROR. Files already extracted before a failure or a rejected entry
 * are left on disk.
 */
package com.melsatra.inskmp.editsdk.common

import com.melsatra.inskmp.business.common.cameramovement.CameraMovementEffectErrorCode

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

import okio.Path

/**
 * ZIP 解压工具类
 * 使用标准的 java.util.zip 实现
 */
object KMPZipUtils {

    /**
     * 解压 ZIP 文件
     *
     * @param zipFilePath ZIP 文件路径
     * @param destPath 解压目标路径
     * @return 解压结果
     */
    fun unzip(
        zipFilePath: Path,
        destPath: Path
    ): CameraMovementEffectErrorCode {
        return try {
            // The okio paths are converted to strings and shadow the parameters so that
            // java.io.File can be used below.
            val zipFilePath = zipFilePath.toString()
            val destPath = destPath.toString()
            val zipFile = File(zipFilePath)
            if (!zipFile.exists() || !zipFile.isFile) {
                return CameraMovementEffectErrorCode.ERROR
            }

            val destDir = File(destPath)
            if (!destDir.exists()) {
                // The result of mkdirs is not checked; if it fails, the later file write throws
                // and the catch returns ERROR.
                destDir.mkdirs()
            }

            ZipInputStream(BufferedInputStream(FileInputStream(zipFile), 8192)).use { zis ->
                var zipEntry = zis.nextEntry
                while (zipEntry != null) {
                    val newFile = File(destDir, zipEntry.name)

                    // 防止 Zip Slip 漏洞：确保文件路径在目标目录之下
                    val canonicalDestPath = destDir.canonicalPath + File.separator
                    val canonicalFilePath = newFile.canonicalPath
                    if (!canonicalFilePath.startsWith(canonicalDestPath)) {
                        zis.closeEntry()
                        // Returning from inside use still closes the ZipInputStream, because use
                        // closes its resource on any exit.
                        return CameraMovementEffectErrorCode.ERROR
                    }

                    if (zipEntry.isDirectory) {
                        newFile.mkdirs()
                    } else {
                        // 确保父目录存在
                        newFile.parentFile?.mkdirs()

                        // 提取文件
                        BufferedOutputStream(FileOutputStream(newFile)).use { bos ->
                            zis.copyTo(bos)
                        }
                    }

                    zis.closeEntry()
                    zipEntry = zis.nextEntry
                }

                CameraMovementEffectErrorCode.SUCCESS
            }
        } catch (e: Exception) {
            CameraMovementEffectErrorCode.ERROR
        }
    }
}

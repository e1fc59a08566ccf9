/*
 * Reads file size and existence through okio's system file system. Any thrown error becomes a
 * logged warning and a neutral result, so callers never need to catch.
 */
package com.melsatra.inskmp.editsdk.utils

import com.melsatra.inskmp.foundation.log.LogUtil
import okio.FileSystem
import okio.Path.Companion.toPath

/**
 * 基于 okio [FileSystem.SYSTEM] 的文件元信息工具。
 */
internal object FileStatUtils {
    private const val TAG = "FileStatUtils"

    /**
     * 获取文件大小（字节）；不存在、无法读取元数据或 I/O 异常时返回 0。
     */
    fun fileSizeBytesOrZero(pathString: String): Long =
        runCatching {
            // A missing path gives null metadata, and a null size becomes 0.
            FileSystem.SYSTEM.metadataOrNull(pathString.toPath())?.size ?: 0L
        }.getOrElse { e ->
            LogUtil.w(TAG, "fileSizeBytesOrZero: ${e.message}")
            0L
        }

    fun fileExistsOrFalse(pathString: String): Boolean =
        runCatching {
            FileSystem.SYSTEM.exists(pathString.toPath())
        }.getOrElse { e ->
            LogUtil.w(TAG, "fileExistsOrFalse: ${e.message}")
            false
        }
}

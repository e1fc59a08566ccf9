/*
 * Path and file helpers over okio's system file system: resolving paths, creating and deleting
 * folders, taking names from URLs, and reading or writing whole files. Existence checks go through
 * normalizePathForFileExist and FileStatUtils. Most failures are logged and turned into null,
 * false or the input string rather than thrown.
 */
package com.melsatra.inskmp.editsdk.utils

import com.melsatra.inskmp.foundation.log.LogUtil
import okio.Buffer
import okio.FileSystem
import okio.Path
import okio.buffer
import okio.Path.Companion.toPath

object FileUtils {
    const val TAG = "FileUtils"

    /**
     * 获取绝对路径（规范化、解析 `.` / `..`），使用 okio
     */
    fun getAbsolutePath(path: String): String {
        // Absolute paths come back unchanged, with no resolving of . or ... Relative paths are
        // canonicalized, and if canonicalize throws (for example, on a missing file), the
        // unresolved string is returned.
        return if (path.toPath().isAbsolute) {
            path
        } else {
            val resolved = normalizePathForFileExist(path)
            runCatching {
                FileSystem.SYSTEM.canonicalize(resolved.toPath()).toString()
            }.getOrDefault(resolved)
        }
    }

    fun getAbsolutePath(folder: String, fileName: String): String {
        // The name is joined onto the folder first, so the combined path decides whether
        // canonicalizing happens.
        return getAbsolutePath(folder.toPath().resolve(fileName).toString())
    }

    /**
     * 创建文件夹
     */
    fun createDirectoryIfNeeded(folderPath: String): String {
        val path = folderPath.toPath()
        val filesystem = FileSystem.SYSTEM
        // The check is needed because mustCreate = true makes okio throw when the folder already
        // exists. A failure is only logged, and the input path is still returned.
        if (!FileStatUtils.fileExistsOrFalse(folderPath)) {
            runCatching {
                filesystem.createDirectories(path, mustCreate = true)
            }.onFailure { e ->
                LogUtil.e(TAG, "createDirectoryIfNeeded error $e")
            }
        }
        return folderPath
    }

    /**
     * 判断路径是否存在（支持 `file://` URI）
     */
    fun isExist(path: String): Boolean {
        val stripped = stripFileUriScheme(path)
        val resolved = normalizePathForFileExist(stripped)
        val exists = FileStatUtils.fileExistsOrFalse(resolved)
        LogUtil.i(
            TAG,
            "isExist: input='$path' stripped='$stripped' resolved='$resolved' exists=$exists"
        )
        return exists
    }

    private fun stripFileUriScheme(path: String): String {
        val s = path.trim()
        return if (s.startsWith("file://")) s.removePrefix("file://") else s
    }

    /**
     * 获取文件全名（默认不含扩展名）
     */
    fun getFileUrlName(url: String): String {
        return getFileUrlName(url, false)
    }

    fun getFileUrlName(url: String, withExtension: Boolean): String {
        var fileNameWithExtension = url.split("\\?".toRegex())
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()
            .firstOrNull() ?: ""
        fileNameWithExtension =
            fileNameWithExtension.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
                .lastOrNull() ?: ""
        if (!withExtension) {
            val split = fileNameWithExtension.split("\\.".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            // A name such as ".hidden" splits into "" and "hidden", so "" is returned.
            if (split.isNotEmpty()) {
                fileNameWithExtension = split[0]
            }
        }
        return fileNameWithExtension
    }

    /**
     * 获取文件扩展名
     */
    fun getFileExtension(fileName: String): String {
        // Unlike getFileUrlName, this uses the last dot and lowercases the result: "a.TAR.GZ"
        // gives "gz", and a name with no dot gives "".
        val dotIndex = fileName.lastIndexOf(".")
        return if (dotIndex == -1) "" else fileName.substring(
            dotIndex + 1, fileName.length
        ).lowercase()
    }

    /**
     * 去除文件扩展名
     */
    fun removeFileExtension(fileName: String): String {
        val dotIndex = fileName.lastIndexOf(".")
        return if (dotIndex == -1) fileName else fileName.substring(0, dotIndex)
    }

    /**
     * 读取文件
     */
    fun readFromFile(path: Path): String? {
        return try {
            // Loads the whole file into memory and decodes it as UTF-8; any error gives null.
            FileSystem.SYSTEM.source(path).buffer().use { bufferedSource ->
                val buf = Buffer()
                bufferedSource.readAll(buf)
                buf.readUtf8()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(TAG, "readFromFile fail, ${e.message}")
            null
        }
    }

    fun readByteArrayFromFile(path: Path): ByteArray? {
        return try {
            FileSystem.SYSTEM.source(path).buffer().use { bufferedSource ->
                val buf = Buffer()
                bufferedSource.readAll(buf)
                buf.readByteArray()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(TAG, "readFromFile fail, ${e.message}")
            null
        }
    }

    /**
     * 写入 JSON
     */
    fun writeJsonToFile(path: Path, json: String): Boolean {
        return try {
            // The sink replaces existing content, and use closes it, which flushes the text before
            // true is returned.
            FileSystem.SYSTEM.sink(path).buffer().use { bufferedSink ->
                bufferedSink.writeUtf8(json)
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e("FileWrite", "writeJsonToFile fail, ${e.message}")
            false
        }
    }

    /**
     * 删除文件
     */
    fun delete(path: String): Boolean {
        // true only means no exception was thrown.
        return try {
            FileSystem.SYSTEM.delete(path.toPath())
            true
        } catch (e: Exception) {
            LogUtil.e(TAG, "delete fail, ${e.message}")
            false
        }
    }

    /**
     * 递归删除文件或文件夹及其全部内容
     */
    fun fullDelete(path: String) {
        val target = path.toPath()
        val fs = FileSystem.SYSTEM

        runCatching {
            // runCatching is inline, so this return leaves fullDelete itself.
            if (!fs.exists(target)) {
                return
            }

            if (fs.metadata(target).isDirectory) {
                // Children go first because a non-empty directory cannot be deleted. A child's
                // failure is logged by that call, and the parent's delete then fails and is logged
                // too.
                for (child in fs.list(target)) {
                    fullDelete(child.toString())
                }
            }

            fs.delete(target)
        }.onFailure { e ->
            LogUtil.e(TAG, "fullDelete fail: $path, ${e.message}")
        }
    }
}

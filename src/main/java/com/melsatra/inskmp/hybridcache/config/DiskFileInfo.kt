package com.melsatra.inskmp.hybridcache.config

/**
 * 磁盘文件路径描述
 *
 * 目录路径约定：
 * - 若为绝对路径（以 / 开头），直接使用
 * - 若为相对路径，框架自动拼接到 diskCacheDirectory 下
 * - 允许包含 ".." 返回上级目录
 *
 * 使用示例：
 * ```kotlin
 * // 方式 1：绝对路径（直接使用）
 * DiskFileInfo("/data/app/dir/file", "file.dat")
 *
 * // 方式 2：相对路径（框架拼接为 diskCacheRoot/dir/file）
 * DiskFileInfo("dir/file/test", "file.dat")
 *
 * // 方式 3：返回上级（从 root/a/b/c 返回到 root/a/b 再进入 d/e）
 * DiskFileInfo("a/b/c/../d/e", "file.dat")
 * ```
 */
data class DiskFileInfo(
    /**
     * 目录路径（纯目录路径，不含文件名）
     * - 绝对路径（以 / 开头）：直接使用
     * - 相对路径：框架自动拼接到 diskCacheDirectory 下
     *
     * 示例：
     * - 绝对路径："/data/app/images/2025" → 直接使用
     * - 相对路径："images/2025" → 拼接为 diskCacheRoot/images/2025
     */
    val directory: String,

    /**
     * 文件名（不含路径分隔符）
     */
    val fileName: String,
)

package com.melsatra.inskmp.business.recall.album

/**
 * 从**标准封面路径**解析 memoryId。
 *
 * <p>路径格式：
 * <ul>
 *   <li>动态封面：目录路径须以 {@code dynamic} 结尾；前一级目录名为 {@code memoryId}。</li>
 *   <li>静态封面：文件路径父目录名须为 {@code static}；祖父目录名为 {@code memoryId}。</li>
 * </ul>
 */

/** 解析动态封面目录路径中的 memoryId；无法解析时返回 null。 */
fun memoryIdFromStandardDynamicCoverFolder(folderPath: String): String? {
    val p = folderPath.trimEnd('/').trim()
    if (p.isEmpty()) return null
    val segments = p.split('/').filter { it.isNotEmpty() }
    if (segments.size < 2) return null
    if (segments.last() != "dynamic") return null
    val id = segments[segments.size - 2]
    return id.ifBlank { null }
}

/** 解析静态封面文件路径中的 memoryId；无法解析时返回 null。 */
fun memoryIdFromStandardCoverFilePath(coverPath: String): String? {
    val p = coverPath.trim()
    if (p.isEmpty()) return null
    val segments = p.split('/').filter { it.isNotEmpty() }
    if (segments.size < 3) return null
    if (segments[segments.size - 2] != "static") return null
    val memoryId = segments[segments.size - 3]
    return memoryId.ifBlank { null }
}

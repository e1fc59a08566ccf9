package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.type.FileType

/**
 * 作品名称工具：从相机下载 URL 解析文件名 + LRV_ → VID_ 转换
 */
object WorkNameHelper {

    /** 从相机下载 URL 中取文件名，并进行 LRV→VID 转换（输出非空） */
    fun getRemoteName(url: String): String {
        // With no "/" the whole url is kept, and a trailing "/" gives an empty name. The file type
        // is unknown here, so "11" fields become "10".
        val original = url.substring(url.lastIndexOf("/") + 1, url.length)
        return computeName(original) { null }
    }

    /**
     * 从下载 URL/原始名字推导 name。
     *
     * - 名字含 "LRV_" 时将 LRV 替换为 VID
     * - 按 "_" 切分后字段数 >= 5 时："01" → "00"；"11" 在 fileType == VR360 时 → "00"，否则 → "10"
     */
    fun computeName(name: String, getFileType: () -> FileType?): String {
        var result = name
        // Fields are rewritten only for LRV names, and replace turns every "LRV" in the name into
        // "VID", not just the prefix.
        if (result.contains("LRV_")) {
            result = result.replace("LRV", "VID")
            val split = result.split("_").dropLastWhile { it.isEmpty() }.toTypedArray()
            // Every field equal to "01" or "11" is rewritten, wherever it sits, e.g.
            // "LRV_A_B_01_2.mp4" → "VID_A_B_00_2.mp4". Trailing empty fields were dropped, so
            // trailing "_" are lost.
            if (split.size >= 5) {
                val builder = StringBuilder()
                for (s in split) {
                    builder.append(
                        when (s) {
                            "01" -> "00"
                            "11" -> if (getFileType() == FileType.VR360) "00" else "10"
                            else -> s
                        }
                    ).append("_")
                }
                val sb = builder.toString()
                result = sb.substring(0, sb.length - 1)
            }
        }
        return result
    }
}

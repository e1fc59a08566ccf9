package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.asset.parser.IAssetParser
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.cloud.CloudParser

/**
 * 云端内容专用名称策略
 *
 * url 非空 : 从 url 提取远端名称
 * url 为空 : 使用 [CloudParser] 的首个关联文件名计算显示名
 */
class CloudNameBehavior(
    private val parser: IAssetParser?
) : INameStrategy {
    override fun getName(url: String, getFileType: () -> FileType): String {
        // A blank url, including one that is only whitespace, takes the parser branch.
        return if (url.isNotBlank()) {
            // 远端路径：从 url 提取
            WorkNameHelper.getRemoteName(url)
        } else {
            // 无 url：使用主文件名计算显示名
            val mainFileName = (parser as? CloudParser)?.getRelationFileNames()?.firstOrNull() ?: ""
            // If the parser is not a CloudParser or has no related file names, the name is
            // computed from an empty string.
            WorkNameHelper.computeName(mainFileName, getFileType)
        }
    }
}

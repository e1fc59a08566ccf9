/*
 * Resolves a work's creation time by trying sources in order and returning the first positive
 * value: first the file name, then metadata or the parser for insta media, and last the injected
 * file-system strategy.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.utils.WorkInnerUtils
import com.melsatra.inskmp.editsdk.work.asset.AssetUtils
import com.melsatra.inskmp.editsdk.work.asset.parser.IAssetParser

class DefaultCreationTimeBehavior(
    private val fileSystem: IFileSystemStrategy,
) : ICreationTimeStrategy {

    override fun resolveCreationTime(context: IWorkContext): Long {
        var ret = WorkInnerUtils.parseFileNameForCreationTime(context.fileName)
        // Zero or a negative value means the file name held no usable time.
        if (ret > 0) {
            return ret
        }

        if (!context.isInstaMedia) {
            return fileSystem.getFileCreationTime(context.urlForParse)
        }

        // The asset time is used only when extra data is not loaded yet and the metadata is valid.
        // In every other case the parser answers. A null from either becomes 0, which falls
        // through to the file system.
        if (!context.isExtraDataLoaded && context.isWorkMetaDataValid) {
            ret = AssetUtils.getCreationTime(context.workBaseExtraInfoAsset) ?: 0L
        }
        else {
            ret = context.parser?.creationTime ?: 0L
        }
        if (ret > 0) {
            return ret
        }

        return fileSystem.getFileCreationTime(context.urlForParse)
    }

}

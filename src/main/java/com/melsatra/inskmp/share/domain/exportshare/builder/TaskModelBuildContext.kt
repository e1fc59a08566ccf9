/*
 * Bundles what one builder needs: the dependency, the selected share params and the batch flag.
 */
package com.melsatra.inskmp.share.domain.exportshare.builder

import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene

data class TaskModelBuildContext(
    val dependency: IKMPExportShareDependency,
    val shareParams: KMPExportShareParams,
    val isBatchExport: Boolean
) {
    /**
     * Read once from shareParams at construction; as a body property it is left out of equals,
     * hashCode and copy parameters.
     */
    val exportScene: KMPExportScene = shareParams.exportScene
}

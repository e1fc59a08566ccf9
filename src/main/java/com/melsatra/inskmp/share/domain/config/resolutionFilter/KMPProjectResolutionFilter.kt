/*
 * Narrows the export resolution choices for a multi-clip project, taking a path chosen by
 * isCloudExport. Cloud export walks every node and stops at the first node whose clip has a
 * web-view decoration when the dependency disallows 4K dashboard export. That node cuts the list
 * to 1080P or below. Local export delegates the decision to dependency.filterResolutionLevel and
 * applies the returned level with either a > or a >= cut. Each cut keeps the first entry of the
 * list, and the filter* overrides only forward to the interface defaults.
 */
package com.melsatra.inskmp.share.domain.config.resolutionFilter

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.work.v2.heightResolutionSafe
import com.melsatra.inskmp.editsdk.work.v2.widthResolutionSafe
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionLevel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

/**
 * 工程视频分辨率过滤器
 */
internal class KMPProjectResolutionFilter(
    private val params: KMPProjectStreamParams,
    /** 是否是云端导出 */
    private val isCloudExport: Boolean
) : KMPIResolutionFilter {

    companion object {
        private const val TAG = "KMPProjectResolutionFilter"
    }

    override fun filterLessThanTargetLevel(
        resolutionList: MutableList<KMPResolution>,
        filterLevel: KMPResolutionLevel
    ) {
        super.filterLessThanTargetLevel(resolutionList, filterLevel)
    }

    override fun filterLargeThanTargetLevel(
        resolutionList: MutableList<KMPResolution>,
        filterLevel: KMPResolutionLevel
    ) {
        super.filterLargeThanTargetLevel(resolutionList, filterLevel)
    }

    override fun filterLargeOrEqualsThanTargetLevel(
        resolutionList: MutableList<KMPResolution>,
        filterLevel: KMPResolutionLevel
    ) {
        super.filterLargeOrEqualsThanTargetLevel(resolutionList, filterLevel)
    }

    override fun filter(isToFlat: Boolean, resolutionList: MutableList<KMPResolution>) {
        LogUtil.d(TAG, "filter() called, isToFlat: $isToFlat, isCloudExport: $isCloudExport, initial resolution list size: ${resolutionList.size}")

        if (isCloudExport) {
            LogUtil.d(TAG, "filter() - cloud export path")

            // With an empty node list, the cloud path leaves resolutionList untouched.
            for (nodeStreamParams in params.nodeStreamParamsList) {
                // 只要包含任意一个素材上的视频有仪表盘，以及业务端不支持 4k 仪表盘能力就过滤 > 1080P的数据
                val hasDashBoard = nodeStreamParams.clipStreamParams?.viewDecorationList?.any { viewDecoration ->
                    viewDecoration.isUseWebView
                } ?: false
                val enableDashBoard4kExport = KMPExportShareCenter.dependency.enableDashBoard4kExport()
                LogUtil.d(TAG, "filter() - containsDashboard: $hasDashBoard, enableDashBoard4kExport: $enableDashBoard4kExport")

                // A null clip params or decoration list counts as no dashboard. The first matching
                // node cuts and returns, so later nodes are not examined and the final size log is
                // skipped.
                if (hasDashBoard && !enableDashBoard4kExport) {
                    LogUtil.d(TAG, "filter() - filtering > 1080P due to dashboard")
                    filterLargeThanTargetLevel(resolutionList, KMPResolutionLevel.RESOLUTION_1080P)
                    return
                }

                // Nodes without clip params take part only in the dashboard check.
                val clipStreamParams = nodeStreamParams.clipStreamParams ?: continue
                val work = clipStreamParams.work
                val dependency = KMPExportShareCenter.dependency
                val support4kExport = dependency.isExportProject4KEnable(
                    work.getMainVideoBitDepth(),
                    work.widthResolutionSafe,
                    work.heightResolutionSafe
                ) || isCloudExport
                LogUtil.d(TAG, "filter() - support4kExport: $support4kExport for resolution: ${work.widthResolutionSafe}x${work.heightResolutionSafe}")

                if (!support4kExport) {
                    LogUtil.d(TAG, "filter() - filtering >= 4K due to unsupported 4K export")
                    filterLargeOrEqualsThanTargetLevel(resolutionList, KMPResolutionLevel.RESOLUTION_4K_UHD)
                    return
                }
            }
        } else {
            LogUtil.d(TAG, "filter() - local export path")
            
            // The decision for local export comes entirely from the dependency, which receives the
            // whole project params.
            val filterResult = KMPExportShareCenter.dependency.filterResolutionLevel(params)
            LogUtil.d(TAG, "filter() - filterResolutionLevel result: code=${filterResult.code}, level=${filterResult.resolutionLevel}, isFilterEqual=${filterResult.isFilterEqual}")
            
            // Every non-OK code is treated alike, and only the level string and isFilterEqual
            // shape the cut. Either an OK code or an empty level leaves the list untouched and
            // skips the final log.
            if (filterResult.code == ExportFilterResolutionCode.OK || filterResult.resolutionLevel.isEmpty()) {
                LogUtil.d(TAG, "filter() - no filter needed")
                return
            }
            
            val filterLevel: KMPResolutionLevel =
                KMPResolutionLevel.findResolutionLevelByLevel(filterResult.resolutionLevel)
            
            // isFilterEqual picks the inclusive cut: when true, an entry at exactly the mapped
            // level is dropped unless it is first; when false, it is kept.
            if (filterResult.isFilterEqual) {
                LogUtil.d(TAG, "filter() - filtering >= ${filterLevel.level}")
                filterLargeOrEqualsThanTargetLevel(resolutionList, filterLevel)
            } else {
                LogUtil.d(TAG, "filter() - filtering > ${filterLevel.level}")
                filterLargeThanTargetLevel(resolutionList, filterLevel)
            }
        }
        
        LogUtil.d(TAG, "filter() - final resolution list size: ${resolutionList.size}")
    }
}

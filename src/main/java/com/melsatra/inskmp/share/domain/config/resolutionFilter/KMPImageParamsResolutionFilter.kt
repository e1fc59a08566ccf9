package com.melsatra.inskmp.share.domain.config.resolutionFilter

import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.utils.isEdited
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionLevel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

/**
 * 图片分辨率过滤器
 * */
internal class KMPImageParamsResolutionFilter(
    private val params: KMPClipStreamParams
) : KMPIResolutionFilter {

    companion object {
        private const val TAG = "KMPImageParamsResolutionFilter"

        /**
         * Both thresholds are compared with totalMemorySafety, so they must use the same unit.
         */
        private const val IMAGE_THRESHOLD_4G: Long = 4402341376L
        private const val IMAGE_THRESHOLD_8G: Long = 8697309184L

        /**
         * 是否需要根据编辑参数进行过滤（编辑过或者有美颜）
         * */
        fun needFilterByEdit(params: KMPClipStreamParams): Boolean {
            val hasBeautyData = params.beautyParams.hasData()
            val totalMemory = KMPExportShareCenter.dependency.totalMemorySafety
            // Beauty data alone forces the cap. An edit forces it only when memory is below
            // IMAGE_THRESHOLD_4G.
            val result = (hasBeautyData || (params.isEdited() && totalMemory < IMAGE_THRESHOLD_4G))
            LogUtil.i(TAG, "needFilterByEdit() - hasBeautyData: $hasBeautyData, totalMemory: $totalMemory, result: $result")
            return result
        }

        /**
         * 低内存编辑需要降低分辨率，转4K
         * */
        fun needFilterByLowMemoryEdit(params: KMPClipStreamParams): Boolean {
            val totalMemory = KMPExportShareCenter.dependency.totalMemorySafety
            val imageLowMemoryResolutionFilter = KMPExportShareCenter.dependency.isImageLowMemoryResolutionFilter()
            // This needs the dependency flag, an edit and memory below IMAGE_THRESHOLD_8G. Beauty
            // data is not considered here.
            val result = (imageLowMemoryResolutionFilter && params.isEdited() && totalMemory < IMAGE_THRESHOLD_8G)
            LogUtil.i(TAG, "needFilterByLowMemoryEdit() - totalMemory: $totalMemory,imageLowMemoryResolutionFilter=$imageLowMemoryResolutionFilter, result: $result")
            return result
        }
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
        LogUtil.d(TAG, "filter() called, isToFlat: $isToFlat, initial resolution list size: ${resolutionList.size}")

        // With nothing to filter, the dependency lookups below are skipped.
        if (resolutionList.isEmpty()) {
            LogUtil.w(TAG, "filter() - resolution list is empty, returning")
            return
        }

        val work = params.work
        val cameraType = CameraType.getForType(work.getCameraType())

        // 是否需要根据编辑参数进行过滤（编辑过或者有美颜）
        if (needFilterByEdit(params)) {
            LogUtil.i(TAG, "filter() - filtering > 4K due to edit")
            filterLargeThanTargetLevel(resolutionList, KMPResolutionLevel.RESOLUTION_4K_UHD)
        }

        // 低内存编辑需要降低分辨率，转4K
        if (needFilterByLowMemoryEdit(params)) {
            LogUtil.i(TAG, "filter() - filtering > 4K due to low memory edit and not to flat")
            filterLargeThanTargetLevel(resolutionList, KMPResolutionLevel.RESOLUTION_4K_UHD)
        }

        // 是否支持导出原始分辨率
        val supportOriginalResolution = KMPExportShareCenter.dependency.isSupportExportPhotoAtOriginalResolution(cameraType)
        LogUtil.i(TAG, "filter() - supportOriginalResolution: $supportOriginalResolution for cameraType: $cameraType")

        if (!supportOriginalResolution) {
            // 从业务拿“导出图片的最大分辨率”配置（用于过滤 >此分辨率 的选项）
            val resolutionStr: String = KMPExportShareCenter.dependency.imageSupportExportResolution
            // An empty setting means no configured cap, so the list is left as it is.
            if (resolutionStr.isNotEmpty()) {
                // 转枚举分辨率
                val resolution = KMPResolutionLevel.findResolutionLevelByLevel(resolutionStr)
                LogUtil.i(TAG, "filter() - filtering > ${resolution.level}")
                //  过滤掉 >resolution 的选项
                filterLargeThanTargetLevel(resolutionList, resolution)
            }
        }
        LogUtil.i(TAG, "filter() - final resolution list size: ${resolutionList.size}")
    }
}

package com.melsatra.inskmp.share.domain.config.resolutionFilter

import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.heightResolutionSafe
import com.melsatra.inskmp.editsdk.work.v2.widthResolutionSafe
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionLevel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

/**
 * Trims resolution options in place based on the clip's stream params. A cloud export returns
 * before any check, so its list is never changed.
 */
class KMPVideoParamsResolutionFilter(
    private var streamParams: KMPClipStreamParams,
    private val isCloudExport: Boolean
) : KMPIResolutionFilter {


    override fun filter(isToFlat: Boolean, resolutionList: MutableList<KMPResolution>) {
        LogUtil.d(TAG, "filter() called, isToFlat: $isToFlat, isCloudExport: $isCloudExport, initial resolution list size: ${resolutionList.size}")
        
        //云导出不做过滤
        if (isCloudExport) {
            LogUtil.d(TAG, "filter() - cloud export, skipping filter")
            return
        }
        val work = streamParams.work

        val isCartoonFilterOn = streamParams.isCartoonFilterOn

        val isTiltShiftFilterOn = streamParams.isTiltShiftFilterOn
        var isHaveCartoonOrTiltShiftEffect = false
        // A cartoon or tilt-shift filter triggers the 1440P cap directly. Without either, any view
        // decoration that uses a web view triggers it too.
        if (!isCartoonFilterOn && !isTiltShiftFilterOn) {
            streamParams.viewDecorationList.forEach { viewDecoration ->
                if (viewDecoration.isUseWebView) {
                    isHaveCartoonOrTiltShiftEffect = true
                    // return@forEach only skips to the next decoration and does not stop the loop.
                    // The remaining items are still visited, and the flag stays true.
                    return@forEach
                }
            }
        } else {
            isHaveCartoonOrTiltShiftEffect = true
        }

        if (isHaveCartoonOrTiltShiftEffect) {
            LogUtil.d(TAG, "filter() - filtering >= 1440P due to cartoon/tiltShift filter")
            filterLargeOrEqualsThanTargetLevel(resolutionList, KMPResolutionLevel.RESOLUTION_1440P)
        }


        val exportVR360ToFlat4KEnabled = KMPExportShareCenter.dependency.isExportVR360ToFlat4KEnabled(work.getMainVideoBitDepth())
        val exportVR360ToFlat4KThreshold = KMPExportShareCenter.dependency.exportVR360ToFlat4KThreshold
        // A VR360 work is filtered when flat 4K is disabled for its bit depth, or when its width
        // times height exceeds the threshold. For example, 5760x2880 gives 16,588,800. The IWorkV2
        // cast is only reached for VR360 works with flat 4K enabled.
        val needFilterVR360 = work.getFileType() == FileType.VR360 && (!exportVR360ToFlat4KEnabled || (work as IWorkV2).widthResolutionSafe * work.heightResolutionSafe > exportVR360ToFlat4KThreshold)

        val fileType = work.getFileType()
        // This local name matches the companion function, but the call with an argument still
        // resolves to the function.
        val needFilterFlatToFlat4kByServer = needFilterVR360 || needFilterFlatToFlat4kByServer(fileType)

        LogUtil.d(TAG, "filter() - enable: $exportVR360ToFlat4KEnabled, threshold: $exportVR360ToFlat4KThreshold, fileType: ${fileType.name}, needFilter4K: $needFilterFlatToFlat4kByServer")

        if (needFilterFlatToFlat4kByServer) {
            LogUtil.d(TAG, "filter() - filtering >= 4K")
            filterLargeOrEqualsThanTargetLevel(resolutionList, KMPResolutionLevel.RESOLUTION_4K_UHD)
        }


        LogUtil.d(TAG, "filter() - final resolution list size: ${resolutionList.size}")
    }

    companion object {

        private const val FREEZE_TOAST_THRESHOLD = 4_402_341_376

        private const val TAG = "KMPVideoParamsResolutionFilter"

        /**
         * This check uses only the file type and a dependency flag, so it needs no stream params.
         */
        fun needFilterFlatToFlat4kByServer(fileType: FileType): Boolean {
            // 判断逻辑：只有当不支持导出原始分辨率的平面视频，且素材为非全景、鱼眼或广角素材时才需要过滤
                    val result =
                        !KMPExportShareCenter.dependency.isSupportExportFlatVideoAtOriginalResolution() && arrayOf(
                            FileType.UNPANORAMA, FileType.FISH_EYE,
                            FileType.WIDE_ANGLE
                        ).contains(fileType)
        LogUtil.d(TAG, "needFilterFlatToFlat4kByServer() - fileType: ${fileType.name}, result: $result")
        return result
        }
    }
}

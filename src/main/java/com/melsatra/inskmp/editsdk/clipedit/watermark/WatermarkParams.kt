/*
 * Holds the camera details a watermark render needs, taken from one work or aggregated across a
 * list of works, without keeping the works themselves. The companion factories are the usual entry
 * points: a single work gives its own camera fields and photo flag. The list factories fill camera
 * fields through WatermarkUtils project-level getters and always set isPhoto to false. The
 * metadata and clip-stream factories build first and then overwrite isAdaptivetone, which is why
 * that field is mutable. No factory sets ratioValue, so it stays null until a caller assigns it.
 */
package com.melsatra.inskmp.editsdk.clipedit.watermark

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.utils.WatermarkUtils
import com.melsatra.inskmp.editsdk.work.type.CameraCoBrand
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getSerial

/**
 * 水印参数
 *
 * 轻量数据类：只存水印渲染实际需要的字段，不持有 work 引用。
 */
data class WatermarkParams(
    var cameraType: String?,
    var cameraLensType: Int?,
    var cameraCoBrand: CameraCoBrand?,
    var isPhoto: Boolean,
    var isAdaptivetone: Boolean,
    var ratioValue: Float? = null,
    val cameraSerial: String?
) {
    /**
     * Copies through the primary constructor with any field overridden; ratioValue is not a
     * parameter, so the returned copy always has the default null for it.
     */
    fun clone(
        cameraType: String? = this.cameraType,
        cameraLensType: Int? = this.cameraLensType,
        cameraCoBrand: CameraCoBrand? = this.cameraCoBrand,
        isPhoto: Boolean = this.isPhoto,
        isAdaptivetone: Boolean = this.isAdaptivetone,
        cameraSerial: String? = this.cameraSerial
    ): WatermarkParams {
        return WatermarkParams(cameraType = cameraType, cameraLensType = cameraLensType, cameraCoBrand = cameraCoBrand, isPhoto = isPhoto, isAdaptivetone = isAdaptivetone, cameraSerial = cameraSerial)
    }

    companion object {
        /**
         * 从 IPairWorkV2 构建水印参数
         * 提取所需字段，不保留 work 引用
         */
        fun fromWork(work: IPairWorkV2): WatermarkParams {
            // isAdaptivetone comes from the list-based helper, with the single work wrapped in a
            // one-element list.
            return WatermarkParams(
                cameraType = work.getCameraType(),
                cameraLensType = work.getCameraLensType(),
                cameraCoBrand = work.getCameraCoBrand(),
                isPhoto = work.isPhoto(),
                isAdaptivetone = WatermarkUtils.isAdaptivetoneForWorkList(listOf(work)),
                cameraSerial = work.getSerial()
            )
        }

        /**
         * 提取轻量字段,复用 fromWork
         */
        fun fromMetadata(clipEditMetaData: IClipEditMetaData): WatermarkParams {
            // Delegates to fromWork with the metadata's work, then sets isAdaptivetone again
            // through the same list helper.
            val work = clipEditMetaData.work
            val params = fromWork(work)
            params.isAdaptivetone = WatermarkUtils.isAdaptivetoneForWorkList(listOf(work))
            return params
        }

        /**
         * Shared by fromMetadataList and fromClipStreamParamsList; both replace its isAdaptivetone
         * with a value computed from their own richer inputs.
         */
        private fun fromIWorkList(workList: List<IPairWorkV2>): WatermarkParams {
            return WatermarkParams(
                cameraType = WatermarkUtils.getProjectCameraType(workList),
                cameraLensType = WatermarkUtils.getProjectCameraLensType(workList),
                cameraCoBrand = WatermarkUtils.getProjectCameraCoBrand(workList),
                isPhoto = false,
                isAdaptivetone = WatermarkUtils.isAdaptivetoneForWorkList(workList),
                cameraSerial = WatermarkUtils.getProjectCameraSerial(workList)
            )
        }

        /**
         * 从 IWorkV2 列表构建水印参数
         */
        fun fromWorkList(workList: List<IWorkV2>, isAdaptivetone: Boolean): WatermarkParams {
            // Unlike the other list factories, isAdaptivetone is supplied by the caller here and
            // is not computed from the works.
            return WatermarkParams(
                cameraType = WatermarkUtils.getProjectCameraTypeFromWork(workList),
                cameraLensType = WatermarkUtils.getProjectCameraLensTypeFromWork(workList),
                cameraCoBrand = WatermarkUtils.getProjectCameraCoBrandFromWork(workList),
                isPhoto = false,
                isAdaptivetone = isAdaptivetone,
                cameraSerial = WatermarkUtils.getProjectCameraSerialFromWork(workList)
            )
        }

        /**
         * 提取轻量字段,复用 fromIWorkList
         */
        fun fromMetadataList(clipEditMetaDataList: List<IClipEditMetaData>): WatermarkParams {
            // The works are passed in the same order as the metadata list, so the project-level
            // getters see them in clip order.
            val workList = clipEditMetaDataList.map { it.work }
            val params = fromIWorkList(workList)
            // Replaces the work-based value with one computed from the full metadata list, not
            // just the works.
            params.isAdaptivetone = WatermarkUtils.isAdaptivetoneForMetadataList(clipEditMetaDataList)
            return params
        }

        fun fromClipStreamParamsList(clipStreamParamsList: List<KMPClipStreamParams>): WatermarkParams {
            val workList = clipStreamParamsList.map { it.work }
            val params = fromIWorkList(workList)
            // Replaces the work-based value with one computed from the clip stream params
            // themselves.
            params.isAdaptivetone = WatermarkUtils.isAdaptivetoneForClipStreamParamsList(clipStreamParamsList)
            return params
        }
    }
}

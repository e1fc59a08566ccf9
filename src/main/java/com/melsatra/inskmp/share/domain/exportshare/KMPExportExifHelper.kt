package com.melsatra.inskmp.share.domain.exportshare

import com.melsatra.inskmp.editsdk.work.image.Exif
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene

/**
 * @desc 导出分享Exif辅助类
 * 负责Exif的生成逻辑
 *
 */

class KMPExportExifHelper {

    companion object {
        private const val LOG_TAG = "KMPExportExifHelper"

        /**
         * 创建Exif信息
         *
         * @param dependency Exif依赖提供者
         * @param shareParams 分享参数
         * @param exportScene 导出场景
         * @param metaDataModel 元数据型号，允许为null
         * @return Exif信息Map
         */
        fun createExifInfo(
            dependency: IKMPExportShareDependency,
            shareParams: KMPExportShareParams,
            exportScene: KMPExportScene,
            metaDataModel: String?
        ): Map<String, String> {
            // Only image scenes get entries. Each key is added only when its source has a value,
            // so the map can hold anywhere from 0 to 5 entries.
            LogUtil.i(LOG_TAG, "[createExifInfo] 开始创建Exif信息, exportScene=${exportScene.name}, metaDataModel=$metaDataModel")
            // 非图片不需要生成
            if (!KMPExportStreamParamsUtils.Companion.isImageType(exportScene)) {
                LogUtil.i(LOG_TAG, "[createExifInfo] 非图片类型, 返回空Map")
                return emptyMap()
            }

            val projectStreamParams = shareParams.streamParams
            val resultMap = mutableMapOf<String, String>()

            // 添加GPS信息
            val gps = KMPExportStreamParamsUtils.Companion.getFirstWork(projectStreamParams)?.getGps()
            // The altitude, latitude and longitude are written together or not at all, each as the
            // number's toString text.
            if (gps != null) {
                resultMap[Exif.KEY_EXIF_GPS_ALTITUDE.value] = gps.altitude.toString()
                resultMap[Exif.KEY_EXIF_GPS_LATITUDE.value] = gps.latitude.toString()
                resultMap[Exif.KEY_EXIF_GPS_LONGITUDE.value] = gps.longitude.toString()
                LogUtil.i(LOG_TAG, "[createExifInfo] GPS信息添加, altitude=${gps.altitude}, latitude=${gps.latitude}, longitude=${gps.longitude}")
            } else {
                LogUtil.i(LOG_TAG, "[createExifInfo] 无GPS信息")
            }

            // 添加Make信息(从业务层获取)
            val make = dependency.makeMetaDataMark()
            // An empty make is left out so that no empty Make tag is written.
            if (make.isNotEmpty()) {
                resultMap[Exif.KEY_EXIF_IMAGE_MAKE.value] = make
                LogUtil.i(LOG_TAG, "[createExifInfo] Make信息添加, make=$make")
            }

            // 添加Model信息
            val model = metaDataModel ?: KMPExportStreamParamsUtils.Companion.calculateMetaDataModel(shareParams, exportScene)
            if (model.isNotEmpty()) {
                resultMap[Exif.KEY_EXIF_IMAGE_MODEL.value] = model
                LogUtil.i(LOG_TAG, "[createExifInfo] Model信息添加, model=$model")
            }

            LogUtil.i(LOG_TAG, "[createExifInfo] Exif信息创建完成, size=${resultMap.size}, keys=${resultMap.keys}")
            return resultMap
        }

        /**
         * 创建需要复制的Exif列表
         *
         * @param shareParams 分享参数
         * @param exportScene 导出场景
         * @param isApplyFrameWatermark 是否应用带内水印
         * @return 需要复制的Exif键列表
         */
        fun createNeedCopyExifList(
            shareParams: KMPExportShareParams,
            exportScene: KMPExportScene,
            isApplyFrameWatermark: Boolean
        ): List<String> {
            LogUtil.i(LOG_TAG, "[createNeedCopyExifList] 开始创建需要复制的Exif列表, exportScene=${exportScene.name}, isApplyFrameWatermark=$isApplyFrameWatermark")
            // 非图片 不需要
            if (!KMPExportStreamParamsUtils.Companion.isImageType(exportScene)) {
                LogUtil.i(LOG_TAG, "[createNeedCopyExifList] 非图片类型, 返回空列表")
                return emptyList()
            }

            // The order is fixed: the six default keys always come first, and the original date is
            // appended last only when a frame watermark is applied.
            val resultList = mutableListOf<String>()
            
            // 默认拷贝的exif key
            resultList.add(Exif.KEY_EXIF_ISO.value)
            resultList.add(Exif.KEY_EXIF_SHUTTER.value)
            resultList.add(Exif.KEY_EXIF_APERTURE.value)
            resultList.add(Exif.KEY_EXIF_EXPOSURE.value)
            resultList.add(Exif.KEY_EXIF_EXPOSURE_TIME.value)
            resultList.add(Exif.KEY_EXIF_FNUMBER.value)
            LogUtil.i(LOG_TAG, "[createNeedCopyExifList] 添加默认Exif列表, count=${resultList.size}")

            // 如果需要打上带内水印，把日期也拷贝下
            if (isApplyFrameWatermark) {
                resultList.add(Exif.KEY_EXIF_DATETIMEORIGINAL.value)
                LogUtil.i(LOG_TAG, "[createNeedCopyExifList] 添加DATETIMEORIGINAL(帧水印)")
            }

            LogUtil.i(LOG_TAG, "[createNeedCopyExifList] Exif列表创建完成, size=${resultList.size}")
            return resultList
        }
    }

}

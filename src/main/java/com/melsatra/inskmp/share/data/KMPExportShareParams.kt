/*
 * Carries all export and share settings: the scene, stream and edit data fixed at construction,
 * then mutable targets and Live Photo, denoise, watermark and metadata options set later.
 * editModule is built lazily from exportEditBean on first read and cached, null included.
 * Equality, hashCode and copy cover only the four constructor properties.
 */
package com.melsatra.inskmp.share.data

import com.melsatra.inskmp.editsdk.base.module.config.IEditModuleConfig
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.watermark.WatermarkParams
import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.share.common.utils.KMPBlockDenoiseUtils
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.config.batch.KMPExportEditModule
import com.melsatra.inskmp.share.domain.config.batch.KMPExportEditModuleConfig
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

/**
 * 导出参数，会携带导出和分享过程中的全部参数
 */
data class KMPExportShareParams(
    val exportScene: KMPExportScene,
    var streamParams: KMPProjectStreamParams?,
    val exportEditBean: KMPExportEditBean?,
    val cloudExportInfo: Any?,
) {
    /**
     * 导出编辑模块
     */
    val editModule: KMPExportEditModule? by lazy { getOrInitEditModule() }

    /**
     * 导出目标分辨率
     */
    var exportTargetWidth: Int? = null

    var exportTargetHeight: Int? = null

    /**
     * 导出帧率
     */
    var exportTargetFPS: Double? = null

    /**
     * 导出码率
     */
    var exportTargetBitrateInBps: Int? = null

    /**
     * 指定导出渲染类型
     */
    var exportTargetRenderType: Int? = null

    /**
     * 导出路径
     */
    var exportTargetPath: String? = null

    /**
     * 导出资源地址列表
     */
    var exportAssertUrls: List<String> = emptyList()

    /**
     * 是否从视频导出LivePhoto
     */
    var isToLivePhoto: Boolean = false

    /**
     * 是否从视频导出LivePhoto封面的静图
     */
    var isLivePhotoVideoToImage: Boolean = false

    /**
     * LivePhoto 封面时间
     */
    var livePhotoCoverTimeMs: Double? = null

    /**
     * 是否强制打水印
     */
    var forceApplyWatermark: Boolean? = null

    /**
     * 降噪数据（拍摄时间段和iso）
     */
    var blockDenoiseData: List<KMPBlockDenoiseUtils.SrcTimeMsISOPair>? = null

    /**
     * 拍摄时是否降噪
     */
    var isDenoiseEnable: Boolean? = null

    /**
     * 拍摄是否打开color+
     */
    var isColorPlusEnabled: Boolean? = null

    /**
     * 水印信息
     */
    var watermarkParams: WatermarkParams? = null

    /**
     * 导出前任务列表
     */
    var preActionTaskList: List<IPreActionTask> = emptyList()

    /**
     * Implemented by the entries of preActionTaskList; run may change the given clip stream params
     * and share data with other tasks through the cache map, and it returns an Int.
     */
    interface IPreActionTask {
        /**
         * 执行前的任务，可以修改streamParams的任意值
         */
        fun run(streamParams: KMPClipStreamParams, cache: HashMap<String, Any?>): Int

        /**
         * 是否有缓存
         */
        fun hasCache(): Boolean
    }

    /**
     * metaData AIGC 字段
     */
    var metaDataAIGC: String = ""

    /**
     * Untyped; readers must cast it themselves.
     */
    var dataManager: Any? = null

    var isDolbyEnabled: Boolean = false

    /**
     * 业务侧预生成的主缩略图路径列表
     */
    var businessThumbnailPathList: List<String> = emptyList()

    /**
     * Returns null when exportEditBean is absent or yields no works.
     */
    private fun getOrInitEditModule(): KMPExportEditModule? {
        val exportEditBean =
            exportEditBean ?: return null
        // On iOS the works are taken directly from exportClipEditBeanList; on other platforms the
        // dependency factory rebuilds each basic clip bean into a work from its serialized key,
        // work info and id, keeping the list order.
        val works = if (isIOS()) {
            exportEditBean.exportClipEditBeanList.map { bean -> bean.work }
        } else {
            exportEditBean.basicEditBean.basicClipEditBeanList.map {
                KMPExportShareCenter.dependency.createWorkByKey(
                    it.serializedKey,
                    it.clipWorkInfo,
                    it.id
                )
            }
        }
        // An empty clip list gives null, not an empty module.
        return if (works.isEmpty()) {
            null
        } else {
            // init runs inside apply, so the lazy value is already configured when it is first
            // returned.
            KMPExportEditModule().apply {
                init(
                    KMPExportEditModuleConfig(
                        exportEditBean, works
                    )
                )
            }
        }
    }

    /**
     * Replaces the generated toString so that logging this object never walks into the large
     * nested clip data.
     */
    override fun toString(): String {
        return "KMPExportShareParams请勿将此对象完整拼接到日志中；内部含巨型剪辑数据，级联 toString 可能导致 OOM。"
    }

}

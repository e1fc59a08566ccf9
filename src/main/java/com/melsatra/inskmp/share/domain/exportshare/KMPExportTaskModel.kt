/*
 * Describes one export task as the business side hands it to the exporter: the fixed content type,
 * export method, scene, stream parameters and output type come first, followed by many mutable
 * size, encoding, watermark, metadata and live-photo options with defaults. A derived property
 * reads the first work from the stream parameters to test its camera type. getIdenticalKey hashes
 * a chosen subset of the options so tasks with the same rendering inputs get the same key.
 * toString is replaced so that logging the model does not print its fields.
 */
package com.melsatra.inskmp.share.domain.exportshare

import com.melsatra.inskmp.editsdk.bmg.RenderModelType
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.watermark.WatermarkParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.utils.MD5Util
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene

/**
 * 业务方对应到导出任务的模型
 *
 * @param isColorPlusEnabled 色彩指令魔法棒色彩流程
 * @param watermarkParams       水印参数，默认null
 */
data class KMPExportTaskModel(
    val exportContentType: BusinessType,
    val exportMethod: ExportMethod,
    val exportScene: KMPExportScene,
    val streamParams: KMPProjectStreamParams,
    val outputContentType: OutputContentType,
    var resumeOutputVideoUrl: String = "",
    var resumeTempInfoUrl: String = "",
    var enableResumeExporter: Boolean = false,
    var enableOuputTempInfo: Boolean = false,
    var editdataManager: Any? = null,
    var width: Int = 0,
    var height: Int = 0,
    var exportTargetPath: String? = null,
    var exportAssertUrls: List<String> = listOf(),
    var finalFilePath: String? = null,
    var renderModelType: Int = RenderModelType.AUTO.value,
    var originalPath: String? = null,
    var metaDataModel: String? = null,
    var metaDataMark: String? = null,
    var estimateSizeInByte: Long? = null,

    var cachePath: String = "",

    /**
     * 是否使用软解
     */
    var useSoftwareDecoder: Boolean = false,

    /**
     * 是否应用水印
     */
    var applyWaterMark: Boolean = true,

    /**
     * 是否去噪
     */
    var isDenoise: Boolean = false,

    /**
     * 是否开启色彩指令魔法棒
     */
    var isColorPlusEnabled: Boolean = false,

    /**
     * 是否应用多视口
     */
    var applyMultiview: Boolean = false,

    var exifInfo: Map<String, String> = mapOf(),

    var needCopyExifList: List<String> = listOf(),

    var fps: Double? = null,
    var realExportFps: Double? = null,
    var bitrateInBps: Int? = null,
    var widthMultiplier: Int = 2,
    var heightMultiplier: Int = 2,
    var priorityFpsNum: Int = 0,
    var priorityFpsDen: Int = 0,

    /**
     * 是否使用软编
     */
    var useSoftwareEncoder: Boolean = false,

    var mp4Type: Int = 0,
    var blockDenoiseParamsPath: String? = null,
    var isExportToFlat: Boolean = true,
    var exportTimestampList: List<Double> = listOf(),

    /**
     * 是否应用带图片的水印
     */
    var applyFrameWatermark: Boolean = false,
    var originalPathList: List<String> = listOf(),
    var useTransform: Boolean = false,
    var transform: Transform? = null,

    /**
     * 是否应用时间水印
     */
    var applyTimeWatermark: Boolean = false,
    var needRunDePurpleFilter: Boolean = false,

    /**
     * 是否精确Seek
     */
    var accurateSeek: Boolean = true,
    var xmpInfo: Map<String, String> = mapOf(),

    /**
     * 是否为livephoto导出
     */
    var isToLivePhoto: Boolean = false,
    var isLivePhotoVideoToImage: Boolean = false,
    var livePhotoCoverTime: Double = -1.0,
    var clearColor: FloatArray? = null,
    var renderExporterVersion: Int = 3,
    var renderWidth: Int = -1,
    var renderHeight: Int = -1,
    var preActionTaskList: List<KMPExportShareParams.IPreActionTask> = listOf(),

    /**
     * AIGC 元数据
     */
    var metaDataAIGC: String = "",

    var thumbnailsUpdateGap: Float = -1f,
    var businessThumbnailPathList: List<String> = listOf(),
    var watermarkParams: WatermarkParams? = null,
    /**
     * 是否开启10bit，默认是false
     */
    var isEnable10bitDepth: Boolean = false,
    var isHlgEnabled: Boolean = false,
    var isDolbyVisionEnabled: Boolean = false
) {

    // Whether the exported work was shot by an X3 camera; the host keeps its resume cache file then.
    val isShotByOnex3: Boolean
        get() = KMPExportStreamParamsUtils.getFirstWork(streamParams)?.let { CameraType.getForType(it.cameraType) == CameraType.X3 } == true

    // Builds the key from size, render model, transform angles, four effect flags and the
    // timestamps. Fields such as fps, bitrate, paths and metadata are not included, so tasks
    // differing only in those share a key. The default index -1 selects every timestamp.
    fun getIdenticalKey(index: Int = -1): String {
        val identicalKeyStr = StringBuilder()

        // Transform values count only when useTransform is true. If it is true and transform is
        // null, StringBuilder appends the text "null" for each of the four values; when it is
        // false, it appends empty strings.
        identicalKeyStr.append(width).append(height).append(renderModelType)
            .append(if (useTransform) transform?.fov else "")
            .append(if (useTransform) transform?.distance else "")
            .append(if (useTransform) transform?.yaw else "")
            .append(if (useTransform) transform?.pitch else "")
            .append(applyWaterMark)
            .append(applyTimeWatermark)
            .append(isDenoise)
            .append(applyMultiview)

        // A valid index keys on a single frame. For example, with the list [0.0, 2.5], index 1
        // appends only 2.5, while index 5 or -1 appends 0.02.5.
        if (index >= 0 && index < exportTimestampList.size) {
            identicalKeyStr.append(exportTimestampList[index])
        } else {
            exportTimestampList.forEach {
                identicalKeyStr.append(it)
            }
        }

        // Returns the MD5Util digest of the joined text rather than the raw text.
        return MD5Util.getMD5String(identicalKeyStr.toString())
    }

    // Overrides the data-class toString, which would otherwise print every property, including
    // editdataManager and streamParams. It returns the class name plus a fixed warning not to log
    // the whole object, because cascading toString over large edit data can exhaust memory.
    override fun toString(): String =
        "KMPExportTaskModel" + "请勿将此对象完整拼接到日志中；内部含巨型剪辑数据，级联 toString 可能导致 OOM。"

    // Chooses how the output is produced, from a full render-and-encode down to copying,
    // downloading or trimming the source.
    enum class ExportMethod {

        /**
         * 需要渲染+编码才能导出
         */
        EXPORT,

        /**
         * 只需要复制物理文件
         */
        COPY,

        /**
         * 无需操作，直接下载原始文件
         */
        DOWNLOAD,
        DEFAULT,

        /**
         * 只需要在原始的视频上裁剪
         */
        TRIM
    }

    // Names the business purpose of the export; the model stores it as exportContentType.
    enum class BusinessType {
        EXPORT_THUMBNAIL,
        ORIGINAL,
        COMMUNITY_COVER,
        TRANSCODE,
        VIDEO_FRAME
    }

    // Media kind written by the task, stored as outputContentType; LivePhoto pairs with the
    // isToLivePhoto and livePhotoCoverTime options.
    enum class OutputContentType {
        Image,
        Video,
        LivePhoto
    }
}

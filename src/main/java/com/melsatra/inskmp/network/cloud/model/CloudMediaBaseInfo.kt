/*
 * Serializable cloud media record whose fields all default to null, so keys missing from the
 * payload decode without error. Derived getters turn the raw strings and state flags into typed
 * values: mediaType is matched against CloudMediaType keys, mediaStates flags are reduced to one
 * WorkStatusType, and isVideo combines the name prefix with the media type.
 */
package com.melsatra.inskmp.network.cloud.model

import com.melsatra.inskmp.editsdk.utils.ExtensionUtils
import com.melsatra.inskmp.editsdk.work.type.WorkStatusType
import kotlinx.serialization.Serializable

@Serializable
data class CloudMediaBaseInfo(
    val mediaId: String? = null, // 媒体id
    var mediaName: String? = null, // 媒体名称
    val createTime: Long? = null, // 创建时间
    val lastUpdateTime: Long? = null, // 最后一次更新时间
    val shootTime: Long? = null, // 拍摄时间
    val mediaType: String? = null, // 媒体类型
    val shootMode: Int? = null, // 拍摄模式
    val videoDuration: Long? = null, // 视频时长
    val thumbPath: String? = null, // 全景图缩略图
    val planeThumbPath: String? = null, // 平面图缩略图
    var mediaStates: CloudMediaState? = null, // 媒体状态
    val width: Int? = null, // 分辨率 宽
    val height: Int? = null, // 分辨率 高
    val tab: Int? = null, // 标记
    val metadata: String? = null, // 元数据
    val fileItems: List<String>? = null, // 关联的媒体组文件
    val size: Long? = null, // 文件大小
    var reserveDays: Int? = null, // 保留天数
    val cameraType: String? = null, // 拍摄相机
    var deleteStatus: String? = null, // 删除状态
    val bitrate: String? = null, // 比特率（视频）
    val framerate: String? = null, // 帧率（视频）
    val localMediaId: String? = null, // 本地媒体id
    val reserveTime: Long? = null, // 保留时间
    val uploadFinishTime: Long? = null, // 上传完成时间
    val uploadTime: Long? = null, // 上传时间
    val fileScope: CloudMediaFileScope? = null, // 文件范围
    var compressType: String? = null, // 压缩类型
    var compressVideoInfo: CompressVideoInfo? = null, // 压缩视频信息
    var compressStatus: String? = null, // 压缩状态
    var uploadSize: Long? = null, // 上传大小
    val thumbMap: Map<String, String>? = null, // 缩略图合集
    var pathRes: CloudMediaPathResBean? = null, // 路径资源
    val sampleType: String? = null, // 抽样类型
) {
    // Exact, case-sensitive match on key; a null or unrecognised mediaType yields UNKNOWN.
    val cloudMediaType: CloudMediaType
        get() = CloudMediaType.entries.firstOrNull { it.key == mediaType } ?: CloudMediaType.UNKNOWN

    // Returns a new list in natural string order, which is lexicographic, so "10" sorts before
    // "9"; null when fileItems is null.
    val sortFileItems: List<String>?
        get() = fileItems?.sortedWith { o, o1 -> o.compareTo(o1) }

    val statusType: WorkStatusType
        get() {
            mediaStates?.let {
                // Flags are checked in priority order, so error beats played and played beats the
                // ready flags; for example error=true with played=true gives ERROR. Null flags
                // count as false.
                return when {
                    it.error == true -> WorkStatusType.ERROR
                    it.played == true -> WorkStatusType.PLAYED
                    it.r4play == true -> WorkStatusType.READY_TO_PLAY
                    it.r4view == true -> WorkStatusType.READY_TO_VIEW
                    else -> WorkStatusType.READY_TO_PLAY
                }
            }
            // Without a state object, or with no flag set, the status is READY_TO_PLAY.
            return WorkStatusType.READY_TO_PLAY
        }

    fun isVideo(): Boolean {
        return mediaName?.let {
            // Names starting with "LIV" are judged by file extension through ExtensionUtils
            // instead of mediaType; other names, and a null name, fall back to
            // cloudMediaType.isVideo.
            if (it.startsWith("LIV")) {
                ExtensionUtils.isInsvOrMp4OrMov(mediaName)
            } else {
                cloudMediaType.isVideo
            }
        } ?: cloudMediaType.isVideo
    }
}

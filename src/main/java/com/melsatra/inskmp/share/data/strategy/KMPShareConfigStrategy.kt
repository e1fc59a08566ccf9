/*
 * Mutable holder of share settings, built with no arguments and then filled field by field; every
 * property has a default, so unset text is empty, unset sizes are zero and unset lists are empty.
 */
package com.melsatra.inskmp.share.data.strategy

import com.melsatra.inskmp.editsdk.work.model.CameraType

class KMPShareConfigStrategy {
    var platformId: String = ""
    var communityCoverPath: String = "" // 社区封面缩略图
    var shareFileSourcePath: String = ""
    var transcodedPath: String = ""
    var shareFileWidth: Int = 0
    var shareFileHeight: Int = 0
    var transcodedFileWidth: Int = 0 //编辑导出的宽
    var transcodedFileHeight: Int = 0 //编辑导出的高
    var isFlat: Boolean = false
    var isVideo: Boolean = false
    var description: String? = null
    var topicIds: List<Int>? = null
    var tags: List<String> = emptyList()
    var exportAssertUrls: List<String> = emptyList() // 导出媒体列表
    var creatorApplyNo: String? = null         // 创作者申请编号
    var creationTime: Long = 0                 // 创作作品时间
    var cameraType: CameraType = CameraType.UNKNOWN
    /**
     * Nullable, so null means not set rather than false.
     */
    var canDefaultShare :Boolean? = null
    var serialNumber :  String = ""
    var shareSource : String  = ""
    /**
     * Defaults to true, unlike the other flags here.
     */
    var needTranscodeBeforeUpload : Boolean = true
}

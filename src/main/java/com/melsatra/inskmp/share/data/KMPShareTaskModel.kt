/*
 * Holds the data for one share task: text, source, cover and export paths, sizes, tags, gps,
 * device info, platform post links and a share config. Values fixed when the task is built are
 * constructor parameters, and most of them are read-only. Only description, tags,
 * ThirdPlatformTags and shareConfig can be reassigned afterwards. Account, export and flow state
 * is set later through the mutable properties in the class body, which start at null, false, empty
 * or true.
 */
package com.melsatra.inskmp.share.data

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.share.data.configInfo.KMPShareConfigInfo

/**
 * As a data class, only the constructor parameters take part in equals, hashCode, toString,
 * componentN and copy; the body properties are ignored. Two tasks that differ only in
 * douyinAccessToken or topicIds therefore compare equal. copy() returns an instance whose body
 * fields are back at their defaults, for example canSilent true, exportSource empty and
 * streamParams null, so any that must carry over have to be reassigned by hand. Lists in the
 * constructor are compared by content.
 */
data class KMPShareTaskModel(

    /**
     * 标题
     */
    val title: String,

    /**
     * 说点什么
     */
    var description: String,

    /**
     * 源文件路径
     */
    val originalPath: String,

    /**
     * 封面路径
     */
    val coverPath: String? = null,

    /**
     * 原始图片路径路径
     */
    val assetUrls: List<String> = emptyList(),

    /**
     * 导出路径
     */
    val transcodedPath: String? = null,

    /**
     * 截取时长
     */
    val duration: Long = 0,

    /**
     * std标签
     */
    var tags: List<String> = emptyList(),

    /**
     * 第三方推荐标签,例如抖音官方标签，df需就是展示在文本框
     */
    var ThirdPlatformTags: List<String> = emptyList(),

    /**
     * gps
     */
    val gps: List<KMPGPSData>? = null,

    /**
     * 全景视频输出为pano
     */
    val isOutputAsPano: Boolean = false,

    /**
     * 全景图片输出为pano
     */
    val isOutputAsPhoto: Boolean = false,

    /**
     * 输出的图片和视频是否是实况
     */
    val isLivePhoto: Boolean = false,
    
    /**
     * 宽度
     */
    val width: Int = 0,

    /**
     * 高度
     */
    val height: Int = 0,

    /**
     * 实际输出的宽
     */
    val transcodedWidth: Int = 0,

    /**
     * 实际输出的高
     */
    val transcodedHeight: Int = 0,

    /**
     * 抖音分享 话题 id
     */
    val platformId: String? = null,

    /**
     * 抖音分享后跳转码
     */
    val communityPostId: String? = null,

    /**
     * 分享后跳转链接
     */
    val communityUrl : String? = null,

    /**
     * 原始视频录制时间
     */
    val creationTime: Long = 0L,

    /**
     * 机型
     */
    val cameraStr : String = "",

    /**
     * 序列号
     */
    val serial : String = "",

    /**
     * Dev/Sdk型别
     */
    val deviceType : String = "",

    /**
     * 分享入口 优化区分 录制页制作界面分享
     */
    val shareSource: String = "",

    /**
     * 相机相册参数
     */
    var shareConfig : KMPShareConfigInfo? = null,
) {

    /**
     * 用户信息-抖音token (原生层渲染准备的数据)
     */
    var douyinAccessToken : String? = null

    /**
     * 用户信息-抖音open id (原生层渲染准备的数据)
     */
    var douyinOpenId : String? = null

    /**
     * 用户信息-抖音nickname (原生层渲染准备的数据)
     */
    var douyinNickname : String? = null

    /**
     * 用户信息-抖音avatar (原生层渲染准备的数据)
     */
    var douyinAvatar : String? = null

    /**
     * 用户信息-需要显示抖音token过期提示 (原生层渲染准备的数据)
     */
    var needShowDouyinTokenExpiredToast : Boolean = false

    /**
     * 用户信息-token类型无误 (原生层渲染准备的数据)
     */
    var getDouyinTokenPlainError : Boolean = false

    /**
     * rn侧导出工程时使用参数
     */
    var streamParams : KMPProjectStreamParams? = null

    /**
     * 话题库id
     */
    var topicIds : IntArray? = null

    /**
     * 编辑数据
     */
    var editDataManager : Any? = null

    /**
     * 创作者申请编号
     */
    var creatorApplyNo : String? = null

    /**
     * 是否跳转到下一步
     */
    var isJumpNextSelect : Boolean = false

    /**
     * 导出源
     */
    var exportSource: String = ""

    /**
     * 是否静默分享
     */
    var canSilent : Boolean = true

    /**
     * 来自
     */
    var from: String = ""

    /**
     * 视频分享是否跳默认分享页
     */
    var canDefaultShare : Boolean? = null
}

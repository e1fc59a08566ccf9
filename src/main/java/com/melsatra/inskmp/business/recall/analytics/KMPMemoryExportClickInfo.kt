/*
 * Holds one snapshot of a memory film at the moment of an export click, grouped as clip work
 * lists, per-material info maps, estimated lengths, ratio and music choice, per-clip volume lists,
 * edit counts, view-angle type counts, filter IDs, selected-file counts and template info. It is a
 * plain value carrier with no behaviour of its own; as a data class it gets generated equality,
 * hashing and copy over every field.
 */
package com.melsatra.inskmp.business.recall.analytics

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * The constructor does no checks, so list lengths, volume ranges and counts are kept only by
 * whoever builds it; defaultLength is the only nullable field.
 */
data class KMPMemoryExportClickInfo (

    //所有片段的work实例
    val clipWorks: List<IPairWorkV2>,
    // 所有片段的原片work实例
    val originClipWorks: List<IPairWorkV2>,
    //包含所有素材详细信息的list
    val materialsInfo: List<Map<String, Any>>,
    //胶卷的默认预估时长，可为空
    val defaultLength: Float?,
    //用户自己修改后最终胶卷的预估时长
    val filmLength: Float,
    //用户修改后最终的画面比例
    val ratio: String,
    //是否使用了recall推荐的音乐，若否则value为用户选择的具体的本地音乐路径
    // 若用户使用多个本地音乐作为背景音乐，将使用分号拼接
    val musicSource: String,
    //用户未改变过clip的个数，算法生成的所有clip都算在其中
    val aiClipsCnt: Int,
    //用户作品中音乐音量的清单，注意只包含有视频快的音量
    //array。自定义的音量在(0,100)之间，静音值是0，默认值(60)是-1
    val clipsMusicVolumeNum: List<Int>,
    //用户作品中视频音量的清单，注意只包含有视频快的音量
    //array。自定义的音量在(0,100)之间，静音值是0。默认值(100)是-1。必须和音乐音量等长，便于逐个对比
    val clipsVolumeNum: List<Int>,
    //用户删除的素材数量
    val deletedClipsCnt: Int,
    //用户替换的素材的index，以0为起始，array
    val replaceList: List<Int>,
    //用户对于源文件裁切的片段集合，无序集合
    val trimList: List<Int>,
    //用户使用的movement类型的素材数目
    val movementCount: Int,
    //用户使用的forward类型的素材数目
    val forwardCount: Int,
    //用户使用的portrait类型的素材数目
    val portraitCount: Int,
    //用户使用的freeview类型的素材数目
    val freeviewCount: Int,
    //用户使用的ape类型的素材数目
    val apeiT0Count: Int,
    //用户在片段中使用的滤镜的ID汇总，注意没有使用的片段也算
    //例如"1;2;3"
    val filterIdList: String,
    //用户使用的virptz类型的素材数目
    val virptzCount: Int,
    val clipNumber: Int,
    val numberOfSelectedFilesCloud: Int,
    //用户选中的mp4文件的个数（通常是云端mp4，但排除铭剪草稿箱云端保存的教学视频）
    val numberOfSelectedSourceFilesCloud: Int,
    //用户选中的所有原始素材文件个数（排除了云端保存mp4原片）
    val numberOfSelectedSourceFiles: Int,
    //用户选中的所有原始素材文件个数（排除了云端保存mp4原片，包含重复勾选的素材数量）
    val numberOfSelectedFiles: Int,

   val templateInfo: KMPMemoryAnalyzeTemplateInfo,

)

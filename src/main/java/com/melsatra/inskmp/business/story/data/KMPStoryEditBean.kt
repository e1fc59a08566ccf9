/*
 * Holds a story's editable data: project edit data, nodes with their clips, transitions, beat data
 * keyed by bgm uuid, and playback and caption settings. It exposes this data through the IEditBean
 * interface. The story's uuid is read from projectEditData rather than stored, so swapping
 * projectEditData changes the story's identity. deepCopyWithNewIds builds a copy whose project
 * data, nodes, clips, speed sections, records, beat params, transitions and multiview config are
 * copied and given fresh ids. Timestamps, name, createdBy and the flags are carried over
 * unchanged.
 */
package com.melsatra.inskmp.business.story.data

import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.base.bean.IEditBean
import com.melsatra.inskmp.editsdk.base.bean.INodeEditBean
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPMultiviewWindowConfig
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.BgmBizData
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSCaptionStyleInfo
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.BgmBeatParams
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId

/**
 * 故事编辑数据
 */
data class KMPStoryEditBean(
    /** 新建方式 */
    var createdBy: Int = CREATED_BY_MANUAL,
    /** 创建时间，单位是毫秒 */
    var createdAt: Long = DatetimeUtil.nowEpochMilliseconds(),
    /** 更新时间，单位是毫秒 */
    var updateTime: Long = DatetimeUtil.nowEpochMilliseconds(),
    /** 名称 */
    var name: String? = "",
    /** 工程编辑数据，默认每次生成新的 uuid */
    var projectEditData: BasicEditBean = BasicEditBean(generateUUID()),
    /** 节点数据列表 */
    var nodeBeanList: List<KMPStoryNodeEditBean> = listOf(),
    /** 转场数据列表 */
    var storyTransitionList: List<ITransitionMetaData> = mutableListOf(),
    /** 节奏数据 */
    var bgmBizDataMap: Map<String, BgmBizData> = linkedMapOf(),
    /** 是否启用子码流 */
    var isUseSubStream: Boolean = false,
    /** 是否启用自动深度跟踪 */
    var isAutoDeepTrack: Boolean = true,
    /** 多视窗配置。可空 */
    var multiviewConfig: KMPMultiviewWindowConfig? = null,
    /** 字幕样式 */
    var captionStyleInfo: KMPMSCaptionStyleInfo = KMPMSCaptionStyleInfo(),
    /** 是否曾经有过完整的导出成功记录 */
    var hasCompletedSuccessfulExport: Boolean = false,
) : IEditBean {

    /**
     * Has no backing field, so it always follows whichever BasicEditBean is currently assigned.
     */
    val uuid: String get() = projectEditData.uuid

    /**
     * The CREATED_BY_* codes run from 0 to 36 and are the values stored in createdBy.
     */
    companion object {
        /** 手动新建 */
        const val CREATED_BY_MANUAL = 0
        /** “用模板”新建 */
        const val CREATED_BY_TEMPLATE = 1
        const val CREATED_BY_APPLETS = 2
        const val CREATED_BY_AI_PRE_EDITOR = 3
        const val CREATED_BY_KUAI_PAI = 4
        const val CREATED_BY_APPLETS_TEMP = 5
        /** AI 电影 */
        const val CREATED_BY_AI_FILM = 6
        const val CREATED_BY_AUTOFRAME = 7
        const val CREATED_BY_AUTO_RECALL = 8
        const val CREATED_BY_AUTO_RECALL_JUMP_TO_PROJECT = 9
        const val CREATED_BY_HIGHLIGHT = 10
        const val CREATED_BY_AUTO_RECALL_BY_PUSH_CREATED = 11
        const val CREATED_BY_AUTO_RECALL_BY_MANUAL_CREATED = 12
        const val CREATED_BY_AUTO_RECALL_BY_PUSH_TODAY = 13
        const val CREATED_BY_AUTO_RECALL_BY_PUSH_AI = 14
        const val CREATED_BY_AUTO_RECALL_BY_PUSH_INTERVAL_VIDEO = 15
        const val CREATED_BY_PANO_AUTO_FRAME = 16
        const val CREATED_BY_PANO_AUTO_FRAME_JUMP_TO_PROJECT = 17
        const val CREATED_BY_PANO_AUTO_FRAME_AI = 18
        const val CREATED_BY_NEW_PLAY = 19
        const val CREATED_BY_NEW_QUICK_EDIT = 20
        const val CREATED_BY_OLD_PLAYER = 21
        const val CREATED_BY_OLD_STORY = 22
        const val CREATED_BY_STORY_EDIT = 23
        /** 导入并适配 */
        const val CREATED_BY_IMPORT_FIT = 24
        const val CREATED_BY_NEW_ONE_CLICK_FILM = 25
        const val CREATED_BY_AUTO_RECALL_BY_KIDS = 26
        /** AI Vlog */
        const val CREATED_BY_AI_VLOG = 27
        const val CREATED_BY_TEMPLATE_EXPORT = 28
        const val CREATED_BY_SETTING_DASHBOARD_AUTHOR_MANGER = 29
        const val CREATED_BY_NEW_PLAY_DASHBOARD = 30
        const val CREATED_BY_NEW_QUICK_EDIT_PAGE_A = 31
        /** 社区 deeplink */
        const val CREATED_BY_COMMUNITY_DEEPLINK = 32
        const val CREATED_BY_COMMUNITY_SLOT = 33
        const val CREATED_BY_MEDIA_PLAYER_RECOMMEND = 34
        const val CREATED_BY_NEW_LANDING_PAGE = 35
        const val CREATED_BY_COMMUNITY_TOPIC_RECOMMEND = 36

        /**
         * Every call gives a manual-created bean with both timestamps set to now and a freshly
         * generated project uuid.
         */
        fun create(): KMPStoryEditBean {
            return KMPStoryEditBean()
        }
    }

    override fun getInsBasicEditBean(): BasicEditBean = projectEditData

    /**
     * Returns nodeBeanList itself, without copying; Kotlin's read-only List is covariant, so no
     * conversion is needed.
     */
    override fun getNodeEditBeanList(): List<INodeEditBean> = nodeBeanList

    /**
     * Flattens the clips of every node in node order. For example, nodes holding 2 and 3 clips
     * give one list of 5. An empty nodeBeanList gives an empty list.
     */
    override fun getClipEditBeanList(): MutableList<IClipEditBean> {
        val list = ArrayList<IClipEditBean>()
        for (nodeEditBean in nodeBeanList) {
            list.addAll(nodeEditBean.nodeClipEditBeanList)
        }
        // Adding to or removing from the returned list does not touch the nodes, but the clip
        // objects in it are the same ones the nodes hold.
        return list.toMutableList()
    }

}

/**
 * Builds the copy field by field and never mutates the receiver or its nested objects.
 */
fun KMPStoryEditBean.deepCopyWithNewIds(): KMPStoryEditBean {
    // Keys are kept, so the copy's map has the same bgm uuids. toMap preserves the source's entry
    // order.
    val bgmBizDataMap = bgmBizDataMap.map { (key, value) ->
        key to BgmBizData(
            bgmBeatParamsList = value.bgmBeatParamsList.map {
                // Each beat param gets a new uuid, and bgmUuid is set to its map key, so every
                // param points at the entry it sits under.
                BgmBeatParams(
                    uuid = generateUUID(),
                    bgmUuid = key,
                    sourceType = it.sourceType,
                    bgmSrcTimeInMs = it.bgmSrcTimeInMs,
                    bgmBeatLevel = it.bgmBeatLevel
                )
            }
        )
    }.toMap()

    // These locals shadow the receiver's properties with the same values, so the copy keeps its
    // creation source, timestamps and name.
    val createdBy = createdBy
    val createdAt = createdAt
    val updateTime = updateTime
    val name = name
    // New ids are assigned on the result of doCopy(), including every clip id and speed section
    // id. The nodes, their clips and the speed sections are copied first, so the source keeps its
    // ids.
    val projectEditData = projectEditData.doCopy().apply {
        uuid = generateUUID()
        // Each node's tracks are copied too, so editing a track in the copy leaves the source's
        // tracks alone.
        basicNodeEditBeanList = basicNodeEditBeanList.map { node -> node.copy(tracks = node.tracks.map { it.doCopy() }) }
        basicClipEditBeanList.forEach { basicClipEditBean ->
            basicClipEditBean.id = generateUUID()
            basicClipEditBean.speedSectionList = basicClipEditBean.speedSectionList.mapTo(mutableListOf()) { it.doCopy() }
            // Runs after the copies at the line above, so only the copied speed sections get new
            // ids.
            basicClipEditBean.speedSectionList.forEach { speedSection ->
                speedSection.id = SpeedSection.createUnionId()
            }
        }
    }
    // Each node gets a new uuid, and every record in each clip's povRecordMap is cloned and gets a
    // new primary id, so the source's records keep theirs.
    val nodeBeanList = nodeBeanList.map { basicNodeEditBean ->
        basicNodeEditBean.copy(nodeClipEditBeanList = basicNodeEditBean.nodeClipEditBeanList.map { clip ->
            clip.copy(recordEditData = clip.recordEditData.copy(
                povRecordMap = HashMap(clip.recordEditData.povRecordMap.mapValues { (_, list) -> list.map { it.clone() } })
            ))
        }).apply {
            uuid = generateUUID()
            nodeClipEditBeanList.forEach { basicClipEditBean ->
                basicClipEditBean.recordEditData.povRecordMap.values.forEach { recordList ->
                    recordList.forEach { record ->
                        record.setPrimaryId(generateUUID())
                    }
                }
            }
        }
    }
    // Each transition is copied through copyData; their order is kept.
    val storyTransitionList = storyTransitionList.map {
        it.copyData()
    }

    val isUseSubStream = isUseSubStream
    val isAutoDeepTrack = isAutoDeepTrack
    // A null config stays null; otherwise the copy gets its own deep copy.
    val multiviewConfig = this@deepCopyWithNewIds.multiviewConfig?.deepCopy()
    // The same caption style object is used by both source and copy, so changing its fields on one
    // shows in the other.
    val captionStyleInfo = captionStyleInfo
    val hasCompletedSuccessfulExport = hasCompletedSuccessfulExport
    // All 13 constructor properties are passed here. A property added to the class must be passed
    // here as well, or the copy falls back to its default, such as a new project uuid or the
    // current time.
    return KMPStoryEditBean(
        createdBy = createdBy,
        createdAt = createdAt,
        updateTime = updateTime,
        name = name,
        projectEditData = projectEditData,
        nodeBeanList = nodeBeanList,
        storyTransitionList = storyTransitionList,
        bgmBizDataMap = bgmBizDataMap,
        isUseSubStream = isUseSubStream,
        isAutoDeepTrack = isAutoDeepTrack,
        multiviewConfig = multiviewConfig,
        captionStyleInfo = captionStyleInfo,
        hasCompletedSuccessfulExport = hasCompletedSuccessfulExport
    )
}

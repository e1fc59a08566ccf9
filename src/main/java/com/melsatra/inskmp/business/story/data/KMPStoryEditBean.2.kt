package com.melsatra.inskmp.business.story.data

import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.BgmBeatParams
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.BgmBizData
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId

/**
 * Returns a copy of the story with fresh ids, so it can sit beside the source story without id
 * clashes.
 */
fun KMPStoryEditBean.deepCopyWithNewIds(): KMPStoryEditBean {
    val bgmBizDataMap = bgmBizDataMap.map { (key, value) ->
        key to BgmBizData(
            bgmBeatParamsList = value.bgmBeatParamsList.map {
                // Each beat param gets a new uuid, and bgmUuidStr is set to its map key, so every
                // param points at the entry it sits under.
                BgmBeatParams(
                    uuid = generateUUID(),
                    bgmUuidStr = key,
                    sourceType = it.sourceType,
                    bgmSrcTimeInMs = it.bgmSrcTimeInMs,
                    bgmBeatLevel = it.bgmBeatLevel
                )
            }
        )
    }.toMap()

    val createdBy = createdBy
    val createdAt = createdAt
    val updateTime = updateTime
    val name = name
    // New ids are assigned on the result of doCopy(), including every clip id and speed section
    // id.
    val projectEditData = projectEditData.doCopy().apply {
        uuid = generateUUID()
        basicClipEditBeanList.forEach { basicClipEditBean ->
            basicClipEditBean.id = generateUUID()
            basicClipEditBean.speedSectionList.forEach { speedSection ->
                speedSection.id = SpeedSection.createUnionId()
            }
        }
    }
    // Each node gets a new uuid, and every record in each clip's povRecordMap gets a new primary
    // id.
    val nodeBeanList = nodeBeanList.map { basicNodeEditBean ->
        basicNodeEditBean.copy().apply {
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
    // Transitions are copied with copyData() and get no new ids here.
    val storyTransitionList = storyTransitionList.map {
        it.copyData()
    }

    val isUseSubStream = isUseSubStream
    val isAutoDeepTrack = isAutoDeepTrack
    // The label reads the receiver's multiviewConfig rather than the local of the same name. A
    // null config stays null.
    val multiviewConfig = this@deepCopyWithNewIds.multiviewConfig?.deepCopy()
    val captionStyleInfo = captionStyleInfo
    val hasCompletedSuccessfulExport = hasCompletedSuccessfulExport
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

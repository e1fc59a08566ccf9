/*
 * Turns the quick-edit clip data held by the dependency into progress-bar entries for the
 * full-playback preview. Each section entry becomes a ProgressCoverClipContent item with four
 * parts: its own time span, the original span of the record section found at its midpoint, a
 * mapped cover type, and a one-based label taken from the matching position in the caller's bean
 * list. Key-frame entries are copied out unchanged. init must be called first, because the
 * dependency is a lateinit field.
 */
package com.melsatra.inskmp.business.quickedit.stream

import com.melsatra.inskmp.business.quickedit.data.ClipSectionType
import com.melsatra.inskmp.business.quickedit.data.ProgressCoverClipContent
import com.melsatra.inskmp.business.quickedit.data.ProgressCoverClipType
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipSection
import com.melsatra.inskmp.business.quickedit.data.QuickEditKeyFrame
import com.melsatra.inskmp.business.quickedit.data.bean.QuickSectionEditBean
import com.melsatra.inskmp.editsdk.vision.ext.getOriginEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getOriginStartTime
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPQuickEditProgressClipStream : IKMPQuickEditProgressClipStream {
    companion object {
        private const val TAG = "QuickEditPreviewToProgressNumClipClipStream"
    }

    private lateinit var dependency: IKMPQuickEditProgressClipStreamDependency

    fun init(editMetaData: IKMPQuickEditProgressClipStreamDependency) {
        this.dependency = editMetaData
    }

    /**
     * 转换为全量播放的片段列表
     * 原始时间戳取片段中点所在录制片段的原始起止时间，找不到时沿用片段自身时间戳
     */
    override fun toProgressCoverClipContentList(originTotalQuickSectionEditBeanList: List<QuickSectionEditBean>): List<ProgressCoverClipContent> {
        val progressCoverClipContentList = mutableListOf<ProgressCoverClipContent>()
        val clipDataList = dependency.quickEditClipBean.clipDataList
        // Only section items are converted here; key frames in the same list are left to
        // toProgressCoverKeyFrameList.
        val sectionList = clipDataList.filterIsInstance<QuickEditClipSection>()
        sectionList.forEach { sectionItem ->
            LogUtil.i(
                TAG,
                "toProgressCoverClipContentList recordSectionType: ${sectionItem.uuid}"
            )
            // 跳过无类型片段
            if (sectionItem.type in arrayOf(ClipSectionType.None)) return@forEach
            val clipStartTimeStamp: Double
            val clipEndTimeStamp: Double
            // Defaults to the section's own span, which is kept whenever no record section is
            // found at the midpoint.
            var originStartTimeStamp = sectionItem.timeStartMs
            var originEndTimeStamp = sectionItem.timeEndMs
            when (sectionItem.type) {
                else -> {
                    clipStartTimeStamp = sectionItem.timeStartMs
                    clipEndTimeStamp = sectionItem.timeEndMs
                    // For example, a section from 2000 to 5000 ms is looked up at 3500 ms.
                    val clipTimeStampCenter = (clipStartTimeStamp + clipEndTimeStamp) / 2
                    val recordSection = dependency.getRecordSectionByTimeStamp(clipTimeStampCenter)
                    if (recordSection != null) {
                        // The second element of the returned pair supplies the original start and
                        // end times.
                        originStartTimeStamp = recordSection.second.getOriginStartTime()
                        originEndTimeStamp = recordSection.second.getOriginEndTime()
                    }
                }
            }
            // 所属的原片段序号
            val quickSectionEditBeanIndex = findIndexByRecordIdFromSectionEditBeanList(
                sectionItem.uuid, originTotalQuickSectionEditBeanList
            )
            // The label is one-based, so a bean at index 2 shows "3"; a section whose uuid matches
            // no bean id gets index -1 and shows "0".
            progressCoverClipContentList.add(
                ProgressCoverClipContent(
                    startSrcTime = clipStartTimeStamp,
                    endSrcTime = clipEndTimeStamp,
                    type = convertClipSectionTypeToProgressCoverClipType(sectionItem.type),
                    originStartSrcTime = originStartTimeStamp,
                    originEndSrcTime = originEndTimeStamp,
                    numID = sectionItem.uuid,
                    content = (quickSectionEditBeanIndex + 1).toString()
                )
            )
        }
        return progressCoverClipContentList
    }

    /**
     * 转换为全量播放的关键帧列表
     */
    override fun toProgressCoverKeyFrameList(): List<QuickEditKeyFrame> {
        val progressKeyFrameDataList = mutableListOf<QuickEditKeyFrame>()
        val clipBusinessDataList = dependency.quickEditClipBean.clipDataList
        // Keeps the list order and returns the same key-frame objects, not copies.
        val keyFrameList = clipBusinessDataList.filterIsInstance<QuickEditKeyFrame>()
        keyFrameList.forEach {
            progressKeyFrameDataList.add(it)
        }
        return progressKeyFrameDataList
    }

    private fun convertClipSectionTypeToProgressCoverClipType(recordSectionType: ClipSectionType): ProgressCoverClipType {
        // Compares enum names rather than constants; HIGHLIGHT and any type not listed fall back
        // to CLIP_SELECT.
        return when (recordSectionType.name) {
            ClipSectionType.CLIP_SELECT.name -> {
                ProgressCoverClipType.CLIP_SELECT
            }

            ClipSectionType.HIGHLIGHT.name -> {
                ProgressCoverClipType.CLIP_SELECT
            }

            ClipSectionType.SMART_TRACK.name -> {
                ProgressCoverClipType.SMART_TRACK
            }

            ClipSectionType.SCREEN_RECORD.name -> {
                ProgressCoverClipType.SCREEN_RECORD
            }

            else -> {
                ProgressCoverClipType.CLIP_SELECT
            }
        }
    }

    /**
     * A linear scan that returns the index of the first bean whose id equals the section uuid, or
     * -1 when none match, including on an empty list.
     */
    private fun findIndexByRecordIdFromSectionEditBeanList(originRecordId: String, quickSectionEditBeanList: List<QuickSectionEditBean>): Int {
        quickSectionEditBeanList.forEachIndexed { index, quickSectionEditBean ->
            if (quickSectionEditBean.id == originRecordId) return index
        }
        return -1
    }
}

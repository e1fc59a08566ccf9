/*
 * Builds a KMPStoryEditBean for a new story project from create data and a work list. It copies
 * the project-wide fields into a BasicEditBean and turns each clip's track data into clip beans,
 * grouped as one node per clip. The assembled bean then goes to a KMPStoryEditModule for
 * correction. After the module's correctData, each record gets its constraint restored by name and
 * its mark points reset, and then verifyAndCorrectRecordData runs.
 */
package com.melsatra.inskmp.business.story.manager

import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.business.story.data.create.KMPStoryEditBeanCreateData
import com.melsatra.inskmp.business.story.module.KMPStoryEditModule
import com.melsatra.inskmp.business.story.module.StoryEditModuleConfig
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 【KMP】工程管理器 - 创建者
 */
object KMPStoryProjectManager {

    private const val TAG = "KMPStoryProjectManager"

    /**
     * Precondition: clipBeanList and projectEditData.basicClipEditBeanList must have equal sizes;
     * works is used only in the edit module config.
     */
    fun createStoryEdit(
        storyEditBeanCreateData: KMPStoryEditBeanCreateData,
        works: List<IPairWorkV2>,
    ): KMPStoryEditBean? {
        // 检查当前的参数是否传递有误
        if (storyEditBeanCreateData.clipBeanList.size != storyEditBeanCreateData.projectEditData.basicClipEditBeanList.size) {
            // A mismatch such as 3 clip entries against 2 basic clips returns null before any bean
            // is built, logged only at debug level.
            LogUtil.d(TAG, "[createStoryEdit] current size different")
            return null
        }
        // uuid comes from projectId, while meisheEffectParamsV2 and transitionList are taken from
        // top-level create data rather than from projectEditData.
        val projectEditData = BasicEditBean(
            uuid = storyEditBeanCreateData.projectId,
            // 步骤1 构建 nodeEditBeanList
            basicNodeEditBeanList = storyEditBeanCreateData.projectEditData.basicNodeEditBeanList,
            // 步骤2 构建片头片尾、背景音乐等等公用内容
            ratio = storyEditBeanCreateData.projectEditData.ratio,
            meisheEffectParams = storyEditBeanCreateData.projectEditData.meisheEffectParams,
            meisheEffectParamsV2 = storyEditBeanCreateData.kmpMeisheEffectParams,
            bgmList = storyEditBeanCreateData.projectEditData.bgmList,
            bgmClipWeight = storyEditBeanCreateData.projectEditData.bgmClipWeight,
            cutSceneList = storyEditBeanCreateData.projectEditData.cutSceneList,
            transitionList = storyEditBeanCreateData.transitionMetadataList,
            isDolbyEnabled = storyEditBeanCreateData.projectEditData.isDolbyEnabled
        )
        // One node per clip entry, in input order; each track becomes one clip bean, so clips with
        // 3 and 1 tracks give nodes of 3 and 1.
        val nodeBeanList = storyEditBeanCreateData.clipBeanList.map { clipCreateData ->
            // 组成list中的每一项数据
            val kmpStoryClipEditBeanList = clipCreateData.trackEditBeanList.map {
                // Deep-track, freeze-frame and AI-pin edit flags start false whatever the input
                // holds; every other field is copied from the track data.
                KMPStoryClipEditBean(
                    timeWatermarkParam = it.timeWaterMarkParams,
                    dashBoardEditData = it.dashBoardEditData,
                    name = it.name,
                    stabTypeEditData = it.stabTypeEditData,
                    offsetType = it.offsetType,
                    urlType = it.urlType,
                    isWholeSpeed = it.isWholeSpeed,
                    recordSectionEditBeans = it.recordSectionEditBeans,
                    markPointList = it.markPointList,
                    cameraMovementList = it.cameraMovementList,
                    kmpCameraMovementList = it.kmpCameraMovementList,
                    isRollCollectEdited = it.isRollCollectEdited,
                    isDeepTrackEdited = false,
                    isFreezeFrameEdited = false,
                    isAIPinEdited = false,
                    originalCurveSpeedGroups = it.originalCurveSpeedGroups,
                    underwater3EditBean = it.underwater3EditBean,
                    aeFilterEditBean = it.aeFilterEditBean,
                    enableAIWatermark = it.enableAIWatermark,
                    highlightSectionList = it.highlightSectionList
                )
            }
            KMPStoryNodeEditBean(
                nodeClipEditBeanList = kmpStoryClipEditBeanList,
                multiViewInfoList = clipCreateData.multiViewInfoList
            )
        }

        val storyEditBean = KMPStoryEditBean(
            createdBy = storyEditBeanCreateData.createdBy,
            projectEditData = projectEditData,
            nodeBeanList = nodeBeanList,
            storyTransitionList = storyEditBeanCreateData.transitionMetadataList
        )

        // step5. 走一下基本的数据矫正逻辑.
        val editModule = KMPStoryEditModule().apply {
            // init must come before correctData, so that correction runs on the bean and works
            // supplied by this config.
            init(StoryEditModuleConfig(editBean = storyEditBean, workList = works))
            correctData()
        }.also { editModule ->
            editModule.editMetaDataListValue.forEachIndexed { index, record ->
                run {
                    // 恢复与原工程中对应片段同名的构图约束
                    val constraint = record.let { editor ->
                        editor.getConstraintList(editor.getConstraintRatio()?.toArray())
                            .find { constraint ->
                                constraint.name == storyEditBean.projectEditData.basicClipEditBeanList.getOrNull(
                                    index
                                )?.constraint?.name
                            }
                    }
                    // The constraint is matched by the name of the basic clip at the same index;
                    // getOrNull yields null past the list's end, and with no match the record
                    // keeps its constraint.
                    if (constraint != null) {
                        record.setConstraint(constraint.name)
                    }
                }
                // Runs for every record, matched or not, copying mark points back from the
                // record's edit bean.
                record.markPointListValue = record.getEditBean().markPointList
            }
            // Passes true only when createdBy is 19 or 34.
            editModule.verifyAndCorrectRecordData(
                listOf(
                    19,
                    34
                ).contains(storyEditBeanCreateData.createdBy)
            )
            // Two empty clip lists pass the size check, so emptiness is caught here after
            // correction; return null exits createStoryEdit itself from inside the inline also
            // block.
            if (storyEditBean.nodeBeanList.isEmpty()) {
                LogUtil.e(
                    TAG,
                    "current storyEditBean is not valid! clipBeanList.size == 0"
                )
                return null
            }
        }

        return editModule.getEditBean()
    }

}

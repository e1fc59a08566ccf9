/*
 * Holds the per-template draft state used when switching camera-movement templates: the movement,
 * its timeline record callback, the MeiShe effect subset it owns, the resources manager, and
 * msConfigId mappings to effect ids and sticker uuids. createTemplateDraftSnapshot builds a draft
 * from the live edit state. saveTemplateDraft stores that draft under a "groupId_resourcesId" key,
 * and resolveTemplateDraft reads it back. restoreDraftRecordCallbackState writes the saved
 * timeline offset into the live callback. The private deepCopy helpers copy nested lists and
 * arrays so a draft and the live edit do not share them.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement.KMPMsConfigEffectStruct
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator.AnimationPosition
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator.FontInfo
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator.MeiSheJsonData
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator.MeiSheJsonItemData
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator.MeiSheTemplateData
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator.SpacePositionInfo
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getWholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset

/**
 * The two mapping collections are mutable and are changed in place by the update extensions below.
 * A data-class copy of this object therefore shares them with the original.
 */
data class KMPCameraMovementTemplateApplyData(
    val cameraMovement: KMPCameraMovement,
    val recordCallback: StatePointRecordCallback,
    val meisheEffectParams: KMPMeisheEffectParams,
    val manager: ICameraMovementResourcesManager,
    val meisheEffectIdMappings: MutableList<KMPCameraMovement.KMPMsConfigEffectStruct> = mutableListOf(),
    val customStickerUuidMappings: MutableMap<String, String> = mutableMapOf(),
    // true：命中缓存
    val hasCache: Boolean = false
)

/**
 * 解析模板草稿内某个 msConfigId 对应的映射特效 ID。
 *
 */
fun KMPCameraMovementTemplateApplyData.resolveMappedEffectId(msConfigId: String): String? {
    /**
     * Returns null when msConfigId has no mapping. updateMappedEffectId replaces an existing entry
     * instead of adding a second one, so entries it writes stay unique per id.
     */
    return meisheEffectIdMappings.firstOrNull { it.msConfigId == msConfigId }?.msEffectId
}

/**
 * 回填模板草稿内某个 msConfigId 对应的映射特效 ID。
 *
 */
fun KMPCameraMovementTemplateApplyData.updateMappedEffectId(
    msConfigId: String,
    msEffectId: String
) {
    // This is an upsert that keeps list order. With [(a,e1)], updating a to e2 gives [(a,e2)], and
    // then updating b to e3 gives [(a,e2),(b,e3)].
    val existingIndex = meisheEffectIdMappings.indexOfFirst { it.msConfigId == msConfigId }
    val mapping = KMPMsConfigEffectStruct(
        msConfigId = msConfigId,
        msEffectId = msEffectId
    )
    if (existingIndex >= 0) {
        meisheEffectIdMappings[existingIndex] = mapping
    } else {
        meisheEffectIdMappings += mapping
    }
}

/**
 * 解析模板草稿内某个 msConfigId 对应的动态贴纸 uuid。
 *
 */
fun KMPCameraMovementTemplateApplyData.resolveMappedCustomStickerUuid(
    msConfigId: String
): String? {
    // Returns null when no sticker uuid has been recorded for msConfigId.
    return customStickerUuidMappings[msConfigId]
}

/**
 * 回填模板草稿内某个 msConfigId 对应的动态贴纸 uuid。
 *
 */
fun KMPCameraMovementTemplateApplyData.updateMappedCustomStickerUuid(
    msConfigId: String,
    customStickerUuid: String
) {
    // An empty uuid is ignored, so any earlier mapping for that msConfigId is kept rather than
    // blanked.
    if (customStickerUuid.isNotEmpty()) {
        customStickerUuidMappings[msConfigId] = customStickerUuid
    }
}

/**
 * 深拷贝映射列表，避免草稿与当前编辑状态互相污染。
 *
 */
internal fun List<KMPMsConfigEffectStruct>.deepCopyMeisheEffectIdMappings(): MutableList<KMPMsConfigEffectStruct> {
    // Each element gets its own data-class copy, so replacing or appending in the result leaves
    // the source list untouched.
    return map { it.copy() }.toMutableList()
}

/**
 * 提取“当前运镜真正持有”的美摄场景子集。
 *
 * 这里按 [KMPCameraMovement.resource.msEffectIds] 过滤，而不是直接拿整个 [KMPMeisheEffectParams]。
 */
internal fun captureBoundMeiSheSubset(
    cameraMovement: KMPCameraMovement,
    currentParams: KMPMeisheEffectParams
): KMPMeisheEffectParams {
    // Only bound ids that still exist somewhere in currentParams are kept, and they go into a set
    // for the membership checks below.
    val boundEffectIds = resolveExistingBoundEffectIds(
        boundEffectIds = cameraMovement.resource.msEffectIds,
        currentParams = currentParams
    ).map { it.msEffectId }.toSet()
    // The removals run on a deep copy, so currentParams itself is not changed. With bound ids {x},
    // captions [x,y] become [x], and a filter list [z] becomes empty.
    return currentParams.deepCopy().apply {
        // 只保留该运镜当前绑定的 effectId 对应数据，避免把整个贴纸场景误写到单套模板草稿里。
        msCaptionEffectList.removeAll { !boundEffectIds.contains(it.uuid) }
        msStickerEffectList.removeAll { !boundEffectIds.contains(it.uuid) }
        msFilterEffectList.removeAll { !boundEffectIds.contains(it.uuid) }
    }
}

/**
 * 把运镜模板草稿数据保存到草稿缓存里。
 *
 * 同一个模板重复保存时，按“资源分组键”覆盖旧草稿。
 */
internal fun saveTemplateDraft(
    draftMap: MutableMap<String, KMPCameraMovementTemplateApplyData>,
    data: KMPCameraMovementTemplateApplyData
) {
    // A later save for the same resource id and group id overwrites the earlier draft.
    draftMap[cameraMovementTemplateKey(
        resourcesId = data.cameraMovement.resource.id,
        groupId = data.cameraMovement.resource.groupId
    )] = data
}

/**
 * 按模板标识读取已保存草稿。
 *
 */
internal fun resolveTemplateDraft(
    draftMap: Map<String, KMPCameraMovementTemplateApplyData>,
    resourcesId: String,
    groupId: String
): KMPCameraMovementTemplateApplyData? {
    // Returns null when no draft was saved for this resource and group pair.
    return draftMap[cameraMovementTemplateKey(resourcesId, groupId)]
}

/**
 * 构造模板草稿索引键。
 *
 */
internal fun cameraMovementTemplateKey(
    resourcesId: String,
    groupId: String
): String {
    // For groupId "g1" and resourcesId "r7" the key is "g1_r7".
    return "${groupId}_${resourcesId}"
}

/**
 * 判断切换模板前是否需要保存当前模板草稿。
 *
 * 当前已有正在编辑的运镜，且下一个模板与当前模板不同时返回 `true`。
 */
internal fun shouldSaveCurrentTemplateDraftBeforeSwitch(
    currentCameraMovement: KMPCameraMovement?,
    nextTemplate: KMPCameraMovementTemplate
): Boolean {
    // With no movement being edited there is nothing to save.
    if (currentCameraMovement == null) {
        return false
    }
    // Both ids must match for the template to count as the same one. The same resource id under a
    // different group still leads to a save.
    if (currentCameraMovement.resource.id == nextTemplate.resourcesId &&
        currentCameraMovement.resource.groupId == nextTemplate.groupId
    ) {
        // 套用的还是当前模板时，不需要再执行模板草稿保存
        return false
    }
    return true
}

/**
 * 把模板草稿里记录的整条 StatePoint 时间轴状态恢复回当前编辑区，保持时间轴原有索引/映射结构。
 *
 */
internal fun restoreDraftRecordCallbackState(
    draftRecordCallback: StatePointRecordCallback,
    currentRecordCallback: StatePointRecordCallback
) {
    // 草稿只恢复整条时间轴的偏移结构。
    val draftWholeRecordOffset = draftRecordCallback.getWholeRecordOffset()
    // 拷贝一份偏移对象写回当前时间轴，避免与草稿共用同一个对象。
    currentRecordCallback.setWholeRecordOffset(draftWholeRecordOffset?.copy())
}

/**
 * Finds the movement whose recordId matches targetRecordId, so a caller holding an older instance
 * gets the one currently in the list. The fallback is returned when nothing matches.
 */
internal fun resolveLatestCameraMovement(
    cameraMovementList: List<KMPCameraMovement>,
    targetRecordId: String,
    fallback: KMPCameraMovement
): KMPCameraMovement {
    return cameraMovementList.firstOrNull { it.recordId == targetRecordId } ?: fallback
}

/**
 * 优先返回目标运镜已经绑定好的时间轴记录。
 *
 */
internal fun resolveCurrentRecordCallback(
    recordCallbacks: List<RecordCallback>,
    currentCameraMovement: KMPCameraMovement?,
    fallback: RecordCallback?
): RecordCallback? {
    // 优先使用 cameraMovement.recordId 精确回到目标轨道。
    val currentRecordId = currentCameraMovement?.recordId ?: return fallback
    // Matches the record whose primaryId equals the movement's recordId. Without a match, the
    // supplied fallback is returned, which may itself be null.
    val matchedCallback = recordCallbacks.firstOrNull { it.primaryId == currentRecordId }
    return matchedCallback ?: fallback
}

/**
 * Builds a draft from the live edit state. Bound ids are trimmed to those still present in
 * currentParams, the movement is deep-copied with those ids, the record callback is cloned, and
 * only the owned MeiShe effects are captured. The sticker mapping starts empty and hasCache stays
 * false.
 */
internal fun createTemplateDraftSnapshot(
    cameraMovement: KMPCameraMovement,
    recordCallback: StatePointRecordCallback,
    currentParams: KMPMeisheEffectParams,
    manager: ICameraMovementResourcesManager
): KMPCameraMovementTemplateApplyData {
    // Bound ids whose effect no longer exists in any of the three effect lists are dropped from
    // the draft.
    val boundEffectIds = resolveExistingBoundEffectIds(
        boundEffectIds = cameraMovement.resource.msEffectIds,
        currentParams = currentParams
    )
    // 这里草稿保存的“当前最新导入的模版”信息
    val snapshotCameraMovement = cameraMovement.deepCopy().copy(
        resource = cameraMovement.resource.copy(
            msEffectIds = boundEffectIds.deepCopyMeisheEffectIdMappings(),
            // msJsonData 里面的美摄配置文件，用于素材替换的
            msJsonData = cameraMovement.resource.msJsonData?.deepCopy()
        )
    )
    // The mapping list gets its own copy, separate from the snapshot's resource.msEffectIds, so
    // updateMappedEffectId on the draft does not change the movement's resource. The MeiShe subset
    // is filtered by the snapshot's already trimmed ids, so it gives the same set as
    // boundEffectIds.
    return KMPCameraMovementTemplateApplyData(
        cameraMovement = snapshotCameraMovement,
        // 这里草稿保存的“时间轴位置数据”，克隆结果不是 StatePointRecordCallback 时沿用原对象
        recordCallback = recordCallback.clone() as? StatePointRecordCallback ?: recordCallback,
        // 这里草稿保存的“美摄数据”
        meisheEffectParams = captureBoundMeiSheSubset(
            cameraMovement = snapshotCameraMovement,
            currentParams = currentParams
        ),
        // 草稿同时持有 manager
        manager = manager,
        meisheEffectIdMappings = boundEffectIds.deepCopyMeisheEffectIdMappings()
    )
}

/**
 * 仅提取当前配置里真实存在的美摄 effectId。
 *
 */
private fun resolveExistingBoundEffectIds(
    boundEffectIds: List<KMPMsConfigEffectStruct>,
    currentParams: KMPMeisheEffectParams
): List<KMPMsConfigEffectStruct> {
    // A struct is kept if its msEffectId equals a uuid in the caption, sticker or filter list.
    // With ids [a,b] and only a present among stickers, the result is [a].
    return boundEffectIds.filter { struct ->
        currentParams.msCaptionEffectList.any { it.uuid == struct.msEffectId } ||
            currentParams.msStickerEffectList.any { it.uuid == struct.msEffectId } ||
            currentParams.msFilterEffectList.any { it.uuid == struct.msEffectId }
    }
}

/**
 * 深拷贝模板草稿运镜资源，避免可变列表互相污染。
 *
 */
private fun KMPCameraMovement.deepCopy(): KMPCameraMovement {
    // Keyframe, transition, speed and msEffectIds lists are rebuilt from element copies, and the
    // state point and MeiShe JSON are copied through their own helpers. Each element copy is a
    // data-class copy, one level deep.
    return copy(
        animation = animation.copy(
            keyframeList = animation.keyframeList.map { it.copy() },
            transitionList = animation.transitionList.map { it.copy() }
        ),
        statePoint = statePoint.deepCopy(),
        speedInfoList = speedInfoList.map { it.copy() },
        resource = resource.copy(
            // 运镜模版绑定的美摄effectId集合
            msEffectIds = resource.msEffectIds.map { it.copy() },
            // 美摄配置原文，用于素材替换的
            msJsonData = resource.msJsonData?.deepCopy()
        )
    )
}

/**
 * The positionValues array is copied with copyOf so draft and live state do not write to the same
 * array. A null array stays null.
 */
private fun StatePoint.deepCopy(): StatePoint {
    return copy(
        positionValues = positionValues?.copyOf()
    )
}

/**
 * This starts the nested copy chain: JSON data, then each template, then each item.
 */
private fun MeiSheJsonData.deepCopy(): MeiSheJsonData {
    return copy(
        meishe = meishe.map { it.deepCopy() }
    )
}

private fun MeiSheTemplateData.deepCopy(): MeiSheTemplateData {
    return copy(
        items = items.map { it.deepCopy() }
    )
}

/**
 * The font array is copied, and fonts and both position objects get their own copies. Null fields
 * stay null.
 */
private fun MeiSheJsonItemData.deepCopy(): MeiSheJsonItemData {
    return copy(
        font = font?.copyOf(),
        fonts = fonts?.map { it.deepCopy() },
        spacePosition = spacePosition?.deepCopy(),
        animationPosition = animationPosition?.deepCopy()
    )
}

/**
 * This is a data-class copy, which is one level deep. SpacePositionInfo and AnimationPosition
 * below are copied the same way.
 */
private fun FontInfo.deepCopy(): FontInfo {
    return copy()
}

private fun SpacePositionInfo.deepCopy(): SpacePositionInfo {
    return copy()
}

private fun AnimationPosition.deepCopy(): AnimationPosition {
    return copy()
}

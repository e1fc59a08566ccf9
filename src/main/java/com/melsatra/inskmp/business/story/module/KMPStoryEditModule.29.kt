package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement.KMPMsConfigEffectStruct
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.IKMPMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSFilterEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSStickerEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.removeBoundMeiSheEffectIds

/**
 * Only the first clip's edit metadata is read. If it is not an IKMPCameraMovementEditorV3, the
 * result is empty.
 */
internal fun INodeEditMetaData.collectCameraMovementBoundEffectIds(): List<KMPMsConfigEffectStruct> {
    val cameraMovements = (clipEditMetaDataListValue.firstOrNull() as? IKMPCameraMovementEditorV3)?.cameraMovementList
        ?: emptyList()
    return collectMainClipCameraMovementBoundEffectIds(listOf(cameraMovements))
}

internal fun collectMainClipCameraMovementBoundEffectIds(
    clipCameraMovementLists: List<List<KMPCameraMovement>>,
): List<KMPMsConfigEffectStruct> {
    // Only the first (main) clip list counts. An empty outer list yields an empty result.
    return clipCameraMovementLists
        .firstOrNull()
        .orEmpty()
        .flatMap { cameraMovement -> cameraMovement.resource.msEffectIds }
}

internal fun buildStableCameraMovementMeiSheIdMap(
    boundEffectIds: List<KMPMsConfigEffectStruct>,
    existingIdMap: Map<String, String> = emptyMap(),
    idGenerator: (String) -> String,
): Map<String, String> {
    val idMap = existingIdMap.toMutableMap()
    boundEffectIds.forEach { effectStruct ->
        if (idMap[effectStruct.msEffectId] == null) {
            idMap[effectStruct.msEffectId] = idGenerator(effectStruct.msEffectId)
        }
    }
    return idMap
}

// Copies every bound effect whose id is remapped and returns the structs pointing at the new ids.
internal fun duplicateCameraMovementBoundMeiSheParams(
    currentParams: KMPMeisheEffectParams,
    boundEffectIds: List<KMPMsConfigEffectStruct>,
    idMap: Map<String, String>,
): Pair<KMPMeisheEffectParams, List<KMPMsConfigEffectStruct>> {
    // Work on a deep copy so the caller's currentParams stay unchanged.
    val duplicatedParams = currentParams.deepCopy()
    val duplicatedEffectIds = mutableListOf<KMPMsConfigEffectStruct>()
    boundEffectIds.forEach { effectStruct ->
        val targetId = idMap[effectStruct.msEffectId] ?: effectStruct.msEffectId
        val effect = duplicatedParams.findMeiSheEffect(effectStruct.msEffectId)
        // An effect is duplicated only when it exists and its id actually changes. This avoids a
        // second effect under the same uuid.
        if (effect != null && targetId != effectStruct.msEffectId) {
            duplicatedParams.addMeiSheEffect(effect.copy(false).apply { uuid = targetId })
        }
        // A struct is emitted for every input, in input order, even when no effect was found or
        // copied.
        duplicatedEffectIds += effectStruct.copy(msEffectId = targetId)
    }
    return duplicatedParams to duplicatedEffectIds
}

internal fun removeDeletedNodeCameraMovementBoundMeiSheParams(
    currentParams: KMPMeisheEffectParams,
    deletedNodeBoundEffectIds: List<KMPMsConfigEffectStruct>,
): KMPMeisheEffectParams {
    // Ids are removed from a deep copy, so currentParams are left untouched.
    return currentParams.deepCopy().also {
        it.removeBoundMeiSheEffectIds(deletedNodeBoundEffectIds.map { effectStruct ->
            effectStruct.msEffectId
        })
    }
}

private fun KMPMeisheEffectParams.findMeiSheEffect(msEffectId: String): IKMPMeisheEffect? {
    // Lists are searched caption, then sticker, then filter, and the first uuid match wins.
    return msCaptionEffectList.firstOrNull { it.uuid == msEffectId }
        ?: msStickerEffectList.firstOrNull { it.uuid == msEffectId }
        ?: msFilterEffectList.firstOrNull { it.uuid == msEffectId }
}

private fun KMPMeisheEffectParams.addMeiSheEffect(effect: IKMPMeisheEffect) {
    // Effects of any other type are ignored and not added.
    when (effect) {
        is KMPMSCaptionEffect -> msCaptionEffectList.add(effect)
        is KMPMSStickerEffect -> msStickerEffectList.add(effect)
        is KMPMSFilterEffect -> msFilterEffectList.add(effect)
    }
}

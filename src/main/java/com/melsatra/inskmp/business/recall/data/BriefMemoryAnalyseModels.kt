/*
 * Turns a brief memory analysis result into push parameters, or into a full result bound to camera
 * works. The push payload describes the newest created group. Its camera type is mapped to a title
 * and a primary name through CameraType lookups.
 */
package com.melsatra.inskmp.business.recall.data

import com.melsatra.inskmp.business.recall.analyser.BriefAssetWorkResolverFromWorks
import com.melsatra.inskmp.business.recall.analyser.MemoryAnalyseResultBinder
import com.melsatra.inskmp.business.themetemplate.utils.KMPJsonUtils
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil

fun BriefMemoryAnalyseResult.toPushExParams(): MemoryPushExParams {
    // Only Create actions are considered, and the one with the latest groupByDateStart wins. With
    // no Create action, pushJson stays null.
    val newest = actions.filterIsInstance<BriefMemoryAction.Create>()
        .map { it.key }
        .maxByOrNull { it.groupByDateStart }
    // Without a created group the push params carry no payload
    val pushJson: String? = newest?.let { key ->
        val data = MemoryGroupPushData(
            cameraTypeToTitleMapper(cameraType),
            key.cameraSN,
            key.groupByDateStart,
            key.groupByDateEnd,
            cameraTypeToPrimaryNameMapper(cameraType)
        )
        try {
            KMPJsonUtils.json.encodeToString(MemoryGroupPushData.serializer(), data)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(
                "KMPJsonUtils",
                "[toJson] error, class:" + data::class.simpleName + ", msg:" + e.message
            )
            ""
        }
    }
    return MemoryPushExParams(pushJson)
}

fun cameraTypeToTitleMapper(cameraType: String): String {
    val cameraTypeEnum = CameraType.getForType(cameraType)
    // An unrecognised type string is returned unchanged.
    if (cameraTypeEnum == CameraType.UNKNOWN) {
        return cameraType
    }
    // prefer allType[1], falling back to the main type
    return cameraTypeEnum.allType.getOrNull(1) ?: cameraTypeEnum.mainType
}

fun cameraTypeToPrimaryNameMapper(cameraType: String): String {
    // Unlike the title mapper, an unknown type yields UNKNOWN's mainType, not the input.
    return CameraType.getForType(cameraType).mainType
}

fun BriefMemoryAnalyseResult.bindWorks(optionalCameraWorks: List<IPairWorkV2>): MemoryAnalyseResult {
    return MemoryAnalyseResultBinder.bind(this, BriefAssetWorkResolverFromWorks(optionalCameraWorks))
}

/*
 * Holds one clip's player edit settings (offset, POV, stabilization, URL type, recorded POV state,
 * trim and tip flags, marker points, underwater and AE filter beans, image POV choice) as an
 * IClipEditBean. toString gives a compact multi-line dump that reports the record maps by size
 * rather than by content. copyAndVerifyId builds a copy whose record and saved-state maps hold
 * fresh objects with newly generated ids, while the remaining nested beans stay shared with the
 * source.
 */
package com.melsatra.inskmp.business.player.bean

import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.RecordEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3EditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.ImagePovType
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId

/**
 * Because this is a data class, copy() is shallow: nested beans such as stabTypeEditBean,
 * underwater3EditBean and aeFilterEditBean are the same instances in the original and the copy.
 */
data class PlayerClipEditBean(
    val offsetType: OffsetType = OffsetType.ORIGINAL,
    val povType: PovType = PovType.FREE_CAPTURE,
    val recordEditBean: RecordEditBean = RecordEditBean(),
    val stabTypeEditBean: StabTypeEditBean = StabTypeEditBean(),
    val urlType: UrlType = UrlType.URL_ORIGINAL,
    var isPovManualSelected: Boolean = false,  // 标识是否手动选过povType
    var apeiTrackId: Int = 0,

    var markPointList: List<Double>? = null,
    var hasTrim: Boolean = false,
    var hasShowProtectorOffsetTip: Boolean = false,
    var hasShowDashBoardTips: Boolean = false,
    var underwater3EditBean: Underwater3EditBean = Underwater3EditBean(),
    var livePhotoCoverTime: Double = 0.0,
    var aeFilterEditBean: AeFilterEditBean = AeFilterEditBean(),

    var isTimeWaterMarkOn: Boolean = false,
    val imagePovType: ImagePovType = ImagePovType.UNSELECTED,
    val imagePovId: String? = null
) : IClipEditBean {
    /**
     * Replaces the generated data-class toString; isTimeWaterMarkOn, imagePovType and imagePovId
     * are not printed.
     */
    override fun toString(): String {
        // Each field starts on its own line after a comma; a markPointList with three points
        // prints "markPointListSize = 3", and a null list prints "null".
        return "PlayerClipEditBean: " +
                "\noffsetType = ${offsetType.value}" +
                ",\npovType = ${povType.value}" +
                ",\nrecordEditBean: recordMapSize = ${recordEditBean.povRecordMap.size}, recordCallbackMapSize = ${recordEditBean.povSavedStateMap.size}, enablePovRecord = ${recordEditBean.enablePovRecord}" +
                ",\nstabTypeEditBean: stabTypeOption = ${stabTypeEditBean.mode}" +
                ",\nurlType: ${urlType.value}" +
                ",\nisPovManualSelected = $isPovManualSelected" +
                ",\napeiTrackId = $apeiTrackId" +
                ",\nmarkPointListSize = ${markPointList?.size ?: "null"}" +
                ",\nhasTrim = $hasTrim" +
                ",\nhasShowProtectorOffsetTip = $hasShowProtectorOffsetTip" +
                ",\nhasShowDashBoardTips = $hasShowDashBoardTips" +
                ",\nunderwater3EditBean = $underwater3EditBean" +
                ",\nlivePhotoCoverTime = $livePhotoCoverTime" +
                ",\naeFilterEditBean = $aeFilterEditBean"
    }

    /**
     * 复制后为每个 record 克隆并重新生成 primaryId，并为每个 SavedState 重新生成 permanentId
     */
    fun copyAndVerifyId(): PlayerClipEditBean {
        // The record bean and its maps are copied, so replacing entries below leaves this bean's
        // maps as they are.
        val clone = copy(
            recordEditBean = recordEditBean.copy(
                povRecordMap = HashMap(recordEditBean.povRecordMap),
                povSavedStateMap = HashMap(recordEditBean.povSavedStateMap)
            )
        )
        // Assigning to a key that is already present replaces its value without adding entries, so
        // the key set stays the one being iterated; each list is swapped for a new list instead of
        // being edited, because the old lists still belong to the source.
        clone.recordEditBean.povRecordMap.forEach { (key, value) ->
            clone.recordEditBean.povRecordMap[key] = value.map {
                // setPrimaryId is applied to the object returned by clone(), not to the source
                // element.
                it.clone().also { clone ->
                    clone.setPrimaryId(generateUUID())
                }
            }
        }

        // Each SavedState is cloned with copyAll() before it gets a new permanentId.
        clone.recordEditBean.povSavedStateMap.forEach { (k, v) ->
            clone.recordEditBean.povSavedStateMap[k] = v.map { savedState ->
                savedState.copyAll().also { it.permanentId = generateUUID() }
            }
        }

        // Only the two record maps were rebuilt; the other nested beans in the result are still
        // shared with this bean.
        return clone
    }
}

/*
 * Stores the edit settings of one image clip: offset, URL type, POV records and saved states,
 * filter, underwater, explode and stabilization options. All fields are read-only except
 * hasShowProtectorOffsetTip. copyAndVerifyId returns a copy whose POV records and saved states are
 * separate objects with newly generated IDs, so the copy can change without affecting this bean.
 * toString gives a multi-line debug summary.
 */
package com.melsatra.inskmp.business.player.bean

import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.photoExplodeType.PhotoExplodeTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.RecordEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3EditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.ImagePovType
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId

data class PlayerImageClipEditBean(
    val offsetType: OffsetType = OffsetType.ORIGINAL,
    val urlType: UrlType = UrlType.URL_ORIGINAL,
    val recordEditBean: RecordEditBean = RecordEditBean(),
    val styleFilterGroup: Int = 0,
    val lastTuneParamIndex: Int = 0,
    val underwater3EditBean: Underwater3EditBean = Underwater3EditBean.create(),
    var hasShowProtectorOffsetTip: Boolean = false,
    val imagePovType: ImagePovType = ImagePovType.UNSELECTED,
    val imagePovId: String? = null,
    val photoExplodeTypeEditBean: PhotoExplodeTypeEditBean = PhotoExplodeTypeEditBean(),
    val stabTypeEditBean: StabTypeEditBean = StabTypeEditBean()
) : IClipEditBean {

    /**
     * 复制当前数据，并为记录和保存状态重新生成ID
     */
    fun copyAndVerifyId(): PlayerImageClipEditBean {
        // copy() is shallow, so recordEditBean is copied with new HashMap instances first; without
        // them, the replacements below would write into this bean's own maps. Setting a value for
        // a key that already exists inside forEach does not add or remove keys, so the iteration
        // can go on.
        return copy(
            recordEditBean = recordEditBean.copy(
                povRecordMap = HashMap(recordEditBean.povRecordMap),
                povSavedStateMap = HashMap(recordEditBean.povSavedStateMap)
            )
        ).apply {
            // The copy holds its own record maps. Each record list is swapped for clones that carry
            // new primary IDs, so this bean keeps its lists and their IDs.
            recordEditBean.povRecordMap.forEach { (index, list) ->
                recordEditBean.povRecordMap[index] = list.map {
                    // map keeps the order and count of records, and an empty list stays empty.
                    it.clone().also { record -> record.setPrimaryId(generateUUID()) }
                }
            }
            // Saved states are cloned with copyAll() before they get a new permanentId.
            recordEditBean.povSavedStateMap.forEach { (index, list) ->
                recordEditBean.povSavedStateMap[index] = list.map { state ->
                    state.copyAll().also { it.permanentId = generateUUID() }
                }
            }
        }
    }

    override fun toString(): String {
        // The two record maps are shown only by their sizes, not their contents. offsetType and
        // urlType are shown by their value fields, and stabTypeEditBean only by its mode.
        return "PlayerImageClipEditBean: " +
            "\noffsetType = ${offsetType.value}," +
            "\nurlType = ${urlType.value}," +
            "\nrecordEditBean: recordMapSize = ${recordEditBean.povRecordMap.size}, savedStateMapSize = ${recordEditBean.povSavedStateMap.size}, enablePovRecord = ${recordEditBean.enablePovRecord}," +
            "\nstabTypeEditBean: stabTypeOption = ${stabTypeEditBean.mode}," +
            "\nstyleFilterGroup = $styleFilterGroup," +
            "\nlastTuneParamIndex = $lastTuneParamIndex," +
            "\nunderwater3EditBean = $underwater3EditBean," +
            "\nhasShowProtectorOffsetTip = $hasShowProtectorOffsetTip," +
            "\nimagePovType = $imagePovType," +
            "\nimagePovId = $imagePovId," +
            "\nphotoExplodeTypeEditBean = $photoExplodeTypeEditBean"
    }
}

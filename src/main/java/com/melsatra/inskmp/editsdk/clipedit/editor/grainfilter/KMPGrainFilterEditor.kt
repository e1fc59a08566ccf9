/*
 * Keeps a clip's grain filter data in step with its style filter and decides whether grain
 * filtering is offered. Once initObserver registers the observer, each change whose first trigger
 * is the style filter field recomputes grainFilterDataValue. The recompute uses the SDK
 * dependency, the current style filter and the work's creation time, or -1 when there is none.
 * Resetting derives a default style filter from the work's extern filter and rebuilds the grain
 * data from it. Explicit sets go through collectChangeNotify under their own trigger source.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.v2.serial

class KMPGrainFilterEditor : BaseDefaultConfigClipEditor<IClipEditMetaData>(), IKMPGrainFilterEditor {
    private val editObserver = object : IEditObserver {

        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            // Expects a non-empty array and checks only its first element, so a style change that
            // is not listed first is ignored.
            when (triggerSource[0]) {
                BasicClipEditMetaData.EDIT_FIELD_STYLE_FILTER.triggerSource -> {
                    val dependency = dependency ?: return
                    dependency.grainFilterDataValue = INSKMPEditSDKMgr.getDependency().getGrainFilterData(dependency.styleFilterValue, dependency.work?.creationTime ?: -1)
                }
            }
        }

    }

    override fun initObserver() {
        super.initObserver()
        dependency?.registerEditObserver(editObserver)
    }

    override fun resetToDefaultData() {
        super.resetToDefaultData()
        val styleFilter = INSKMPEditSDKMgr.getDependency().getStyleFilterToDefaultEditData(dependency?.work?.getExternFilter() ?: "")
        dependency?.grainFilterDataValue = INSKMPEditSDKMgr.getDependency().getGrainFilterData(styleFilter, dependency?.work?.creationTime ?: -1)
    }

    companion object {
        val TRIGGER_SOURCE_SET_GRAIN_FILTER_DATA: EditTriggerSource = EditTriggerSource.createInstance("setGrainFilterDataValue")
    }

    override fun setGrainFilterData(grainFilterData: GrainFilterData) {
        dependency ?: return
        dependency?.collectChangeNotify(TRIGGER_SOURCE_SET_GRAIN_FILTER_DATA) {
            dependency?.grainFilterDataValue = grainFilterData
        }
    }

    override fun supportGrainFilter(): Boolean {
        val dependency = dependency ?: return false
        val serial = dependency.work?.serial ?: return false
        // 平面素材，且序列号第5位为7或8，或序列号在NFC绑定列表中
        return when {
            // For a PLANE work, a serial such as "ABCD8X" qualifies by its fifth character.
            // "ABCD5X", or any serial shorter than five characters, qualifies only through the NFC
            // bind list.
            dependency.work?.getFileRenderParseType() == FileRenderParseType.PLANE &&
                    ((serial.length >= 5 && (serial[4] == '7' || serial[4] == '8')) || INSKMPEditSDKMgr.getDependency().isSerialInBindNfcList(serial)) -> true
            else -> false
        }
    }
}

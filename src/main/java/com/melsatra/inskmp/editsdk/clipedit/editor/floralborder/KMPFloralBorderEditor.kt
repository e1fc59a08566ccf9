/*
 * Keeps the dependency's floral border filter in step with its style filter. On reset, the border
 * is rebuilt from the default style filter of the work's extern filter. After each style-filter
 * change, the observer rebuilds it from the current style filter, and both lookups go through the
 * SDK manager. Explicit sets are wrapped in a change notification tagged with this editor's own
 * trigger source. Support is limited to plane-type works whose serial qualifies.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.floralborder

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.v2.getSerial

class KMPFloralBorderEditor : BaseDefaultConfigClipEditor<IClipEditMetaData>(),
    IKMPFloralBorderEditor {
    companion object {
        /**
         * Trigger source attached to changes made through setFloralBorderFilterData.
         */
        val TRIGGER_SOURCE_SET_FLORAL_BORDER_BUSINESS_DATA = EditTriggerSource.createInstance("setFloralBorderBusinessData")
    }

    override fun initObserver() {
        super.initObserver()
        // Without this registration, style-filter edits would not refresh the floral border.
        dependency?.registerEditObserver(editObserver)
    }

    override fun resetToDefaultData() {
        super.resetToDefaultData()
        // Falls back to an empty extern filter string when no dependency or work is attached.
        val defaultStyleFilter = INSKMPEditSDKMgr.dependency.getStyleFilterToDefaultEditData(dependency?.work?.getExternFilter() ?: "")
        // The border comes from the default style filter, not from the style filter currently set.
        dependency?.floralBorderFilterValue = INSKMPEditSDKMgr.dependency.getFloralBorderBusinessDataByFilter(defaultStyleFilter)
    }

    override fun setFloralBorderFilterData(floralBorderFilterData: FloralBorderFilterData) {
        val dep = dependency ?: return
        // The write runs inside collectChangeNotify, tagged with this editor's trigger source;
        // with no dependency nothing is written.
        dep.collectChangeNotify(
            TRIGGER_SOURCE_SET_FLORAL_BORDER_BUSINESS_DATA
        ) {
            dependency?.floralBorderFilterValue = floralBorderFilterData
        }
    }

    override fun supportFloralBorderFilter(): Boolean {
        val work = dependency?.work ?: return false
        val inputSerial = work.getSerial() ?: return false
        val type = dependency?.work?.getFileRenderParseType() ?: return false
        // A missing work, serial or render parse type returns false before any serial check.
        if (type != FileRenderParseType.PLANE) return false
        // Serial numbers whose fifth character is '7' or '8' support floral borders
        return (inputSerial.length >= 5 && (inputSerial[4] == '7' || inputSerial[4] == '8')) ||
            INSKMPEditSDKMgr.dependency.isSerialInBindNfcList(
                inputSerial
            )
    }

    /**
     * Only onChanged does work here; the before and after hooks just defer to the interface
     * defaults.
     */
    private val editObserver = object : IEditObserver {

        override fun onAfterChanged(sources: Array<EditTriggerSource>) {
            super.onAfterChanged(sources)
        }

        override fun onBeforeChanged(sources: Array<EditTriggerSource>) {
            super.onBeforeChanged(sources)
        }


        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            // Only the first trigger source in the array is matched, and any later entries are
            // ignored.
            when (triggerSource[0]) {
                BasicClipEditMetaData.EDIT_FIELD_STYLE_FILTER.triggerSource -> {
                    dependency ?: return
                    // Rebuilds the border from the current style filter value, which is passed
                    // through even when null.
                    dependency?.floralBorderFilterValue =  INSKMPEditSDKMgr.dependency.getFloralBorderBusinessDataByFilter(dependency?.styleFilterValue)
                }
            }
        }
    }


}

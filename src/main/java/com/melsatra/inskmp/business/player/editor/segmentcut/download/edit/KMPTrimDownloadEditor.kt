/*
 * Resets a project's trim-download edits in two steps. It first replaces both Meishe effect
 * parameter objects with fresh default instances. It then passes the same reset config to every
 * edit metadata entry that also implements the trim-download editor contract.
 */
package com.melsatra.inskmp.business.player.editor.segmentcut.download.edit

import com.melsatra.inskmp.business.player.editor.segmentcut.download.TrimDownloadResetConfig
import com.melsatra.inskmp.business.player.editor.segmentcut.download.dependecy.ITrimDownloadProjectEditDependency
import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigProjectEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams

class KMPTrimDownloadEditor : BaseDefaultConfigProjectEditor<ITrimDownloadProjectEditDependency>(),
    ITrimDownloadEditor {

    override fun resetTrimDownloadDataToDefault(trimDownloadResetConfig: TrimDownloadResetConfig) {
        // If no dependency is bound, the reset does nothing at all.
        val editDependency = dependency ?: return

        editDependency.meisheEffectParamsValue = MeisheEffectParams()
        editDependency.meisheEffectParamsV2Value = KMPMeisheEffectParams()

        // Entries that are not trim-download editors map to null, and the safe call skips them, so
        // the list may mix editor types freely.
        editDependency.editMetaDataListValue.map {
            it as? ITrimDownloadEditor
        }.forEach {
            it?.resetTrimDownloadDataToDefault(trimDownloadResetConfig)
        }
    }

}

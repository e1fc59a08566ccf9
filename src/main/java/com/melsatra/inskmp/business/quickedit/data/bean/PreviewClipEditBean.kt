/*
 * Holds one clip's edit settings for preview: nullable links to related beans, mutable lists of
 * record and trim sections and marks, and plain values such as offset, URL type and durations.
 * deepCopy builds a second instance whose lists and three nested beans are separate from the
 * original's, while other referenced objects stay shared.
 */
package com.melsatra.inskmp.business.quickedit.data.bean

import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardEditData
import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipBean
import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3EditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.KMPHighlightSection
import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * Each construction without explicit ids calls generateUUID for both id and workId. Equality and
 * hashCode cover every constructor property, including the mutable lists, so changing a list or
 * var changes the hashCode.
 */
data class PreviewClipEditBean(
    val id: String = generateUUID(),
    val workId: String = generateUUID(),
    var quickEditClipBean: QuickEditClipBean? = null,
    val highlightSection: KMPHighlightSection? = null,
    var dashBoardEditBean: DashBoardEditData? = null,
    val recordSectionEditBeans: MutableList<RecordSectionEditBean> = mutableListOf(),
    val trimSectionEditBeans: MutableList<TrimSectionEditBean> = mutableListOf(),
    val stabTypeEditBean: StabTypeEditBean = StabTypeEditBean(),
    val offsetType: OffsetType = OffsetType.ORIGINAL,
    val urlType: UrlType = UrlType.URL_ORIGINAL,
    var apeiTrackId: Int = 0,
    var marks: MutableList<Double> = mutableListOf(),
    var hasLoadAnchorData: Boolean = false,
    var underwater3EditBean: Underwater3EditBean = Underwater3EditBean(),
    var styleFilterGroup: Int = 0,
    var invalidDuration: Double = 0.0,
    var aeFilterEditBean: AeFilterEditBean = AeFilterEditBean(),
    var timeWatermarkParam: TimeWatermarkParams? = null,
) : IClipEditBean {

    /**
     * The copy keeps the same id and workId, so it equals the original until either one changes.
     * The lists are new ArrayLists that hold the same element objects. Adding to or removing from
     * one list does not touch the other, but editing an element shows in both.
     */
    fun deepCopy(): PreviewClipEditBean {
        // quickEditClipBean, highlightSection, dashBoardEditBean and stabTypeEditBean are passed
        // as the same references. The three beans built with copy() are separate objects, and a
        // null timeWatermarkParam stays null.
        return PreviewClipEditBean(
            id = this.id,
            workId = this.workId,
            quickEditClipBean = this.quickEditClipBean,
            highlightSection = this.highlightSection,
            dashBoardEditBean = this.dashBoardEditBean,
            recordSectionEditBeans = ArrayList(this.recordSectionEditBeans),
            trimSectionEditBeans = ArrayList(this.trimSectionEditBeans),
            stabTypeEditBean = this.stabTypeEditBean,
            offsetType = this.offsetType,
            urlType = this.urlType,
            apeiTrackId = this.apeiTrackId,
            marks = ArrayList(this.marks),
            hasLoadAnchorData = this.hasLoadAnchorData,
            underwater3EditBean = this.underwater3EditBean.copy(),
            styleFilterGroup = this.styleFilterGroup,
            invalidDuration = this.invalidDuration,
            aeFilterEditBean = this.aeFilterEditBean.copy(),
            timeWatermarkParam = this.timeWatermarkParam?.copy()
        )
    }

}

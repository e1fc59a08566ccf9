/*
 * Contract for editing a clip's mark points, stored as source-video times; adding takes an
 * ITimeConverter so spacing can be checked in edited-media time.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.markpoint

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

interface IMarkPointEditor {

    fun setMarkPointList(markPointList: List<Double>?)
    fun getMarkPointList(): List<Double>?
    fun addMarkPoint(srcTime: Double, timeConverter: ITimeConverter)
    fun supportAddMarkPoint(srcTime: Double, timeConverter: ITimeConverter): Boolean
    fun removeMarkPoint(srcTime: Double)
    fun supportMarkPointEdit(): WorkSupportTypeEnum
}

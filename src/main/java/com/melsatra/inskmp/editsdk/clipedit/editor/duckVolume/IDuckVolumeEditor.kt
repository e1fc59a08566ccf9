/*
 * Contract for switching volume ducking on or off and for reading or setting its data, where the
 * data may be null.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.duckVolume

import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeData

@Deprecated("This interface is deprecated, use IKMPDuckVolumeEditorV2 instead")
interface IDuckVolumeEditor {

    fun isDuckVolumeEnable(): Boolean

    fun setDuckVolumeEnable(isEnable: Boolean)

    fun getDuckVolumeData(): DuckVolumeData?

    fun setDuckVolumeData(duckVolumeData: DuckVolumeData)

}

/*
 * Contract for color-plus: a support check plus a read-write enable flag and intensity.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

interface IKMPColorPlusEditor {

    fun supportColorPlus(): WorkSupportTypeEnum

    var colorPlusEnable: Boolean


    var colorPlusIntensity: Float

}

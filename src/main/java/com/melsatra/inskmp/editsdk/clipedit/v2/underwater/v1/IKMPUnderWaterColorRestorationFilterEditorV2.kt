/*
 * Declares what an underwater colour restoration editor offers: reading and switching the filter
 * on or off, setting its balance and strength, and reporting whether the current work supports it.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

interface IKMPUnderWaterColorRestorationFilterEditorV2 {
    //    -水下复原 V1
    fun isUnderWaterColorRestoration(): Boolean

    fun setUnderWaterColorRestoration(isOn: Boolean)

    fun setUnderWaterColorRestorationFilterBalance(balance: Float)

    fun setUnderWaterColorRestorationFilterStrength(strength: Float)

    fun supportColorRestoreUnderWater(): WorkSupportTypeEnum
}

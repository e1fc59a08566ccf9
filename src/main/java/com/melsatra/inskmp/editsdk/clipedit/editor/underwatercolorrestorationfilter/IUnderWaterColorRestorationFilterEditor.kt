/*
 * Declares the deprecated contract for switching underwater color restoration on or off for a
 * clip, tuning its balance and strength, and reporting whether the current material supports the
 * feature.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.underwatercolorrestorationfilter

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

@Deprecated("This interface is deprecated, use IKMPUnderWaterColorRestorationFilterEditorV2 instead")
interface IUnderWaterColorRestorationFilterEditor {

    /**
     * 是否开启水下矫色
     * @return boolean 是否开启水下矫色
     */
    fun isUnderWaterColorRestoration(): Boolean

    /**
     * 设置水下矫色开启与否
     * @param isOn boolean
     */
    fun setUnderWaterColorRestoration(isOn: Boolean)

    /**
     * 设置水下矫色平衡度。
     */
    fun setUnderWaterColorRestorationFilterBalance(balance: Float)

    /**
     * 设置水下矫色功率
     */
    fun setUnderWaterColorRestorationFilterStrength(strength: Float)

    /**
     * 素材支持水下颜色恢复
     */
    fun supportColorRestoreUnderWater(): WorkSupportTypeEnum

}

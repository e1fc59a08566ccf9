/*
 * Declares the number-plate blurring contract: an on/off flag, a gap-frames count that is set
 * through a method and read back as a nullable value, and a support check that returns a
 * WorkSupportTypeEnum.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

interface INumberPlateBlurringEditor {

    /**
     * 车牌模糊开关状态当前值，无法确定时为 false
     */
    /**
     * 设置车牌模糊开关当前值
     */
    var isNumberPlateBlurringEnabled: Boolean

    /**
     * 设置车牌模糊间隔帧数
     * @param count 间隔帧数，每隔多少帧执行一次
     */
    fun setNumberPlateBlurringGapFramesCount(count: Int)


    /**
     * 车牌模糊间隔帧数当前值，无法确定时空 (null)
     */
    val numberPlateBlurringGapFramesCount: Int?

    /**
     * 当前机位是否是支持车牌模糊功能
     */
    fun supportNumberPlateBlurring(): WorkSupportTypeEnum
}

/*
 * Pairs a Ratio, Ratio.INVALID by default, with a user-choice flag.
 */
package com.melsatra.inskmp.business.quickedit.data.ratio

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio

data class RatioData(
    val ratio: Ratio = Ratio.INVALID,
    val isFromUser: Boolean = false //是否用户手动点击切换
)

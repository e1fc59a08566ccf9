/*
 * Declares the project screen-ratio editor: an inferred default ratio, the selectable ratios and
 * the settable current ratio.
 */
package com.melsatra.inskmp.editsdk.projectedit.v2.screenratio

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio

interface IKMPScreenRatioEditor {
    /**
     * 当前编辑状态下，编辑器默认推断的画面比例
     */
    val screenRatioDefault: Ratio

    /**
     * 比例列表
     */
    val supportScreenRatioList: List<Ratio>

    /**
     * 对外提供的画面比例
     */
    var screenRatio: Ratio
}

/*
 * Reports whether a work supports basic editing, as a support-type value.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.performance

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

interface IKMPPerformanceSupportEditor {
    /**
     * 是否支持基础编辑
     */
    val supportBasicEdit: WorkSupportTypeEnum
}

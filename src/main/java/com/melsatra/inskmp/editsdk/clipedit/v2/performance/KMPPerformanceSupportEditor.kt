/*
 * Decides basic-edit support from the current work alone: a missing work or a high-resolution
 * video is unsupported for performance unless the work is cloud-priority, and every other work is
 * supported. The class is open so a subclass can run its own checks first.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.performance

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.work.v2.isHighResolutionVideo
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud

open class KMPPerformanceSupportEditor : BaseDefaultConfigClipEditor<IClipEditMetaData>(),
    IKMPPerformanceSupportEditor {
    /**
     * With a null work, isPriorityCloud yields null, which is not true, so the result is
     * UNSUPPORTED_FOR_PERFORMANCE; a high-resolution cloud-priority work gives SUPPORTED.
     */
    override val supportBasicEdit: WorkSupportTypeEnum
        get() {
            // 无作品或高分辨率视频，且不是云端优先的作品时不支持
            return if ((work == null || work?.isHighResolutionVideo() == true) && work?.isPriorityCloud() != true) {
                WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE
            } else {
                WorkSupportTypeEnum.SUPPORTED
            }
        }
}

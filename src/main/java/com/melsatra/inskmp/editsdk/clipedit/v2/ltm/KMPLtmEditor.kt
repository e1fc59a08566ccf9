/*
 * Stores the ltm flag in the dependency's lTMFilterEnabledValue, resets it to a false default, and
 * decides whether the current work supports it.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.ltm

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.work.v2.isNonVR3608kVideo
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud
import com.melsatra.inskmp.editsdk.work.v2.isWorkResolutionSupportEdit

class KMPLtmEditor : BaseDefaultConfigClipEditor<IClipEditMetaData>(), IKMPLtmEditor {

    /**
     * While no dependency is attached this reads false and a write is dropped, so a value set
     * before init is lost.
     */
    override var ltmEnable: Boolean
        get() = dependency?.lTMFilterEnabledValue ?: false
        set(isEnable) {
            dependency?.lTMFilterEnabledValue = isEnable
        }

    override val ltmDefaultEnable: Boolean
        get() = false

    override fun resetToDefaultData() {
        super.resetToDefaultData()
        ltmEnable = ltmDefaultEnable
    }

    /**
     * A missing work counts as unsupported; otherwise the work's resolution must support editing,
     * and isNonVR3608kVideo work passes only when isPriorityCloud is also true.
     */
    override fun supportLtm2(): WorkSupportTypeEnum {
        val workV2 = work ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        val isSupport = workV2.isWorkResolutionSupportEdit() &&
                (!workV2.isNonVR3608kVideo() || workV2.isPriorityCloud())
        return if (isSupport) WorkSupportTypeEnum.SUPPORTED else WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
    }
}

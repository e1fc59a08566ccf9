/*
 * Sets beauty parameters on a clip edit dependency and reports whether the beauty filter is
 * available for its work. Both methods read the lateinit reference that init sets, so init has to
 * be called first. When the reference yields null, setting parameters does nothing and the support
 * check returns UNSUPPORTED_FOR_PERFORMANCE.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.beauty

import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.insta.IFeatureEditDependency
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.work.v2.isNonVR3608kVideo
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud
import com.melsatra.inskmp.foundation.log.LogUtil

class BeautyEditor : IBeautyEditor {

    private val tag = "BeautyEditor"

    /**
     * Because this is lateinit, reading it before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var featureEditDependencyRef: EditWeakRef<IFeatureEditDependency>

    fun init(
        featureEditDependency: IFeatureEditDependency
    ) {
        this.featureEditDependencyRef = EditWeakRef(featureEditDependency)
    }

    override fun setBytedBeautyParams(
        bytedBeautyParams: BytedBeautyParams
    ) {
        this.featureEditDependencyRef.get()?.let {
            it.collectChangeNotify(TRIGGER_SOURCE_SET_BEAUTY_PARAMS) {
                // The license check runs inside the collectChangeNotify block, and on failure the
                // early return leaves beautyParamsValue unchanged.
                if (!INSKMPEditSDKMgr.dependency.getBytedLicenseResult()) {
                    LogUtil.e(tag, "Set beauty params failed, byted license not granted.")
                    return@collectChangeNotify
                }
                it.beautyParamsValue = bytedBeautyParams
            }
        }
    }

    override fun supportBeautyFilter(): WorkSupportTypeEnum =
        this.featureEditDependencyRef.get()?.let {
            val work = it.work
            // A work matching isNonVR3608kVideo is refused unless isPriorityCloud is also true,
            // and every other work gets whatever supportBasicEdit returns.
            if (work.isNonVR3608kVideo() && !work.isPriorityCloud()) {
                WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
            } else {
                it.supportBasicEdit()
            }
        } ?: WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE

    companion object {
        val TRIGGER_SOURCE_SET_BEAUTY_PARAMS = EditTriggerSource.createInstance("BeautyEditor.setBytedBeautyParams")
    }

}

/*
 * Stores the clip's stitch type in the edit dependency and derives related flags from it. The
 * default depends on the work's camera type and lens type, and resetToDefaultData writes it back
 * through setStitchType. setStitchType also sets the bottom optical-flow precision, expanded work
 * region and belt intensity alignment values. verifyData fills the preview stitch type only while
 * it is still 0, asking StitchTypeProvider first and falling back to the regular default.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.provider.StitchTypeProvider
import com.melsatra.inskmp.editsdk.work.model.CameraType

class StitchTypeEditor : BaseDefaultConfigClipEditor<IClipEditMetaData>(),
    IStitchTypeEditor {

    private val stitchTypeProvider = StitchTypeProvider()

    override fun resetToDefaultData() {
        setStitchType(getStitchTypeDefault())
    }

    override fun getStitchTypeDefault(): Int {
        val cameraType: String = dependency?.work?.getCameraType() ?: ""
        val cameraTypeEnum = CameraType.getForType(cameraType)
        // For example, a work whose type maps to X4 defaults to 3, while any model outside the
        // list gets 2 when its lens type is 62 and 1 otherwise.
        return when (cameraTypeEnum) {
            CameraType.X3,
            CameraType.X4,
            CameraType.X5,
            CameraType.B2,
            CameraType.C9 -> 3
            else -> {
                if (dependency?.work?.getCameraLensType() == 62) {
                    2
                } else {
                    1
                }
            }
        }
    }

    override fun supportSwitchStitchType(): Boolean {
        return false
    }

    override fun getStitchType(): Int {
        // Reports 0 when no dependency is attached, not the camera-based default.
        return dependency?.stitchTypeValue ?: 0
    }

    override fun setStitchType(stitchType: Int) {
        // Nothing is written without a dependency, so resetToDefaultData does nothing in that case
        // as well.
        val featureEditDependency = dependency ?: return
        val cameraType = featureEditDependency.work.getCameraType()
        val cameraTypeEnum = CameraType.getForType(cameraType)
        val isX3 = cameraTypeEnum in arrayOf(CameraType.X4, CameraType.X5, CameraType.B2, CameraType.C9)
        // isOpticOnly needs one of X4, X5, B2 or C9 together with stitch type 3. For example, X5
        // with 3 sets precision 1 and expansion true, while X5 with 2 sets 0 and false.
        val isOpticOnly = isX3 && stitchType == 3
        featureEditDependency.stitchTypeValue = stitchType
        // 光流时优先采用底部光流拼接
        featureEditDependency.aIFlowBottomOptPrecisionValue = if (isOpticOnly) 1 else 0
        // 指定机型拼接方式为光流拼接时启用拼接输出扩大
        featureEditDependency.expandFlowWorkRegionValue = isOpticOnly

        val workFile = featureEditDependency.work.anchorTargetFile(featureEditDependency.imageIndexValue)
        // When anchorTargetFile returns null for the current image index, the belt intensity flag
        // keeps its previous value.
        if (workFile != null) {
            // 是否启用环形图强度对齐 最安全系数的方式接入，使用前应该确保有二次曝光
            featureEditDependency.beltImgIntensityAdjustOnValue =
                stitchType == 2 && workFile.hasSecondaryExposure()
        }
    }

    override fun verifyData() {
        super.verifyData()
        val featureEditDependency = dependency ?: return
        // Only the unset value 0 is replaced, so a preview stitch type set earlier survives
        // repeated verification.
        if (featureEditDependency.stitchTypeForPreviewValue == 0) {
            featureEditDependency.stitchTypeForPreviewValue = getStitchTypeForPreviewDefault()
        }
    }

    private fun getStitchTypeForPreviewDefault(): Int {
        // 视频且机型不为C9/X5/B2/X4时预览默认拼接方式为1，否则使用拼接方式默认参数
        val pairWorkV2 = work ?: return 0
        return stitchTypeProvider.getStitchTypeForPreviewDefault(pairWorkV2)
            ?: getStitchTypeDefault()
    }
}

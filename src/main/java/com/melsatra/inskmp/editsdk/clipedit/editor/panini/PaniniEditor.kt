/*
 * Decides whether Panini can apply to the current work and, when it does, feeds the edit metadata
 * a key-point provider and a stabilizer flag. Support depends on camera type, file type and
 * capture kind, and applying also needs enablePanini. Each assignment to enablePanini pushes both
 * defaults again. verifyData falls back to a reset when Panini is on but no provider is stored.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.panini

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType

/**
 * Panini 剪辑模式 编辑者
 */
class PaniniEditor : BaseClipEditor<IClipEditMetaData, PaniniEditorConfig>(), IPaniniEditor {

    /**
     * The field is assigned before the defaults are read because both defaults read enablePanini
     * through isApplyPaniniMode. The initializer bypasses this setter, so nothing is pushed until
     * the first assignment.
     */
    override var enablePanini: Boolean = true
        set(value) {
            field = value
            // 重置默认的 稳定需求算法 & 点模型算法
            dependency?.needUpdateStabilizerByPaniniValue = isNeedUpdateStabilizerByPaniniDefault
            // When Panini does not apply, the provider default is null and the provider already
            // stored is left in place. With a null dependency nothing is written.
            modelKeyPointProviderDefault?.let {
                dependency?.modelKeyPointProviderValue = it
            }
        }

    @Deprecated("直接使用 init(editMetadata, PaniniEditorConfig(enablePanini))")
    fun init(editMetadata: BasicClipEditMetaData, enablePanini: Boolean) {
        init(editMetadata, PaniniEditorConfig(enablePanini))
        // Assigning afterwards runs the setter, which pushes the stabilizer flag and provider for
        // the new state.
        this.enablePanini = enablePanini
    }

    override fun resetToDefaultData() {
        // This goes through the setter, so the defaults are pushed again. A work without Panini
        // support still gets no provider written.
        enablePanini = true
    }

    override val modelKeyPointProviderDefault: IModelKeyPointProvider?
        get() {
            val workEntity = work ?: return null
            // Each read builds a fresh provider that captures this work and resolves its limits on
            // every call.
            return if (isApplyPaniniMode()) {
                object : IModelKeyPointProvider {
                    private fun getPaniniLimitConfig(ratio: IntArray, constraint: Constraint?): PaniniLimitConfig {
                        // ratio is read as width at index 0 and height at index 1. VR360 files
                        // select the sphere entries; any other file type selects the non-sphere
                        // ones.
                        return PaniniLimitConfig.getLimitConfig(
                            workEntity.getCameraType(),
                            constraint?.name,
                            workEntity.getFileType() == FileType.VR360,
                            ratio[0],
                            ratio[1]
                        )
                    }

                    override fun getMinFov(ratio: IntArray, constraint: Constraint): Float {
                        return getPaniniLimitConfig(ratio, constraint).minFov
                    }

                    override fun getMinDistance(ratio: IntArray, constraint: Constraint): Float {
                        return getPaniniLimitConfig(ratio, constraint).minDistance
                    }

                    override fun getMaxFov(ratio: IntArray, constraint: Constraint): Float {
                        return getPaniniLimitConfig(ratio, constraint).maxFov
                    }

                    override fun getMaxDistance(ratio: IntArray, constraint: Constraint): Float {
                        return getPaniniLimitConfig(ratio, constraint).maxDistance
                    }

                    override fun isDirectApplyPanini(ratio: IntArray, constraint: Constraint?): Boolean {
                        return getPaniniLimitConfig(ratio, constraint).isDirectApplyPanini
                    }
                }
            } else {
                null
            }
        }

    override val enabledPaniniDefault: Boolean
        get() = supportPaniniMode()

    override fun supportPaniniMode(): Boolean {
        val workEntity = work ?: return false

        val cameraType = CameraType.getForType(workEntity.getCameraType())
        // Example: a FISH_EYE file is accepted only from X5, B2 or C9, while any other camera
        // accepts only VR360 and WIDE_ANGLE files.
        val isSupportedCameraType: Boolean = when (cameraType) {
            CameraType.X5, CameraType.B2, CameraType.C9 -> {
                arrayOf(FileType.VR360, FileType.FISH_EYE, FileType.SPECIAL_SELFIE).contains(
                    workEntity.getFileType()
                )
            }

            else -> {
                arrayOf(FileType.VR360, FileType.WIDE_ANGLE).contains(workEntity.getFileType())
            }
        }
        // 子弹时间不支持 panini
        val isSupportedInputWork = !workEntity.isBulletTime() && (workEntity.isVideo() || (workEntity.isPhoto() && !workEntity.isStitchInside()))

        // Photos stitched inside the camera are excluded, but videos pass regardless of stitching.
        // Both the camera check and the input check must hold.
        return isSupportedCameraType && isSupportedInputWork
    }

    /**
     * 是否应用 Panini 模式
     *
     * @return true：应用了 false：未应用
     */
    private fun isApplyPaniniMode(): Boolean {
        return enablePanini && supportPaniniMode()
    }

    override val isNeedUpdateStabilizerByPaniniDefault: Boolean
        get() {
            val workEntity = work ?: return false
            // Only the WIDE_ANGLE file type requests a stabilizer update, and only while Panini
            // actually applies.
            return isApplyPaniniMode() && (workEntity.getFileType() == FileType.WIDE_ANGLE)
        }

    override fun verifyData() {
        super.verifyData()

        // 当开启 Panini 模式 但无点模型算法时，恢复默认值
        if (enablePanini) {
            // The reset sets enablePanini to true, which writes the provider again when the work
            // supports Panini.
            if (dependency?.modelKeyPointProviderValue == null) {
                resetToDefaultData()
            }
        }
    }
}

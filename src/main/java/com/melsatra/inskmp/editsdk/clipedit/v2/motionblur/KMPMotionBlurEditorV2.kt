/*
 * Exposes a clip's motion blur settings as properties backed by values in the dependency: the
 * filter switch, intensity, spread and the dynamic intensity map. Each setter wraps its write in
 * collectChangeNotify under its own trigger source, so observers can tell which setting changed.
 * The intensity and spread getters replace the stored -1 sentinel with a default, and their
 * setters drop values outside their bounds. supportMotionBlur decides whether the work allows
 * motion blur at all, returning an unsupported reason for some work types.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.motionblur

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.type.StarModeType

/**
 * 运动模糊编辑器
 */
class KMPMotionBlurEditorV2 :
    BaseDefaultConfigClipEditor<IKMPMotionBlurDependency>(),
    IKMPMotionBlurEditorV2 {

        companion object {
            /**
             * Each setter tags its change notification with one of these sources.
             */
            val TRIGGER_SOURCE_SET_MOTION_BLUR = EditTriggerSource.createInstance("set_motion_blur")
            val TRIGGER_SOURCE_SET_MOTION_BLUR_INTENSITY = EditTriggerSource.createInstance("set_motion_intensity")
            val TRIGGER_SOURCE_SET_MOTION_BLUR_SPREAD = EditTriggerSource.createInstance("set_motion_blur_spread")
            val TRIGGER_SOURCE_DYNAMIC_MOTION_BLUR_INTENSITY_MAP = EditTriggerSource.createInstance("dynamic_motion_blur_intensity_map")

            const val DEFAULT_MOTION_BLUR_INTENSITY = 1.0f
            const val DEFAULT_MOTION_BLUR_SPREAD = 0.000151875f
            /**
             * A stored value equal to -1 means the setting is unset, and the getter returns the
             * default instead.
             */
            const val INVALID_MOTION_BLUR_INTENSITY = -1.0f
            const val INVALID_MOTION_BLUR_SPREAD = -1.0f

            const val MIN_ALGORITHM_MOTION_BLUR_INTENSITY = 0.0f

            const val MAX_ALGORITHM_MOTION_BLUR_SPREAD = 2.0f

            /**
             * 推荐动态运动模糊强度
             */
            const val RECOMMEND_DYNAMIC_MOTION_BLUR_INTENSITY = 1.2f

            /**
             * 推荐动态运动模糊柔和度
             */
            const val RECOMMEND_DYNAMIC_MOTION_BLUR_SPREAD = 0.020480001f
        }

    override fun supportMotionBlur(): WorkSupportTypeEnum {
        // A missing work is reported as unsupported for the work, but a missing dependency is
        // reported as unsupported for performance.
        val work = work ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        return when {

            // 运动模糊不支持延时摄影功能类型
            work.isTimeLapse() ||
                work.isPhoto() ||
                work.getStarModeType() == StarModeType.STAR_LAPSE_PHOTO ||
                // 运动模糊不支持子弹模式特效类型
                work.isBulletTime() ||
                // 运动模糊不支持慢速特效类型
                work.getSlowMotionType() != AssetConstants.SlowMotionType.NONE -> {
                WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
            }
            else -> {
                val dependency = dependency ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE
                // For eligible works, the dependency's basic edit support code is passed through
                // unchanged.
                val supportEditCode = dependency.supportBasicEdit
                supportEditCode
            }
        }
    }

    override var motionBlurFilter: Boolean
        get() = dependency?.motionBlurFilterValue ?: false
        set(motionBlur) {
            val dependency = dependency ?: return
            // The write happens inside collectChangeNotify so that observers receive it under
            // TRIGGER_SOURCE_SET_MOTION_BLUR.
            dependency.collectChangeNotify(TRIGGER_SOURCE_SET_MOTION_BLUR) {
                dependency.motionBlurFilterValue = motionBlur
            }
        }

    override var motionBlurIntensity: Float
        get() {
            val dependency = dependency ?: return 0.0f
            // Example: a stored value of -1 returns 1.0. With no dependency, the getter returns 0
            // rather than the default.
            if (dependency.motionBlurIntensityValue == INVALID_MOTION_BLUR_INTENSITY) {
                return motionBlurIntensityDefault
            }
            return dependency.motionBlurIntensityValue
        }
        set(motionBlurIntensity) {
            // Negative values are dropped without notification. Zero is accepted, and there is no
            // upper bound.
            if (motionBlurIntensity < MIN_ALGORITHM_MOTION_BLUR_INTENSITY) {
                return
            }
            val dependency = dependency ?: return
            dependency.collectChangeNotify(TRIGGER_SOURCE_SET_MOTION_BLUR_INTENSITY) {
                dependency.motionBlurIntensityValue = motionBlurIntensity
            }
        }

    override var motionBlurSpread: Float
        get() {
            val dependency = dependency ?: return 0.0f
            if (dependency.motionBlurSpreadValue == INVALID_MOTION_BLUR_SPREAD) {
                return motionBlurSpreadDefault
            }
            return dependency.motionBlurSpreadValue
        }
        set(motionBlurSpread) {
            // Values above 2.0 are dropped, but there is no lower bound. Storing -1 therefore
            // makes the getter return the default spread again.
            if (motionBlurSpread > MAX_ALGORITHM_MOTION_BLUR_SPREAD) {
                return
            }
            val dependency = dependency ?: return
            dependency.collectChangeNotify(TRIGGER_SOURCE_SET_MOTION_BLUR_SPREAD) {
                dependency.motionBlurSpreadValue = motionBlurSpread
            }
        }

    override var dynamicMotionBlurIntensityMap: Map<Int, Float>
        get() {
            // 如果动态运动模糊开关关闭，则返回空强度映射
            if (dependency != null && !dependency!!.dynamicMotionBlurEnableValue) {
                return emptyMap()
            }
            return dependency?.dynamicMotionBlurIntensityMapValue ?: emptyMap()
        }
        set(intensityMap) {
            val dependency = dependency ?: return

            // 如果强度映射没有改变，则不更新
            if (dependency.dynamicMotionBlurIntensityMapValue == intensityMap) {
                return
            }

            dependency.collectChangeNotify(TRIGGER_SOURCE_DYNAMIC_MOTION_BLUR_INTENSITY_MAP) {
                dependency.dynamicMotionBlurIntensityMapValue = intensityMap
            }
        }

    override val motionBlurIntensityDefault: Float
        get() = DEFAULT_MOTION_BLUR_INTENSITY

    override val motionBlurSpreadDefault: Float
        get() = DEFAULT_MOTION_BLUR_SPREAD

    override val recommendDynamicMotionBlurIntensity: Float
        get() = RECOMMEND_DYNAMIC_MOTION_BLUR_INTENSITY

    override val recommendDynamicMotionBlurSpread: Float
        get() = RECOMMEND_DYNAMIC_MOTION_BLUR_SPREAD

}

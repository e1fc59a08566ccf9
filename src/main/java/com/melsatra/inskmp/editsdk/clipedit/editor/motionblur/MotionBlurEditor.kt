/*
 * Reads and writes motion blur settings stored on an IFeatureEditDependency, reached through the
 * ref set up by init. init must run before any other member, or the lateinit fields throw. Every
 * setter wraps its write in collectChangeNotify with its own trigger source, and the getters turn
 * the stored -1 sentinel into the default. When the ref's get() yields null, getters return 0f,
 * setters do nothing and the support check reports UNSUPPORTED_FOR_PERFORMANCE.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.motionblur

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.insta.IFeatureEditDependency
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.type.StarModeType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

@Deprecated(level = DeprecationLevel.WARNING, message = "This interface is deprecated, use KMPMotionBlurEditorV2 instead")
class MotionBlurEditor: IMotionBlurEditor {

    companion object {
        /**
         * Each setter passes one of these trigger sources to collectChangeNotify to tag its
         * change.
         */
        val TRIGGER_SOURCE_SET_MOTION_BLUR = EditTriggerSource.createInstance("set_motion_blur")
        val TRIGGER_SOURCE_SET_MOTION_BLUR_INTENSITY = EditTriggerSource.createInstance("set_motion_intensity")
        val TRIGGER_SOURCE_SET_MOTION_BLUR_SPREAD = EditTriggerSource.createInstance("set_motion_blur_spread")
        const val DEFAULT_MOTION_BLUR_INTENSITY = 1f
        const val DEFAULT_MOTION_BLUR_SPREAD = 0.000151875f
        /**
         * A stored value of -1 means unset, and the getters then return the default instead.
         */
        const val INVALID_MOTION_BLUR_INTENSITY = -1f
        const val INVALID_MOTION_BLUR_SPREAD = -1f
        /**
         * Upper bound for the spread setter; values above it are dropped.
         */
        const val MAX_ALGORITHM_MOTION_BLUR_SPREAD = 2f
        const val MIN_ALGORITHM_MOTION_BLUR_INTENSITY = 0f
    }

    /**
     * Each use calls get() and bails out on null rather than failing.
     */
    private lateinit var featureEditDependencyRef: EditWeakRef<IFeatureEditDependency>
    /**
     * Captured once at init and read directly, so the work-type checks in supportMotionBlur still
     * run when the dependency ref yields null.
     */
    private lateinit var work: IPairWorkV2

    /**
     * Calling init again replaces both the ref and the captured work.
     */
    fun init(featureEditDependency: IFeatureEditDependency) {
        featureEditDependencyRef = EditWeakRef(featureEditDependency)
        work = featureEditDependency.work
    }

    override fun setMotionBlur(motionBlur: Boolean) {
        val featureEditDependency = featureEditDependencyRef.get() ?: return
        featureEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_MOTION_BLUR) {
            featureEditDependency.motionBlurFilterValue = motionBlur
        }
    }

    override var motionBlurIntensity: Float
        get() {
            val featureEditDependency = featureEditDependencyRef.get() ?: return 0f
            // Example: a stored -1 returns 1f, and a stored 0.5 returns 0.5.
            return if (featureEditDependency.motionBlurIntensityValue == INVALID_MOTION_BLUR_INTENSITY) {
                getMotionBlurIntensityDefault()
            } else {
                featureEditDependency.motionBlurIntensityValue
            }
        }
        set(value) {
            // Negative input such as -0.2 is silently ignored, while 0 is accepted and there is no
            // upper bound.
            if (value < 0) {
                return
            }
            val featureEditDependency = featureEditDependencyRef.get() ?: return
            featureEditDependency.collectChangeNotify(MotionBlurEditor.TRIGGER_SOURCE_SET_MOTION_BLUR_INTENSITY) {
                featureEditDependency.motionBlurIntensityValue = value
            }
        }

    override fun getMotionBlurIntensityDefault(): Float {
        return DEFAULT_MOTION_BLUR_INTENSITY
    }

    override var motionBlurSpread: Float
        get() {
            val featureEditDependency = featureEditDependencyRef.get() ?: return 0f
            return if (featureEditDependency.motionBlurSpreadValue == INVALID_MOTION_BLUR_SPREAD) {
                getMotionBlurSpreadDefault()
            } else {
                featureEditDependency.motionBlurSpreadValue
            }
        }
        set(value) {
            // Example: 2.5 is ignored and 2 is accepted. With no lower bound, writing -1 reads
            // back as the default 0.000151875.
            if (value > MAX_ALGORITHM_MOTION_BLUR_SPREAD) {
                return
            }
            val featureEditDependency = featureEditDependencyRef.get() ?: return
            featureEditDependency.collectChangeNotify(MotionBlurEditor.TRIGGER_SOURCE_SET_MOTION_BLUR_SPREAD) {
                featureEditDependency.motionBlurSpreadValue = value
            }
        }

    override fun getMotionBlurSpreadDefault(): Float {
        return DEFAULT_MOTION_BLUR_SPREAD
    }

    override fun supportMotionBlur(): WorkSupportTypeEnum {
        // Time-lapse, photo, star-lapse photo, bullet time and slow-motion works are rejected
        // before the dependency is consulted.
        if (work.isTimeLapse() || work.isPhoto() || work.getStarModeType() == StarModeType.STAR_LAPSE_PHOTO) {
            return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        } else if (work.isBulletTime()) {
            return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        } else if (work.getSlowMotionType() != AssetConstants.SlowMotionType.NONE) {
            return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }
        // Otherwise the answer is whatever supportBasicEdit reports for the dependency.
        val featureEditDependency = featureEditDependencyRef.get() ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE
        val workSupport = featureEditDependency.supportBasicEdit()
        return workSupport
    }
}

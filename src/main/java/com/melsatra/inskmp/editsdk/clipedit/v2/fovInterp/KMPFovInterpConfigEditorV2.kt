/*
 * Builds an FOV interpolation config for a clip from its constraint ratio, dewarp flag and
 * stabilization options, and stores it in the dependency's fovInterpConfigValue. init must run
 * before dewarpValue is used, because init creates the notifying dewarp field from the stored
 * config. initObserver registers an observer that rebuilds the config when the ratio or dewarp
 * field changes. getInterpConfig snaps the ratio, filters constraints by dewarp and turns them
 * into sorted key points. setInterpConfig and resetToDefaultData both store its result.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.isDewarp
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.KeyPoint
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.utils.viewMode.ViewModeUtils
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs

class KMPFovInterpConfigEditorV2 :
    BaseClipEditor<IKMPFovInterpEditDependency, FovInterpEditorConfig>(),
    IKMPFovInterpConfigEditorV2 {

    private val tag = "FovInterpConfigEditor"

    companion object {
        /**
         * setInterpConfig runs its config write inside collectChangeNotify under this trigger
         * source.
         */
        val TRIGGER_SOURCE_SET_FOV_CONFIG =
            EditTriggerSource.createInstance("set_fov_config")

        val EDIT_FIELD_IS_DEWARP = EditFieldType.createInstance<Boolean>("IsDewarp")

        /**
         * These are the width/height pairs that configs are built for; any other ratio is snapped
         * to the nearest of these by aspect value.
         */
        val supportCurveRatioList = listOf(
            intArrayOf(1, 1),
            intArrayOf(16, 9),
            intArrayOf(9, 16),
            intArrayOf(235, 100),
            intArrayOf(4, 3),
            intArrayOf(3, 4)
        )

        /**
         * An empty or non-positive input falls back to 1:1. Example: 21:9 is 2.333, which is 0.017
         * from 235:100 (2.35) and 0.556 from 16:9 (1.778), so 235:100 is chosen.
         */
        fun getRatioNearestFromList(ratio: IntArray): Ratio {
            if (ratio.isEmpty() || !(ratio[0] > 0 && ratio[1] > 0)) return Ratio(1, 1)
            val f0 = ratio[0] * 1f / ratio[1]
            val minListElement = supportCurveRatioList.minByOrNull { abs((it[0] * 1f / it[1]) - f0) }
            return Ratio(minListElement ?: return Ratio(1, 1))
        }
    }

    private val editObserver = object : IEditObserver {
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            // The observer reacts only when the first trigger source is a constraint-ratio or
            // dewarp change, and it skips any change tagged with the override source.
            if (
                (triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_CONSTRAINT_RATIO.triggerSource || triggerSource[0] == EDIT_FIELD_IS_DEWARP.triggerSource)
                && !triggerSource.contains(BasicClipEditMetaData.EDIT_TRIGGER_SOURCE_OVERRIDE)
            ) {
                val dependency = dependency ?: return

                // A missing ratio defaults to 16:9. getInterpConfig runs once here only to check
                // that a config can be built, and setInterpConfig then builds it again.
                val constraintRatio = dependency.constraintRatioValue?.toArray() ?: intArrayOf(16, 9)
                getInterpConfig(constraintRatio, dewarpValue) ?: return

                 constraintRatio.let {
                    setInterpConfig(it, dewarpValue)
                }
            }
        }
    }

    /**
     * init creates this field; reading or writing dewarpValue before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var isDewarp: EditNotifyField<Boolean>

    override var dewarpValue: Boolean
        get() = isDewarp.value
        set(value) {
            isDewarp.value = value
        }

    override fun init(dependency: IKMPFovInterpEditDependency, editorConfig: FovInterpEditorConfig) {
        super.init(dependency, editorConfig)
        (dependency).apply {
            // The field starts from the stored config's dewarp flag, or from false when no config
            // is stored.
            isDewarp = EditNotifyField.createInstance(
                EDIT_FIELD_IS_DEWARP, this, fovInterpConfigValue?.isDewarp ?: false)
        }
    }

    override fun initObserver() {
        super.initObserver()
        dependency?.registerEditObserver(editObserver)
    }
    override fun supportDewarp(): Boolean {
        // Dewarp is supported only when work reports the clip is not stabilized in camera; a null
        // work also gives false.
        return work?.isStabilizedInCamera() == false
    }
    override fun getInterpConfig(constraintRatio: IntArray, isDewarp: Boolean): FovInterpConfig? {
        if (!supportFovInterp()) {
            LogUtil.w(tag, "not support fovInterp")
            return null
        }
        // Example: 1920x1080 snaps to 16:9. Every later step uses the snapped pair, and the method
        // returns null when no Panini FOV range exists for it.
        val ratio = getRatioNearestFromList(constraintRatio).toArray()
        val fovInPanini = ViewModeUtils.getFovInPanini(ratio) ?: kotlin.run {
            return null
        }

        // FlowStateOff is used when there is no dependency or no options value.
        val stabTypeOptions =
            (dependency?.getStabTypeOptionsValue() ?: StabTypeOptions.FlowStateOff)
        val consList = ViewModeUtils.getConstraintResult(
            work, ratio, stabTypeOptions
        ).list
            .run {
                mutableListOf<Constraint>().apply {
                    this@run.forEach {
                        // Without dewarp, only non-dewarp constraints are kept. With dewarp, if
                        // wide_dewarp is recognised as a dewarp name, the list [wide, wide_dewarp,
                        // narrow] keeps wide_dewarp and narrow.
                        if (isDewarp) {
                            if (it.name.isDewarp()) {
                                add(it)
                            } else {
                                //如果有去畸变约束，会被添加，没有去畸变约束，该普通约束也添加
                                if (this@run.map { con -> con.name }.contains("${it.name}_dewarp").not()) {
                                    add(it)
                                }
                            }
                        } else {
                            if (!it.name.isDewarp()) {
                                add(it)
                            }
                        }
                    }
                }
            }

        // If no constraints are left, there are no key points to interpolate, so no config is
        // returned.
        if (consList.size < 1) return null
        // Each constraint adds its default point with its Panini alpha. Only the first constraint
        // also adds its min point with model alpha 1 and its max point with model alpha 0.
        val keyPoints =
            consList.map { KeyPoint(it.defaultFov, it.defaultDistance, it.paniniAlpha) }
                .toMutableList()
            .apply {
                consList[0].let {
                    add(KeyPoint(it.minFov, it.minDistance, modelAlpha = 1f))
                    add(KeyPoint(it.maxFov, it.maxDistance, modelAlpha = 0f))
                }
            }.sortedBy {
                FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                    it.fov, it.distance, ratio[0] * 1f / ratio[1]
                )
            }
        // The start and end Panini FOVs are the first two values returned for the snapped ratio.
        return FovInterpConfig(
            widthRatio = ratio[0],
            heightRatio = ratio[1],
            startYPaniniFov = fovInPanini[0].toFloat(),
            endYPaniniFov = fovInPanini[1].toFloat(),
            isDewarp = isDewarp,
            keyPoints = keyPoints
        )
    }

    override fun setInterpConfig(constraintRatio: IntArray, isDewarp: Boolean) {
        val dependency = dependency ?: return
        // The write runs inside collectChangeNotify under TRIGGER_SOURCE_SET_FOV_CONFIG; if no
        // config can be built, the stored config is left as it was.
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_FOV_CONFIG) {
            getInterpConfig(constraintRatio, isDewarp)?.let {
                dependency.fovInterpConfigValue = it
            }
        }
    }

    /**
     * Resets dewarp to its default and rebuilds the config from the current ratio, or 16:9 if
     * there is none. The config is written directly, not inside collectChangeNotify.
     */
    override fun resetToDefaultData() {
        val dependency = dependency ?: return
        dewarpValue = getDewarpValueDefault()
        getInterpConfig(
            constraintRatio = dependency.constraintRatioValue?.toArray() ?: intArrayOf(16, 9),
            isDewarp = getDewarpValueDefault()
        )?.also {
            dependency.fovInterpConfigValue = it
        }
    }

    private fun getDewarpValueDefault(): Boolean {
        // Dewarp defaults to on only when work's dewarp type equals 2; a null work gives false.
        return work?.getDewarpType() == 2
    }

    override fun supportFovInterp(): Boolean {
        // Legacy mode always turns interpolation off. Otherwise only the four listed parse types
        // support it, and a null work does not.
        return if (editorConfig.useLegacy) {
            false
        } else {
            when(work?.getFileRenderParseType()) {
                FileRenderParseType.DOUBLE_FISH_EYE_PANO,
                FileRenderParseType.EQUIRECTANGULAR_PANO,
                FileRenderParseType.CTBIN,
                FileRenderParseType.CUBE_MAP,
                    -> {
                    true
                }
                else -> {
                    false
                }
            }
        }
    }
}

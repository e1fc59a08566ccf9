/*
 * Builds the field-of-view interpolation config for panoramic clips and stores it on the
 * dependency. A requested ratio is snapped to the nearest supported curve ratio, and constraints
 * are picked by the dewarp flag. Those constraints become key points sorted by real horizontal
 * FOV. init creates the dewarp field and registers the observer, so init must run before
 * dewarpValue is used. After a constraint-ratio or dewarp change, the observer rebuilds the config
 * and writes it through setInterpConfig. resetToDefaultData restores the default dewarp flag and
 * its config.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.fovInterp

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.isDewarp
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.KeyPoint
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.constraint.IConstraintEditDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.utils.viewMode.ViewModeUtils
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs

@Deprecated("This class is deprecated, use KMPFovInterpConfigEditorV2 instead")
class FovInterpConfigEditor : BaseDefaultConfigClipEditor<IConstraintEditDependency>(), IFovInterpConfigEditor {
    /**
     * Reading or writing dewarpValue before init throws, because this field stays unassigned until
     * then.
     */
    private lateinit var isDewarp: EditNotifyField<Boolean>
    private val tag = "FovInterpConfigEditor"

    override fun init(dependency: IConstraintEditDependency) {
        super.init(dependency)
        // Starts from the stored config's dewarp flag, or false when the dependency holds no
        // config.
        isDewarp = EditNotifyField.createInstance(
            EDIT_FIELD_IS_DEWARP,
            dependency,
            dependency.fovInterpConfigValue?.isDewarp ?: false
        )
        dependency.registerEditObserver(editObserver)
    }

    override var dewarpValue: Boolean
        get() = isDewarp.value
        set(value) {
            isDewarp.value = value
        }

    /**
     * Returns null when the file type is unsupported, when no Panini FOV exists for the snapped
     * ratio, or when filtering leaves no constraint.
     */
    override fun getInterpConfig(constraintRatio: IntArray, isDewarp: Boolean): FovInterpConfig? {
        if (!supportFovInterp()) {
            LogUtil.d(tag, "not support fovInterp")
            return null
        }

        // Example: 21:9 (2.333) snaps to 235:100 (2.35), so both width and height of the config
        // come from the snapped ratio, not the input.
        val targetRatio: IntArray = getRatioNearestFromList(constraintRatio).toArray()

        val panoFov =
            ViewModeUtils.getFovInPanini(targetRatio) ?: return null

        val constraintList = ViewModeUtils.getConstraintResult(
            work,
            targetRatio,
            dependency?.getStabTypeOptionsValue() ?: StabTypeOptions.FlowStateOff
        ).list

        val targetList = mutableListOf<Constraint>()
        // With dewarp on, a name passing isDewarp() is kept, and any other name is kept only if no
        // name in the list equals it plus "_dewarp". With dewarp off, only names failing
        // isDewarp() are kept.
        constraintList.forEach {
            when (isDewarp) {
                true -> {
                    if (it.name.isDewarp()) {
                        targetList.add(it)
                        return@forEach
                    }
                    // The name list is rebuilt for every element, so cost grows with the square of
                    // the list size.
                    if (!constraintList.map { it.name }.contains(it.name + "_dewarp")) {
                        targetList.add(it)
                        return@forEach
                    }
                }

                false -> {
                    if (!it.name.isDewarp()) {
                        targetList.add(it)
                        return@forEach
                    }
                }
            }
        }

        if (targetList.size < 1) {
            return null
        }

        // Key points are each kept constraint's default, plus a min and a max bound.
        val config = FovInterpConfig(
            targetRatio[0],
            targetRatio[1],
            panoFov[0].toFloat(),
            panoFov[1].toFloat(),
            isDewarp,
            mutableListOf<KeyPoint>().apply {
                this += targetList.map {
                    KeyPoint(
                        it.defaultFov,
                        it.defaultDistance,
                        it.paniniAlpha
                    )
                }
                // The bounds come only from the first kept constraint, with Panini alpha 1 at the
                // min end and 0 at the max end.
                this += KeyPoint(
                    targetList[0].minFov,
                    targetList[0].minDistance,
                    1f
                )
                this += KeyPoint(
                    targetList[0].maxFov,
                    targetList[0].maxDistance,
                    0f
                )
                //need sort here
            }.sortedBy {
                //先化成真实fov
                val realXFov = FovDistanceUtils.convertCameraYFovAndDistanceToRealXFov(
                    it.fov,
                    it.distance,
                    (targetRatio[0] * 1.0f) / targetRatio[1]
                )
                // Sort key is the horizontal FOV computed from camera Y FOV, distance and
                // width/height aspect. Points with different distances are ordered by what is
                // actually seen.
                realXFov
            },
        )
        LogUtil.e(tag, "isDewarp = $isDewarp config = $config")
        return config
    }

    /**
     * Does nothing without a dependency. A null config leaves the stored config unchanged inside
     * the set_fov_config notify block.
     */
    override fun setInterpConfig(constraintRatio: IntArray, isDewarp: Boolean) {
        val et = dependency ?: return
        et.collectChangeNotify(TRIGGER_SOURCE_SET_FOV_CONFIG) {
            val config = getInterpConfig(constraintRatio, isDewarp)
            if (config != null) {
                et.fovInterpConfigValue = config
            }
        }
    }

    /**
     * Falls back to 16:9 when the dependency has no constraint ratio.
     */
    override fun resetToDefaultData() {
        val of = dependency ?: return
        of.dewarpValue = getDewarpValueDefault()
        getInterpConfig(
            of.constraintRatioValue?.toArray() ?: intArrayOf(16, 9),
            getDewarpValueDefault()
        )?.let { config ->
            of.fovInterpConfigValue = config
        }
    }

    private fun getDewarpValueDefault(): Boolean {
        // Dewarp defaults on only when the work's dewarp type is 2. A null work gives false.
        return work?.getDewarpType() == 2
    }

    /**
     * A null work gives false, so every config request returns null.
     */
    override fun supportFovInterp(): Boolean {
        val support = arrayOf(
            FileRenderParseType.DOUBLE_FISH_EYE_PANO,
            FileRenderParseType.EQUIRECTANGULAR_PANO,
            FileRenderParseType.CTBIN,
            FileRenderParseType.CUBE_MAP,
        ).contains(work?.getFileRenderParseType())
        return support
    }

    companion object {
        val TRIGGER_SOURCE_SET_FOV_CONFIG: EditTriggerSource =
            EditTriggerSource.createInstance("set_fov_config")
        val EDIT_FIELD_IS_DEWARP: EditFieldType<Boolean> =
            EditFieldType.createInstance("IsDewarp")
        val supportCurveRatioList: List<IntArray> = listOf(
            intArrayOf(1, 1),
            intArrayOf(16, 9),
            intArrayOf(9, 16),
            intArrayOf(235, 100),
            intArrayOf(4, 3),
            intArrayOf(3, 4),
        )

        /**
         * Returns 1:1 for an empty array or a non-positive width or height. Example: 3:2 (1.5) is
         * 0.167 from 4:3 and 0.278 from 16:9, so 4:3 wins. On a tie, the earlier list entry wins.
         */
        fun getRatioNearestFromList(ratio: IntArray): Ratio {
            if (ratio.size == 0 || ratio[0] <= 0 || ratio[1] <= 0 || supportCurveRatioList.isEmpty()) {
                return Ratio(1, 1)
            }
            val nearest = supportCurveRatioList.minByOrNull {
                abs((1f * it[0] / it[1]) - (1f * ratio[0] / ratio[1]))
            }
            return nearest?.let { Ratio(it) } ?: Ratio(1, 1)
        }
    }

    private val editObserver = object : IEditObserver {
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            // Reacts only when the first trigger source is the constraint ratio or the dewarp
            // field. Skips any batch carrying the override source.
            if ((triggerSource[0] != BasicClipEditMetaData.EDIT_FIELD_CONSTRAINT_RATIO.triggerSource
                        && triggerSource[0] != EDIT_FIELD_IS_DEWARP.triggerSource)
                || triggerSource.contains(BasicClipEditMetaData.EDIT_TRIGGER_SOURCE_OVERRIDE)
            ) {
                return
            }
            val et = dependency ?: return
            // The config is built once just to test for null, then built again inside
            // setInterpConfig, so nothing is written when no config can be made.
            getInterpConfig(
                et.constraintRatioValue?.toArray() ?: intArrayOf(16, 9),
                et.dewarpValue
            ) ?: return
            setInterpConfig(
                et.constraintRatioValue?.toArray() ?: intArrayOf(16, 9),
                et.dewarpValue
            )
        }
    }
}

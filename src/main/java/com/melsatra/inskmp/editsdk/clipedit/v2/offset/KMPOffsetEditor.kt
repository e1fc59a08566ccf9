/*
 * Keeps the clip's offset type in a notify field that is seeded from the config in init. Its
 * setter writes the derived values into the dependency in one collectChangeNotify batch: blend
 * angle, color adjustment, offset version, converted offset data, and the cold shoe and cooling
 * shell flags. An observer registered in initObserver reacts to cold shoe, URL type, cooling shell
 * and constraint changes by resetting the type or the color adjustment flag. verifyData refreshes
 * offset data for ND filter and pro diving types, and it forces the default type for some camera
 * and accessory pairs. init must run before offsetType is read, because the lateinit field is
 * created there.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.offset

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.getOffsetTypeFromLensOrOffsetState
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.toConvertOptions
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.work.asset.bmg.OffsetConvertOptions
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.cameraTypeObj
import com.melsatra.inskmp.editsdk.work.v2.isOldFileProtocolProject
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPOffsetEditor : BaseClipEditor<IKMPOffsetEditDependency, OffsetTypeEditorConfig>(), IKMPOffsetTypeEditor {

    companion object {
        /**
         * Key passed to the notify field, so changes to it are reported as the "offsetType" edit
         * field.
         */
        val EDIT_FIELD_OFFSET_TYPE =
            EditFieldType.createInstance<OffsetType>("offsetType")
        /**
         * Tags the single batch of dependency writes made by the offsetType setter.
         */
        val TRIGGER_SOURCE_SET_OFFSET_TYPE =
            EditTriggerSource.createInstance("OffsetEditor.setOffsetType")
    }

    private val tag = "OffsetEditor"

    /**
     * Created in init; reading offsetType earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var offsetTypeNotifyField: EditNotifyField<OffsetType>

    override fun init(dependency: IKMPOffsetEditDependency, editorConfig: OffsetTypeEditorConfig) {
        super.init(dependency, editorConfig)
        // Built after super.init so the dependency is set; change notifications go to the
        // dependency, and the config's type is the starting value.
        offsetTypeNotifyField = EditNotifyField.createInstance(
            editFieldType = EDIT_FIELD_OFFSET_TYPE,
            editNotify = dependency,
            initializeValue = editorConfig.offsetType,
        )
    }

    /**
     * The three conversion branches cannot overlap, since each compares the single stored type.
     * Each one rebuilds offset data with its own converter option, and the bypass step at the end
     * can then overwrite everything through the setter.
     */
    override fun verifyData() {
        val dependency = dependency ?: return
        val offsetType = offsetTypeNotifyField.value
        if (offsetType == OffsetType.FILTER_ND16 ||
            offsetType == OffsetType.FILTER_ND32 ||
            offsetType == OffsetType.FILTER_ND64
        ) {
            val work = dependency.work
            val options = OffsetConvertOptions().apply {
                enableND = true
            }
            val newOffsetData = work.getConvertOffsetData(options)
            // The write is skipped when the converted data equals the current value, so an
            // already-valid clip is left unchanged.
            if (dependency.offsetDataValue != newOffsetData) {
                dependency.offsetDataValue = newOffsetData
            }
        }
        if (offsetType == OffsetType.DIVING_WATER_PRO) {
            val work = dependency.work
            val options = OffsetConvertOptions().apply {
                enableDivingWaterPro = true
            }
            val newOffsetData = work.getConvertOffsetData(options)
            if (dependency.offsetDataValue != newOffsetData) {
                dependency.offsetDataValue = newOffsetData
            }
        }
        if (offsetType == OffsetType.DIVING_AIR_PRO) {
            val work = dependency.work
            val options = OffsetConvertOptions().apply {
                enableDivingAirPro = true
            }
            val newOffsetData = work.getConvertOffsetData(options)
            if (dependency.offsetDataValue != newOffsetData) {
                dependency.offsetDataValue = newOffsetData
            }
        }
        // Assigning through the setter recomputes blend angle, color adjustment, version and
        // offset data for the default type.
        if (this.isNeedBypassCache()) {
            this.offsetType = this.offsetTypeDefault
        }
    }

    /**
     * Held in a field so that one fixed instance is passed to registerEditObserver.
     */
    private val editObserver = object : IEditObserver {
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            onTriggerSourceChanged(triggerSource)
        }
    }

    override fun initObserver() {
        val dependency = dependency ?: return
        dependency.registerEditObserver(editObserver)
    }

    /**
     * Goes through the setter, so every derived dependency value is reset along with the type.
     */
    override fun resetToDefaultData() {
        this.offsetType = this.offsetTypeDefault
    }

    /**
     * The getter reads the field directly and has no null guards, unlike the setter.
     */
    override var offsetType: OffsetType
        get() = offsetTypeNotifyField.value

        set(offsetType) {
            // With no dependency or work the setter returns early, and even the new type is not
            // stored.
            val dependency = dependency ?: return
            val work = work ?: return
            // Disabled on every assignment, before and outside the notify batch.
            dependency.floatyStickEnableValue = false

            // Every write inside this lambda is reported under TRIGGER_SOURCE_SET_OFFSET_TYPE.
            dependency.collectChangeNotify(TRIGGER_SOURCE_SET_OFFSET_TYPE) {
                LogUtil.i(tag, "[setOffsetType] value: $offsetType")
                // 设置value
                offsetTypeNotifyField.value = offsetType
                // 设置其他的offset依赖参数
                val options = offsetType.toConvertOptions(work.cameraTypeObj())
                // 冷靴和菜单同时只能其中一个生效
                when (offsetType) {
                    // DIVING_WATER and DIVING_AIR clear both cooling shell and cold shoe.
                    // WATERPROOF clears only cold shoe. The invisible and pro diving types clear
                    // only cooling shell. ORIGINAL and the remaining types touch neither.
                    OffsetType.DIVING_WATER -> {
                        dependency.coolingShellEnabledValue = false
                        dependency.coldShoeModeValue = 0
                    }
                    OffsetType.DIVING_AIR -> {
                        dependency.coolingShellEnabledValue = false
                        dependency.coldShoeModeValue = 0
                    }
                    OffsetType.WATERPROOF -> {
                        dependency.coldShoeModeValue = 0
                    }
                    OffsetType.DIVING_INVISIBLE_WATER, OffsetType.DIVING_INVISIBLE_AIR, OffsetType.DIVING_WATER_PRO, OffsetType.DIVING_AIR_PRO -> {
                        dependency.coolingShellEnabledValue = false
                    }
                    else -> {}
                }

                // Computed here but applied only if the URL type is not AI raw, which is checked
                // further down.
                val newIsColorAdjustEnabled = getColorAdjustEnabled(offsetType)
                // Old-protocol files use a fixed angle per type. Diving and waterproof get
                // 4°, about 0.0698 rad. Protector (fasten) and micro get 3°, or 4° on X3. Any other type
                // gets -1, which is not converted. Newer files convert their stored blendAngle
                // from degrees.
                val newBlendAngle = if (work.isOldFileProtocolProject(0)) {
                    when (offsetType) {
                        OffsetType.DIVING_WATER,
                        OffsetType.DIVING_AIR,
                        OffsetType.DIVING_WATER_PRO,
                        OffsetType.DIVING_AIR_PRO,
                        OffsetType.WATERPROOF,
                        -> {
                            4.0.degreesToRadians().toFloat()
                        }
                        OffsetType.PROTECTOR_FASTEN,
                        OffsetType.MICRO,
                        -> {
                            // Example: PROTECTOR_FASTEN on an old-protocol X3 file gives 4°; on
                            // any other camera it gives 3°, about 0.0524 rad.
                            if (work.cameraTypeObj() == CameraType.X3) {
                                4.0.degreesToRadians().toFloat()
                            } else {
                                3.0.degreesToRadians().toFloat()
                            }
                        }
                        else -> {
                            -1f
                        }
                    }
                } else {
                    (work.getBlendAngle().toDouble()).degreesToRadians().toFloat()
                }
                LogUtil.i(tag, "blendAngle new value: $newBlendAngle")
                // Written on every assignment, including the -1 value for types without a fixed
                // angle.
                dependency.blendAngleValue = newBlendAngle
                LogUtil.i(
                    tag,
                    "isColorAdjustEnabled new value: $newIsColorAdjustEnabled"
                )

                // The check compares references, and AI raw URLs keep their existing color
                // adjustment flag.
                if (dependency.urlType !== UrlType.URL_AI_RAW) {
                    dependency.colorAdjustEnabledValue = newIsColorAdjustEnabled
                }

                // The same constant version is stamped on every assignment.
                dependency.offsetVersionValue = this.offsetVersion

                // Written last, from options built from the new type and the camera type, so it
                // replaces whatever verifyData stored.
                dependency.offsetDataValue = work.getConvertOffsetData(options)
            }
        }

    /**
     * Looks up the camera through CameraType.getForType(getCameraType()), not cameraTypeObj.
     * Example: ONEX2 with PROTECTOR_FASTEN gives true, while ONEX with PROTECTOR_FASTEN gives
     * false. Missing work gives false.
     */
    private fun getColorAdjustEnabled(offsetType: OffsetType): Boolean {
        val work = work ?: return false
        when (CameraType.getForType(work.getCameraType())) {
            CameraType.ONEX -> {
                // onex仅防水可以，其余不可以
                return when (offsetType) {
                    OffsetType.WATERPROOF -> true
                    else -> false
                }
            }
            CameraType.ONERS, CameraType.DRONE, CameraType.AKIKO -> {
                // 一代只有弹簧支架才可以
                return when (offsetType) {
                    // These cameras also require the work's lens type to equal 0x21.
                    OffsetType.PROTECTOR_FASTEN -> work.getCameraLensType() == 0x21
                    else -> false
                }
            }
            CameraType.ONEX2 -> {
                // onex2 仅弹簧支架可以
                return when (offsetType) {
                    OffsetType.PROTECTOR_FASTEN -> true
                    else -> false
                }
            }
            else -> Unit
        }
        // Reached for every camera type not listed above, so they never enable color adjustment.
        return false
    }

    /**
     * Example: a panoramic X4 work with an offset takes its type from the lens or the stored
     * offset state. The same work as an UNPANORAMA file, without an offset, or with no work at all
     * gets ORIGINAL.
     */
    override val offsetTypeDefault: OffsetType
        get() {
            val work = work ?: return OffsetType.ORIGINAL
            if (work.cameraTypeObj() in arrayOf(
                    CameraType.X3,
                    CameraType.X4,
                    CameraType.X5,
                    CameraType.B2,
                    CameraType.C9,
                    CameraType.IAC3,
                    CameraType.TC4,
                ) && work.getFileType() != FileType.UNPANORAMA && work.hasOffset()
            ) {
                // The log line reads offset state and the work name only for diagnostics; the
                // returned type comes from the call below.
                LogUtil.d(
                    tag,
                    "have offset state, direct select ${work.getOffsetState()} in cameraType ${work.cameraTypeObj()}, name=${work.name}"
                )
                return work.getOffsetTypeFromLensOrOffsetState()
            }
            return OffsetType.ORIGINAL
        }

    /**
     * Returns every enum entry and does no filtering by camera or file.
     */
    override fun supportOffsetTypeList(): List<OffsetType> {
        return OffsetType.entries
    }

    /**
     * Every check reads only triggerSource[0]; an empty array throws when indexed.
     */
    private fun onTriggerSourceChanged(triggerSource: Array<EditTriggerSource>) {
        val dependency = dependency ?: return
        val work = work ?: return
        // 冷靴打开后，offsetType设置为ORIGINAL
        if (triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_COLD_SHOE_MODE.triggerSource &&
            dependency.coldShoeModeValue != 0
        ) {
            LogUtil.i(tag, "cold shoe mode change to on, set offset type to original")
            // ORIGINAL falls into the setter's else branch, so the cold shoe mode that was just
            // turned on is left as it is.
            this.offsetType = OffsetType.ORIGINAL
        }

        // UrlType改变会影响启用色彩调整
        if (triggerSource[0] == KMPUrlTypeEditor.TRIGGER_SOURCE_SET_URL_TYPE && dependency.urlType !== UrlType.URL_AI_RAW) {
            // Recomputes from the stored type without calling the setter, so no other dependency
            // value is rewritten.
            val isColorAdjustEnabled = getColorAdjustEnabled(offsetTypeNotifyField.value)
            LogUtil.i(tag, "url type changed, update color adjust value to $isColorAdjustEnabled")
            dependency.colorAdjustEnabledValue = isColorAdjustEnabled
        }

        // 冷却壳一旦开启，则清空潜水隐形模式
        if (triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_COOLING_SHELL_ENABLED.triggerSource) {
            // Only turning the shell on acts here, and only the two invisible diving types are
            // reset; every other type is kept.
            if (dependency.coolingShellEnabledValue) {
                when {
                    offsetTypeNotifyField.value === OffsetType.DIVING_INVISIBLE_WATER -> {
                        this.offsetType = OffsetType.ORIGINAL
                    }
                    offsetTypeNotifyField.value === OffsetType.DIVING_INVISIBLE_AIR -> {
                        this.offsetType = OffsetType.ORIGINAL
                    }
                }
            }
        }

        // go3s 夹具不同，机体会变化
        if (triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_CONSTRAINT.triggerSource &&
            dependency.constraintValue != null
        ) {
            // GO3S only: a constraint named "SuperBaby" selects MICRO, and any other name selects
            // ORIGINAL.
            if (CameraType.getForType(work.getCameraType()) == CameraType.GO3S) {
                this.offsetType = when (dependency.constraintValue?.name) {
                    "SuperBaby" -> OffsetType.MICRO
                    else -> OffsetType.ORIGINAL
                }
            }
        }
    }

    // 这些特征机型不需要使用缓存的offsetType，需要强制使用OffsetTypeDefault去重新设置
    private fun isNeedBypassCache(): Boolean {
        // True only for IAC3 or TC4 with an accessory type in the listed set. For example, TC4
        // with accessory 8 gives true, TC4 with 5 gives false, and missing work gives false.
        val work = work ?: return false
        return work.cameraTypeObj() in listOf(
            CameraType.IAC3,
            CameraType.TC4
        ) && work.getLensAccessoryType() in arrayOf(3, 4, 8, 9, 10, 11, 12)
    }

    /**
     * Fixed value that the setter writes to offsetVersionValue on every assignment.
     */
    private val offsetVersion: Int
        get() = 6
}

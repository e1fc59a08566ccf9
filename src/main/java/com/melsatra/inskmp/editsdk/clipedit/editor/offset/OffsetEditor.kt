/*
 * Keeps a clip's lens-accessory offset choice and pushes its effects onto an edit dependency: the
 * converted offset data, the blend angle, the color-adjust flag, the offset version and the
 * cooling-shell flag. init must run first, since it fills the lateinit work, dependency reference
 * and offset-type field, resyncs stored offset data for some accessory types, and then attaches
 * editObserver. From then on, setOffsetType writes all derived values inside one
 * collectChangeNotify batch. The observer reacts to cold-shoe, URL-type, cooling-shell and
 * constraint changes by resetting the type or refreshing color adjust. setOffset is a separate
 * path that builds a SetAccessoriesReqParam from a given work and also replaces the stored work.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.offset

import com.melsatra.inskmp.coremediasdk.renderReqParams.SetAccessoriesReqParam
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType.*
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlTypeEditor
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.work.asset.bmg.OffsetConvertOptions
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.cameraTypeObj
import com.melsatra.inskmp.foundation.log.LogUtil

class OffsetEditor : IOffsetEditor {

    private val tag = "OffsetEditor"

    /**
     * Held weakly, so setOffsetType and onTriggerSourceChanged return silently once the dependency
     * has been collected.
     */
    private lateinit var offsetEditDependencyRef: EditWeakRef<IOffsetEditDependency>

    /**
     * Taken from the dependency in init and replaced by setOffset; getColorAdjustEnabled and
     * offsetTypeDefault read it, so calling them before either has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var work: IPairWorkV2
    /**
     * A notifying field keyed by EDIT_FIELD_OFFSET_TYPE; its value is nullable, as offsetTypeValue
     * exposes it.
     */
    private lateinit var offsetType: EditNotifyField<OffsetType>

    /**
     * Must run before any other member is used; the given offsetType becomes the field's initial
     * value without going through setOffsetType, so blend angle and color adjust are not
     * recomputed here.
     */
    fun init(
        offsetEditDependency: IOffsetEditDependency,
        offsetType: OffsetType
    ) {
        this.offsetEditDependencyRef =
            EditWeakRef(offsetEditDependency)
        this.work = offsetEditDependency.work
        this.offsetType = EditNotifyField.createInstance(
            EDIT_FIELD_OFFSET_TYPE,
            offsetEditDependency,
            offsetType
        )
        // Keep the stored offset data in line with the converted data of these accessories
        if (offsetType == FILTER_ND16 || offsetType == FILTER_ND32 || offsetType == FILTER_ND64) {
            // Assigns only when the converted data differs, so a matching stored value is left as
            // is.
            val workData = offsetEditDependency.work.getConvertOffsetData(
                OffsetConvertOptions().apply { enableND = true }
            )
            if (offsetEditDependency.offsetDataValue != workData) {
                offsetEditDependency.offsetDataValue = workData
            }
        }
        if (offsetType == DIVING_WATER_PRO) {
            // Same resync for the Pro diving types, each with its own single option flag rather
            // than the camera-dependent options that setOffsetType builds through
            // toConvertOptions.
            val workData = offsetEditDependency.work.getConvertOffsetData(
                OffsetConvertOptions().apply { enableDivingWaterPro = true }
            )
            if (offsetEditDependency.offsetDataValue != workData) {
                offsetEditDependency.offsetDataValue = workData
            }
        }
        if (offsetType == DIVING_AIR_PRO) {
            val workData = offsetEditDependency.work.getConvertOffsetData(
                OffsetConvertOptions().apply { enableDivingAirPro = true }
            )
            if (offsetEditDependency.offsetDataValue != workData) {
                offsetEditDependency.offsetDataValue = workData
            }
        }
        // Registration comes last, so the offset-data writes above happen before editObserver is
        // attached.
        offsetEditDependency.registerEditObserver(editObserver)
    }

    /**
     * Going through setOffsetType means the default also turns off the floaty stick and recomputes
     * blend angle, color adjust and offset data.
     */
    fun resetToDefaultData() {
        setOffsetType(offsetTypeDefault)
    }

    override val offsetTypeValue: OffsetType? get() {
        return offsetType.value
    }

    override fun setOffsetType(offsetType: OffsetType) {
        val offsetEditDependency = offsetEditDependencyRef.get() ?: return
        // Written before and outside the change-notify batch below.
        offsetEditDependency.floatyStickEnableValue = false

        // Every write in this block is collected under TRIGGER_SOURCE_SET_OFFSET_TYPE.
        offsetEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_OFFSET_TYPE) {
            LogUtil.i(tag, "[setOffsetType] value: $offsetType")
            this.offsetType.value = offsetType

            val offsetConvertOptions = offsetType.toConvertOptions(work.cameraTypeObj())
            // Choosing any of the six diving types turns the cooling shell off; the reverse rule
            // is in onTriggerSourceChanged, where enabling the shell drops the invisible diving
            // types back to ORIGINAL.
            when (offsetType) {
                DIVING_WATER,
                DIVING_AIR,
                DIVING_INVISIBLE_WATER,
                DIVING_INVISIBLE_AIR,
                DIVING_WATER_PRO,
                DIVING_AIR_PRO -> offsetEditDependency.coolingShellEnabledValue = false

                else -> Unit
            }

            val isColorAdjustEnable = getColorAdjustEnabled(offsetType)
            // Old-protocol projects get a fixed angle per type: 4° (about 0.0698 rad) for the
            // diving and fasten/adhere types, and for A/S/average 4° on X3 but 3° (about 0.0524
            // rad) elsewhere. Any other type, e.g. ORIGINAL, gets -1f. Newer projects convert the
            // work's stored degrees to radians.
            val blendAngleF: Float =
                if (offsetEditDependency.isOldFileProtocolProject) {
                    when (offsetType) {
                        DIVING_WATER,
                        DIVING_AIR,
                        DIVING_INVISIBLE_WATER,
                        DIVING_INVISIBLE_AIR,
                        PROTECTOR_FASTEN,
                        PROTECTOR_ADHERE -> 4.0.degreesToRadians().toFloat()

                        PROTECTOR_A,
                        PROTECTOR_S,
                        PROTECTOR_AS_AVERAGE -> work.cameraTypeObj().run {
                            if (this == CameraType.X3) 4.0.degreesToRadians().toFloat()
                            else 3.0.degreesToRadians().toFloat()
                        }

                        else -> -1f
                    }
                } else {
                    (work.getBlendAngle().toDouble()).degreesToRadians().toFloat()
                }

            LogUtil.i(tag, "blendAngle new value: $blendAngleF")
            offsetEditDependency.blendAngleValue = blendAngleF
            LogUtil.i(tag, "isColorAdjustEnabled new value: $isColorAdjustEnable")
            // URL_AI_RAW projects keep their current color-adjust value untouched.
            if (offsetEditDependency.urlType != UrlType.URL_AI_RAW) {
                offsetEditDependency.colorAdjustEnabledValue = isColorAdjustEnable
            }
            // Always the fixed offsetVersion, 6.
            offsetEditDependency.offsetVersionValue = this.offsetVersion
            // Computed last, from the options derived from the new type and the work's camera
            // type.
            offsetEditDependency.offsetDataValue =
                work.getConvertOffsetData(convertOptions = offsetConvertOptions)
        }
    }

    /**
     * Builds the render request for the given type without touching the dependency, but it does
     * overwrite this.work with the passed work.
     */
    fun setOffset(
        work: IPairWorkV2,
        offsetType: OffsetType,
        coolingClipEnable: Boolean
    ): SetAccessoriesReqParam {
        LogUtil.i(
            tag,
            "setOffsetType, offsetType is ${offsetType.value}, coolingClipEnable is $coolingClipEnable"
        )
        // prepare offset convert options
        LogUtil.i(tag, "offsetConvertOptions")
        // Maps each type to one option flag. DIVING_INVISIBLE_WATER on X5, B2 or C9 reuses
        // enableDivingWater, while other cameras get enableDivingWaterV2; the air variant follows
        // the same pattern.
        val offsetConvertOptions =
            when (offsetType) {
                DIVING_WATER -> OffsetConvertOptions().apply {
                    enableDivingWater = true
                }

                DIVING_AIR -> OffsetConvertOptions().apply {
                    enableDivingAir = true
                }

                DIVING_INVISIBLE_WATER -> {
                    if (work.cameraTypeObj() in arrayOf(CameraType.X5, CameraType.B2, CameraType.C9)) {
                        OffsetConvertOptions().apply {
                            enableDivingWater = true
                        }
                    } else {
                        OffsetConvertOptions().apply {
                            enableDivingWaterV2 = true
                        }
                    }
                }

                DIVING_INVISIBLE_AIR -> {
                    if (work.cameraTypeObj() in arrayOf(CameraType.X5, CameraType.B2, CameraType.C9)) {
                        OffsetConvertOptions().apply {
                            enableDivingAir = true
                        }
                    } else {
                        OffsetConvertOptions().apply {
                            enableDivingAirV2 = true
                        }
                    }
                }

                DIVING_WATER_PRO -> OffsetConvertOptions().apply {
                    enableDivingWaterPro = true
                }

                DIVING_AIR_PRO -> OffsetConvertOptions().apply {
                    enableDivingAirPro = true
                }

                PROTECTOR_FASTEN -> OffsetConvertOptions().apply {
                    enableProtectiveShell = true
                }

                PROTECTOR_ADHERE -> OffsetConvertOptions().apply {
                    enableProtectiveShellSphere = true
                }

                // B2 and C9 map A to the plastic shell and S to the glass shell; other cameras map
                // A to the sphere shell and S to the standard shell.
                PROTECTOR_A -> OffsetConvertOptions().apply {
                    if (work.cameraTypeObj() == CameraType.B2 || work.cameraTypeObj() == CameraType.C9) {
                        enablePlasticProtectiveShell = true
                    } else {
                        enableProtectiveShellSphere = true
                    }
                }

                PROTECTOR_S -> OffsetConvertOptions().apply {
                    if (work.cameraTypeObj() == CameraType.B2 || work.cameraTypeObj() == CameraType.C9) {
                        enableGlassProtectiveShell = true
                    } else {
                        enableProtectiveShell = true
                    }
                }

                PROTECTOR_AS_AVERAGE -> OffsetConvertOptions().apply {
                    enableAverageShell = true
                }

                // Default options with no flag set.
                ORIGINAL -> OffsetConvertOptions()

                WATERPROOF -> OffsetConvertOptions().apply {
                    enableWaterProof = true
                }

                // All four ND strengths share the single enableND flag.
                FILTER_ND16,
                FILTER_ND32,
                FILTER_ND64,
                FILTER_ND128 -> OffsetConvertOptions().apply {
                    enableND = true
                }

                MICRO -> OffsetConvertOptions().apply {
                    enableMicro = true
                }

                WIDE_ANGLE -> OffsetConvertOptions().apply {
                    enableWideAngle = true
                }

                MICRO_50 -> OffsetConvertOptions().apply {
                    enableMicro50MM = true
                }

                MICRO_116 -> OffsetConvertOptions().apply {
                    enableMicro116MM = true
                }

                MICRO_215 -> OffsetConvertOptions().apply {
                    enableMicro215MM = true
                }

                MICRO_380 -> OffsetConvertOptions().apply {
                    enableMicro380MM = true
                }
            }
        LogUtil.i(tag, "offsetConvertOptions finish")
        // Must precede getColorAdjustEnabled, which reads this.work; moved later, the check would
        // use the previous work or throw if none was set.
        this.work = work

        val isColorAdjustEnable = getColorAdjustEnabled(offsetType)
        LogUtil.i(tag, "getColorAdjustEnabled")

        // Derived here from a fixed camera list instead of the dependency's
        // isOldFileProtocolProject, since this path does not use the dependency.
        val isOldFileProtocolProject = when (CameraType.getForType(work.getCameraType())) {
            CameraType.ONE,
            CameraType.ONEX,
            CameraType.ONEX2,
            CameraType.EVO,
            CameraType.AKIKO,
            CameraType.GO,
            CameraType.GO2,
            CameraType.NANOS,
            CameraType.ONERS,
            CameraType.DRONE,
            CameraType.X3,
            CameraType.X4,
            CameraType.GO3,
            CameraType.GO3S,
            CameraType.IAC1,
            CameraType.IAC2,
            CameraType.IAC3 -> true

            else -> false
        }
        LogUtil.i(tag, "isOldFileProtocolProject")
        // Same angle table as setOffsetType, so both paths give e.g. 3° in radians for PROTECTOR_S
        // on a non-X3 old-protocol camera.
        val blendAngleF: Float =
            if (isOldFileProtocolProject) {
                when (offsetType) {
                    DIVING_WATER,
                    DIVING_AIR,
                    DIVING_INVISIBLE_WATER,
                    DIVING_INVISIBLE_AIR,
                    PROTECTOR_FASTEN,
                    PROTECTOR_ADHERE -> 4.0.degreesToRadians().toFloat()

                    PROTECTOR_A,
                    PROTECTOR_S,
                    PROTECTOR_AS_AVERAGE -> work.cameraTypeObj().run {
                        if (this == CameraType.X3) 4.0.degreesToRadians().toFloat()
                        else 3.0.degreesToRadians().toFloat()
                    }

                    else -> -1f
                }
            } else {
                // Stored in degrees and converted to radians, as in setOffsetType.
                (work.getBlendAngle().toDouble()).degreesToRadians().toFloat()
            }
        LogUtil.i(tag, "blendAngle new value: $blendAngleF")

        LogUtil.i(tag, "isColorAdjustEnabled new value: $isColorAdjustEnable")

        // Argument order: options, the caller's cooling-clip flag, a fixed false, color adjust,
        // blend angle, then the offset data converted with the same options.
        return SetAccessoriesReqParam(
            offsetConvertOptions,
            coolingClipEnable,
            false,
            isColorAdjustEnable,
            blendAngleF,
            work.getConvertOffsetData(offsetConvertOptions)
        )
    }

    /**
     * True only for ONEX with WATERPROOF, ONEX2 with PROTECTOR_FASTEN, or AKIKO/ONERS/DRONE with
     * PROTECTOR_FASTEN and lens type 0x21; e.g. ONEX2 with WATERPROOF gives false, and every other
     * camera gives false.
     */
    private fun getColorAdjustEnabled(offsetType: OffsetType): Boolean {
        return when (CameraType.getForType(work.getCameraType())) {
            CameraType.ONEX ->
                offsetType in arrayOf(WATERPROOF)

            CameraType.ONEX2 ->
                offsetType in arrayOf(PROTECTOR_FASTEN)

            CameraType.AKIKO,
            CameraType.ONERS,
            CameraType.DRONE ->
                offsetType in arrayOf(PROTECTOR_FASTEN) && work.getCameraLensType() == 0x21

            else -> false
        }
    }

    /**
     * For the seven hybrid camera types on a file that is not UNPANORAMA, a work with a recorded
     * offset takes its type from lens or offset state. Everything else falls to ORIGINAL, e.g. an
     * X4 panorama with no offset.
     */
    override val offsetTypeDefault: OffsetType get() {
        val hybridCameraType = arrayOf(CameraType.X3, CameraType.X4, CameraType.X5, CameraType.B2, CameraType.C9, CameraType.IAC3,CameraType.TC4)
        if (work.cameraTypeObj() in hybridCameraType && work.getFileType() != FileType.UNPANORAMA) {
            if (work.hasOffset()) {
                LogUtil.d(
                    tag,
                    "have offset state, direct select ${work.getOffsetState()} in cameraType ${work.cameraTypeObj()}, name=${work.name}"
                )
                return work.getOffsetTypeFromLensOrOffsetState()
            }
        }
        return ORIGINAL
    }

    /**
     * Reads only element 0 of triggerSource, so an empty array throws. The four checks are
     * independent ifs and could each call setOffsetType.
     */
    private fun onTriggerSourceChanged(triggerSource: Array<EditTriggerSource>) {
        val offsetEditDependency = this.offsetEditDependencyRef.get() ?: return
        // 当冷靴为开启时，Offset为无Offset模式
        if (triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_COLD_SHOE_MODE.triggerSource) {
            // Any nonzero cold-shoe mode counts as on.
            if (offsetEditDependency.coldShoeModeValue != 0) {
                LogUtil.i(tag, "cold shoe mode change to on, set offset type to original")
                setOffsetType(ORIGINAL)
            }
        }
        if (triggerSource[0] == UrlTypeEditor.TRIGGER_SOURCE_SET_URL_TYPE) {
            // 根据UrlType来判断是否显示色彩调节控件
            if (offsetEditDependency.urlType != UrlType.URL_AI_RAW) {
                // Recomputed from the current type, since the URL type decides whether the value
                // may be written at all.
                val isColorAdjustEnable = getColorAdjustEnabled(offsetType.value)
                LogUtil.i(tag, "url type changed, update color adjust value to $isColorAdjustEnable")
                offsetEditDependency.colorAdjustEnabledValue = isColorAdjustEnable
            }
        }
        if (triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_COOLING_SHELL_ENABLED.triggerSource) {
            if (offsetEditDependency.coolingShellEnabledValue) {
                // Invisible diving types fall back to original when the cooling shell is enabled
                if (offsetType.value == DIVING_INVISIBLE_WATER) {
                    setOffsetType(ORIGINAL)
                } else if (offsetType.value == DIVING_INVISIBLE_AIR) {
                    setOffsetType(ORIGINAL)
                }
            }
        }
        // Only GO3S reacts to a non-null constraint: the constraint named "SuperBaby" selects
        // MICRO, and any other name selects ORIGINAL.
        if (triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_CONSTRAINT.triggerSource) {
            if (offsetEditDependency.constraintValue != null) {
                if (CameraType.getForType(work.getCameraType()) == CameraType.GO3S) {
                    // This local shadows the offsetType field inside this block.
                    val offsetType =
                        if (offsetEditDependency.constraintValue?.name == "SuperBaby") OffsetType.MICRO else OffsetType.ORIGINAL
                    setOffsetType(offsetType)
                }
            }
        }
    }

    /**
     * A constant getter; setOffsetType copies it into offsetVersionValue.
     */
    private val offsetVersion: Int
        get() = 6

    companion object {
        /**
         * Key under which the offset-type field is created and notified.
         */
        val EDIT_FIELD_OFFSET_TYPE: EditFieldType<OffsetType> = EditFieldType.createInstance("offsetType")

        // setOffsetType operation
        val TRIGGER_SOURCE_SET_OFFSET_TYPE =
            EditTriggerSource.createInstance("OffsetEditor.setOffsetType")
    }

    /**
     * Initialized at construction, so it already exists when init registers it, even though it is
     * declared after init.
     */
    private val editObserver = object : IEditObserver {
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            this@OffsetEditor.onTriggerSourceChanged(triggerSource)
        }
    }

}

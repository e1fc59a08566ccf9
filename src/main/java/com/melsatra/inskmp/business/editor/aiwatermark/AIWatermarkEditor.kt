/*
 * Keeps an on/off flag for an AI watermark on a clip and builds the filter effect that draws it
 * over a trimmed section. init must run before anything else, because it fills the lateinit isOn
 * from the config and passes the dependency as the notify target. After that, setAIWatermarkIsOn
 * and isAIWatermarkOn both go through that EditNotifyField.
 */
package com.melsatra.inskmp.business.editor.aiwatermark

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSFilterEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectType
import com.melsatra.inskmp.editsdk.utils.generateUUID

internal class AIWatermarkEditor : BaseClipEditor<IAIWatermarkEditorDependency, AIWatermarkEditorConfig>(), IAIWatermarkEditor, IAIWatermarkProvider {

    companion object {
        private const val TAG = "AIWatermarkEditor"
        /**
         * Public Boolean field key that isOn is created with, so other code can refer to the same
         * field.
         */
        val EDIT_FIELD_AI_WATER_MARK_ON = EditFieldType.createInstance<Boolean>("ai_water_mark_on")
    }

    private lateinit var isOn: EditNotifyField<Boolean>

    override fun init(dependency: IAIWatermarkEditorDependency, editorConfig: AIWatermarkEditorConfig) {
        super.init(dependency, editorConfig)
        isOn = EditNotifyField.createInstance(
            editFieldType = EDIT_FIELD_AI_WATER_MARK_ON,
            editNotify = dependency,
            initializeValue = editorConfig.isOn,
        )
    }

    override fun supportAIWatermark(): WorkSupportTypeEnum {
        return WorkSupportTypeEnum.SUPPORTED
    }

    override fun setAIWatermarkIsOn(isOn: Boolean) {
        this.isOn.value = isOn
    }

    override fun isAIWatermarkOn(): Boolean {
        return this.isOn.value
    }

    /**
     * Each call makes a new uuid, so two calls on one section give two distinct effects. The
     * package id comes from the global SDK manager rather than this editor's dependency. The
     * effect's span copies the trimSection start and end.
     */
    override fun createAIWatermarkImplParams(trimSection: Section): KMPMSFilterEffect {
        return KMPMSFilterEffect(
            uuid = generateUUID(),
            packageUuid = INSKMPEditSDKMgr.getDependency().getAIWaterMeisheEffectPackageUUid(),
            type = KMPMeisheEffectType.AI_WATER_MARK,
            endTimeInMs = trimSection.end,
            startTimeInMs = trimSection.start,
            zValue = 1,
            rightOpen = true
        )
    }

    /**
     * Always false, whatever the config value or the current flag.
     */
    override fun getDefaultAIWatermarkIsOn(): Boolean {
        return false
    }
}

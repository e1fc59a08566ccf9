/*
 * Applies effect edits to a shared model held by an edit metadata object, which it reaches through
 * a weak reference set by init. Each mutator logs, fetches the metadata, and works inside
 * collectChangeNotify under its own trigger source. There it builds a copy of the current
 * MSEffectModel, changes the copy and assigns it back to mSEffectModelValue. Readers return the
 * model's lists directly. Before init, or once the referent is gone, mutators do nothing and
 * readers return empty lists.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.ios

import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.BaseMSEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.MSCompoundCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.MSEffectModel
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.MSFilterEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.MSStickerEffect
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.foundation.log.LogUtil

class MSEffectEditor : IMSEffectEditor {

    companion object {
        const val EFFECT_MIN_DURATION_IN_MS: Int = 100

        /**
         * Labels passed to collectChangeNotify, so each change carries the name of the editor
         * method that made it. There is one per mutator except resetToDefault, which uses none.
         */
        val EDIT_TRIGGER_SOURCE_ADD_MEISHE_EFFECT = EditTriggerSource.createInstance("MSEffectEditor.addMeisheEffect")
        val EDIT_TRIGGER_SOURCE_DELETE_MEISHE_EFFECT = EditTriggerSource.createInstance("MSEffectEditor.deleteMeisheEffect")
        val EDIT_TRIGGER_SOURCE_UPDATE_MEISHE_EFFECT = EditTriggerSource.createInstance("MSEffectEditor.updateMeisheEffect")
        val EDIT_TRIGGER_SOURCE_SET_CAPTION_MEISHE_EFFECT = EditTriggerSource.createInstance("MSEffectEditor.setMeisheCaptionEffectList")
        val EDIT_TRIGGER_SOURCE_SET_STICKER_MEISHE_EFFECT = EditTriggerSource.createInstance("MSEffectEditor.setMeisheStickerEffectList")
        val EDIT_TRIGGER_SOURCE_SET_FILTER_MEISHE_EFFECT = EditTriggerSource.createInstance("MSEffectEditor.setMeisheFilterEffectList")
    }

    private val tag: String = "MSEffectEditor"

    /**
     * Weak, so this editor does not keep the metadata alive; it stays null until init is called.
     */
    private var basicEditMetadataRef: EditWeakRef<BasicEditMetaData>? = null

    /**
     * Must run before any other method has an effect; calling it again replaces the reference.
     */
    fun init(baseEditController: BasicEditMetaData) {
        this.basicEditMetadataRef = EditWeakRef(baseEditController)
    }

    /**
     * Assigns a fresh model directly, outside collectChangeNotify, so no trigger source goes with
     * this change.
     */
    fun resetToDefault() {
        basicEditMetadataRef?.get()?.let { data ->
            data.mSEffectModelValue = MSEffectModel()
        }
    }

    override fun addMeisheEffect(meisheEffect: BaseMSEffect) {
        // Logs before the null check, so the call is logged even when it ends up doing nothing.
        LogUtil.i(tag, "addMeisheEffect, effectId:${meisheEffect.effectId}")
        val data = basicEditMetadataRef?.get()
        if (data == null) {
            return
        }
        data.collectChangeNotify(EDIT_TRIGGER_SOURCE_ADD_MEISHE_EFFECT) {
            // The check sits inside the block, so collectChangeNotify is still entered for an
            // effect with an empty packageId; the block just returns without assigning anything.
            if (meisheEffect.packageId.isEmpty()) {
                // ignore empty package effect
                return@collectChangeNotify
            }
            // Assigning the copy back goes through the mSEffectModelValue property setter, rather
            // than mutating the current model in place.
            data.mSEffectModelValue = data.mSEffectModelValue.copy().apply {
                addEffect(meisheEffect)
            }
        }
    }

    override fun deleteMeisheEffect(meisheEffect: BaseMSEffect) {
        LogUtil.i(tag, "deleteMeisheEffect, effectId:${meisheEffect.effectId}")
        val data = basicEditMetadataRef?.get()
        if (data == null) {
            return
        }
        data.collectChangeNotify(EDIT_TRIGGER_SOURCE_DELETE_MEISHE_EFFECT) {
            if (meisheEffect.packageId.isEmpty()) {
                // ignore empty package effect
                return@collectChangeNotify
            }
            data.mSEffectModelValue = data.mSEffectModelValue.copy().apply {
                deleteEffect(meisheEffect)
            }
        }
    }

    override fun updateMeisheEffect(meisheEffect: BaseMSEffect) {
        LogUtil.i(tag, "updateMeisheEffect, effectId:${meisheEffect.effectId}")
        val data = basicEditMetadataRef?.get()
        if (data == null) {
            return
        }
        data.collectChangeNotify(EDIT_TRIGGER_SOURCE_UPDATE_MEISHE_EFFECT) {
            if (meisheEffect.packageId.isEmpty()) {
                // ignore empty package effect
                return@collectChangeNotify
            }
            data.mSEffectModelValue = data.mSEffectModelValue.copy().apply {
                updateEffect(meisheEffect)
            }
        }
    }

    override fun getMeisheCaptionEffectList(): List<MSCompoundCaptionEffect> {
        // The return inside let returns from the function itself. The elvis branch runs only when
        // the reference or its referent is null.
        return basicEditMetadataRef?.get()?.let { data ->
            return data.mSEffectModelValue.captionEffectList
        } ?: emptyList()
    }

    override fun setMeisheCaptionEffectList(effectList: List<MSCompoundCaptionEffect>) {
        LogUtil.i(tag, "setMeisheCaptionEffectList, effectList:${effectList}")
        val data = basicEditMetadataRef?.get()
        if (data == null) {
            return
        }
        data.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_CAPTION_MEISHE_EFFECT) {
            data.mSEffectModelValue = data.mSEffectModelValue.copy().apply {
                // toMutableList gives the model its own list, so later changes to the caller's
                // list do not reach it, and an empty list clears all captions. Unlike the
                // single-effect methods, entries with an empty packageId are not filtered out.
                captionEffectList = effectList.toMutableList()
            }
        }
    }

    override fun getMeisheStickerEffectList(): List<MSStickerEffect> {
        return basicEditMetadataRef?.get()?.let { data ->
            return data.mSEffectModelValue.stickerEffectList
        } ?: emptyList()
    }

    override fun setMeisheStickerEffectList(effectList: List<MSStickerEffect>) {
        LogUtil.i(tag, "setMeisheStickerEffectList, effectList:${effectList}")
        val data = basicEditMetadataRef?.get()
        if (data == null) {
            return
        }
        data.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_STICKER_MEISHE_EFFECT) {
            data.mSEffectModelValue = data.mSEffectModelValue.copy().apply {
                stickerEffectList = effectList.toMutableList()
            }
        }
    }

    override fun getMeisheFilterEffectList(): List<MSFilterEffect> {
        return basicEditMetadataRef?.get()?.let { data ->
            return data.mSEffectModelValue.filterEffectList
        } ?: emptyList()
    }

    override fun setMeisheFilterEffectList(effectList: List<MSFilterEffect>) {
        LogUtil.i(tag, "setMeisheFilterEffectList, effectList:${effectList}")
        val data = basicEditMetadataRef?.get()
        if (data == null) {
            return
        }
        data.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_FILTER_MEISHE_EFFECT) {
            data.mSEffectModelValue = data.mSEffectModelValue.copy().apply {
                filterEffectList = effectList.toMutableList()
            }
        }
    }
}

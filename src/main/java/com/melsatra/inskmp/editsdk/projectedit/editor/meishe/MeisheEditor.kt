/*
 * Replaces the text, sticker or filter effect list kept in the controller's
 * meisheEffectParamsValue. init hands the controller to the base editor and keeps it for the
 * setters, so it must run before any of them. Each setter runs inside collectChangeNotify, tagged
 * with its own trigger source. It builds a new value from meisheEffectParamsValue.copy() with just
 * its own list swapped and assigns that back, so the other two lists keep the copy's values.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigProjectEditor
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.IMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheFilterEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheStickerEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheTextEffect

class MeisheEditor : BaseDefaultConfigProjectEditor<IEditMetaData>(), IMeisheEditor {

    /**
     * Trigger sources that tag edits passed to collectChangeNotify; each of the three setters uses
     * its matching SET source.
     */
    companion object {
        val EDIT_TRIGGER_SOURCE_ADD_MEISHE = EditTriggerSource.createInstance("MeisheEditor.addMeisheEffect")
        val EDIT_TRIGGER_SOURCE_SET_FILTER_EFFECT = EditTriggerSource.createInstance("MeisheEditor.setMeisheFilterEffectList")
        val EDIT_TRIGGER_SOURCE_SET_STICKER_EFFECT = EditTriggerSource.createInstance("MeisheEditor.setMeisheStickerEffectList")
        val EDIT_TRIGGER_SOURCE_SET_TEXT_EFFECT = EditTriggerSource.createInstance("MeisheEditor.setMeisheTextEffectList")
        val EDIT_TRIGGER_SOURCE_UPDATE_MEISHE = EditTriggerSource.createInstance("MeisheEditor.updateMeisheEffect")
        val EDIT_TRIGGER_SOURCE_DELETE_MEISHE = EditTriggerSource.createInstance("MeisheEditor.deleteMeisheEffect")
    }

    /**
     * Because this is lateinit, reading it before init throws. It is a plain field, so the
     * controller stays strongly reachable for as long as this editor lives, unlike the weak
     * reference in JumpCutEditor.
     */
    private lateinit var projectEditController: BasicEditMetaData

    fun init(projectEditController: BasicEditMetaData) {
        // The same controller goes to the base class first, then is kept here for the setters.
        super.init(projectEditController)
        this.projectEditController = projectEditController
    }

    override fun setMeisheTextEffectList(textEffectList: List<MeisheTextEffect>) {
        projectEditController.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_TEXT_EFFECT) {
            // toMutableList always makes a new list, so later changes to the caller's list do not
            // reach the stored params. The changed copy is then written back through
            // meisheEffectParamsValue.
            projectEditController.meisheEffectParamsValue = projectEditController.meisheEffectParamsValue.copy().also {
                it.meisheTextEffectList = textEffectList.toMutableList()
            }
        }
    }

    override fun setMeisheStickerEffectList(stickerEffectList: List<MeisheStickerEffect>) {
        projectEditController.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_STICKER_EFFECT) {
            // Same pattern as the text setter: only the sticker list is swapped, and the text and
            // filter lists keep the copy's values.
            projectEditController.meisheEffectParamsValue = projectEditController.meisheEffectParamsValue.copy().also {
                it.meisheStickerEffectList = stickerEffectList.toMutableList()
            }
        }
    }

    override fun setMeisheFilterEffectList(filterEffectList: List<MeisheFilterEffect>) {
        projectEditController.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_FILTER_EFFECT) {
            // Same pattern again: only the filter list is swapped for a fresh mutable copy of the
            // argument.
            projectEditController.meisheEffectParamsValue = projectEditController.meisheEffectParamsValue.copy().also {
                it.meisheFilterEffectList = filterEffectList.toMutableList()
            }
        }
    }

    // region Meishe

    private fun MeisheEffectParams.addEffect(index: Int, meisheEffect: IMeisheEffect) {
        when (meisheEffect) {
            is MeisheFilterEffect -> {
                this.meisheFilterEffectList.add(index, meisheEffect)
            }

            is MeisheStickerEffect -> {
                this.meisheStickerEffectList.add(index, meisheEffect)
            }

            is MeisheTextEffect -> {
                this.meisheTextEffectList.add(index, meisheEffect)
            }
        }
    }

    private fun MeisheEffectParams.deleteEffect(index: Int, type: IMeisheEditor.Type) {
        when (type) {
            IMeisheEditor.Type.FILTER -> {
                this.meisheFilterEffectList.removeAt(index)
            }

            IMeisheEditor.Type.STICKER -> {
                this.meisheStickerEffectList.removeAt(index)
            }

            IMeisheEditor.Type.TEXT -> {
                this.meisheTextEffectList.removeAt(index)
            }
        }
    }

    private fun MeisheEffectParams.updateEffect(index: Int, meisheEffect: IMeisheEffect) {
        when (meisheEffect) {
            is MeisheFilterEffect -> {
                this.meisheFilterEffectList[index] = meisheEffect
            }

            is MeisheStickerEffect -> {
                this.meisheStickerEffectList[index] = meisheEffect
            }

            is MeisheTextEffect -> {
                this.meisheTextEffectList[index] = meisheEffect
            }
        }
    }

    // endregion
}

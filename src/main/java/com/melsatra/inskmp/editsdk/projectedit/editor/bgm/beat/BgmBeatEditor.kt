/*
 * Keeps the beat points of every background music track in one flat list and edits them by track
 * uuid, beat uuid and source type (manual or auto). Mutations run inside
 * dependency.collectChangeNotify, each with a trigger source from the companion object. Reads
 * filter the same list. init must be called first, because it sets the lateinit weak reference and
 * seeds the list; after the dependency is gone, mutations do nothing.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.BgmBeatParams
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.BgmBeatSourceType
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.ResetBgmBeatMode
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.generateUUID

class BgmBeatEditor : IBgmBeatEditor {

    private lateinit var dependencyRef: EditWeakRef<IBgmBeatEditorDependency>

    /**
     * Shared by all tracks; entries are told apart only by their bgmUuid and uuid fields, and
     * nothing checks that uuids are unique.
     */
    private val bgmBeatList = mutableListOf<BgmBeatParams>()

    fun init(dependency: IBgmBeatEditorDependency, curBgmBeatList: List<BgmBeatParams>) {
        dependencyRef = EditWeakRef(dependency)
        bgmBeatList.addAll(curBgmBeatList)
    }

    /**
     * Returns SUPPORTED whatever the track or time.
     */
    override fun isSupportAddBgmBeat(bgmUuid: String, bgmSrcTimeInMs: Double): WorkSupportTypeEnum {
        return WorkSupportTypeEnum.SUPPORTED
    }

    override fun addBgmBeat(bgmUuid: String, bgmSrcTimeInMs: Double, bgmBeatUuid: String?): String? {
        val dependency = dependencyRef.get() ?: return null
        // Added beats are always MANUAL; a null bgmBeatUuid gets a generated id, and the method
        // returns null only when the dependency is gone.
        val bgmBeatParams = BgmBeatParams(
            uuid = bgmBeatUuid ?: generateUUID(),
            bgmUuid = bgmUuid,
            sourceType = BgmBeatSourceType.MANUAL,
            bgmSrcTimeInMs = bgmSrcTimeInMs,
        )
        dependency.collectChangeNotify(TRIGGER_SOURCE_ADD_BGM_BEAT) {
            this.bgmBeatList += bgmBeatParams
        }
        return bgmBeatParams.uuid
    }

    override fun deleteBgmBeat(bgmBeatUuid: String) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_DELETE_BGM_BEAT) {
            // Removes every entry with this uuid, so a uuid that was added twice disappears in one
            // call.
            this.bgmBeatList.removeAll { it.uuid == bgmBeatUuid }
        }
    }

    override fun deleteAllBgmBeat(bgmUuid: String) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_DELETE_BGM_ALL_BEAT) {
            this.removeBgmBeat { it.bgmUuid == bgmUuid }
        }
    }

    private fun removeBgmBeat(block: (BgmBeatParams) -> Boolean) {
        this.bgmBeatList.removeAll(block)
    }

    override fun setBgmBeatList(bgmUuid: String, bgmBeatParamsList: List<BgmBeatParams>) {
        updateBgmBeatList(bgmUuid, bgmBeatParamsList, ResetBgmBeatMode.RESET_ALL)
    }

    private fun updateBgmBeatList(bgmUuid: String, bgmBeatParamsList: List<BgmBeatParams>, resetMode: ResetBgmBeatMode) {
        val dependency = dependencyRef.get() ?: return
        // Removal runs before the new entries are appended, so they are not swept away with the
        // old ones. For example, RESET_AUTO for track A on [A manual, A auto, B auto] keeps A
        // manual and B auto, then appends the given list without checking its bgmUuid.
        this.removeBgmBeat {
            when (resetMode) {
                ResetBgmBeatMode.RESET_ALL -> it.bgmUuid == bgmUuid
                ResetBgmBeatMode.RESET_AUTO -> it.bgmUuid == bgmUuid && it.sourceType == BgmBeatSourceType.AUTO
                ResetBgmBeatMode.RESET_MANUAL -> it.bgmUuid == bgmUuid && it.sourceType == BgmBeatSourceType.MANUAL
            }
        }
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_BGM_BEAT_LIST) {
            this.bgmBeatList.addAll(bgmBeatParamsList)
        }
    }

    override fun getBgmBeatList(bgmUuid: String): List<BgmBeatParams> {
        return bgmBeatList.filter { it.bgmUuid == bgmUuid }.toList()
    }

    override fun getDefaultBgmBeatList(bgmUuid: String): List<BgmBeatParams> {
        // TODO 目前还未支持该功能
        return emptyList()
    }

    override fun getAllBgmBeatList(): List<BgmBeatParams> {
        // Returns the live backing list, not a copy, so callers see later edits.
        return bgmBeatList
    }

    override fun setAllBgmBeatList(list: List<BgmBeatParams>) {
        val dependency = dependencyRef.get() ?: return
        // The old entries are cleared and refilled inside collectChangeNotify.
        val newList = list.toList()
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_ALL_BGM_BEAT_LIST) {
            bgmBeatList.clear()
            bgmBeatList.addAll(newList)
        }
    }

    override fun setAutoBeatList(bgmUuid: String, bgmBeatParamsList: List<BgmBeatParams>) {
        updateBgmBeatList(bgmUuid, bgmBeatParamsList, ResetBgmBeatMode.RESET_AUTO)
    }

    /**
     * Trigger sources that label each kind of change passed to collectChangeNotify.
     */
    companion object {
        val TRIGGER_SOURCE_ADD_BGM_BEAT = EditTriggerSource.createInstance("addBgmBeat")
        val TRIGGER_SOURCE_SET_BGM_BEAT_LIST = EditTriggerSource.createInstance("setBgmBeatList")
        val TRIGGER_SOURCE_DELETE_BGM_BEAT = EditTriggerSource.createInstance("deleteBgmBeat")
        val TRIGGER_SOURCE_DELETE_BGM_ALL_BEAT = EditTriggerSource.createInstance("deleteBgmAllBeat")
        val TRIGGER_SOURCE_SET_ALL_BGM_BEAT_LIST = EditTriggerSource.createInstance("setAllBgmBeatList")

    }

}

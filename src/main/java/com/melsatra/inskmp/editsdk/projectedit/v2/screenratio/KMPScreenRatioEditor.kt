/*
 * Stores the project screen ratio in the dependency and pushes each new ratio to every clip that
 * accepts constraint ratios. editorConfig decides whether the default and selectable ratios are a
 * fixed set (DEFAULT) or come from the first clip's media and constraint data (TABLE). An observer
 * registered in initObserver wraps each ratio change: before it, non-UNPANORAMA clips with a
 * non-zero standard rotation are zeroed and their rotation is saved in rotateMap; afterwards the
 * saved values are put back. The rotation handling happens only if the observer was registered,
 * which needs a dependency when initObserver runs.
 */
package com.melsatra.inskmp.editsdk.projectedit.v2.screenratio

import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.rotate.IKMPRotateEditorV2
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.config.RatioConfigStrategy
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.config.RatioEditorConfig
import com.melsatra.inskmp.editsdk.utils.viewMode.ViewModeUtils
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.fileRenderParseType
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.isInstaMedia
import com.melsatra.inskmp.editsdk.work.v2.name
import com.melsatra.inskmp.editsdk.work.v2.rotateDegreeOriginal

class KMPScreenRatioEditor : BaseProjectEditor<IScreenRatioEditDependency, RatioEditorConfig>(),
    IKMPScreenRatioEditor {

    companion object {
        val EDIT_TRIGGER_SOURCE_SET_PROJECT_RATIO =
            EditTriggerSource.createInstance("ScreenRatioEditor.setScreenRatio")
    }

    /**
     * Keyed by "workName_index", so clips that share a work name still get separate entries;
     * entries stay in the map after they are restored.
     */
    private val rotateMap = HashMap<String, Int>()
    private val editObserver = object : IEditObserver {
        // Reads only triggerSource[0], so the array must hold at least one element. Example: clip
        // 2 with rotateStandard 90 and a non-UNPANORAMA file stores 90 under its key and is set to
        // 0.
        override fun onBeforeChanged(triggerSource: Array<EditTriggerSource>) {
            super.onBeforeChanged(triggerSource)
            triggerSource[0].let {
                if (it.name == EDIT_TRIGGER_SOURCE_SET_PROJECT_RATIO.name) {
                    dependency?.editMetaDataListValue?.forEachIndexed { index, clipEditMetaData ->
                        if (clipEditMetaData as? IKMPRotateEditorV2 != null) {
                            val rectifyRotate = clipEditMetaData
                            // Zero rotations are stored too; onAfterChanged skips them when it
                            // restores.
                            rotateMap["${clipEditMetaData.work.name}_$index"] = rectifyRotate.rotateStandard
                            if (rectifyRotate.rotateStandard != 0) {
                                if (clipEditMetaData.work.fileType != FileType.UNPANORAMA) {
                                    rectifyRotate.rotateStandard = 0
                                }
                            }
                        }
                    }
                }
            }
        }

        // Restores a saved rotation only if it was non-zero, differs from the current value and
        // the clip is not UNPANORAMA. Continuing the example: saved 90, current 0, so
        // rotateStandard goes back to 90.
        override fun onAfterChanged(triggerSource: Array<EditTriggerSource>) {
            super.onAfterChanged(triggerSource)
            triggerSource[0].let {
                if (it.name == EDIT_TRIGGER_SOURCE_SET_PROJECT_RATIO.name) {
                    dependency?.editMetaDataListValue?.forEachIndexed { index, clipEditMetaData ->
                        if (clipEditMetaData as? IKMPRotateEditorV2 != null) {
                            val rectifyRotate = clipEditMetaData
                            rotateMap["${clipEditMetaData.work.name}_$index"]?.let { prevRotate ->
                                if (prevRotate != 0) {
                                    if (prevRotate != rectifyRotate.rotateStandard && clipEditMetaData.work.fileType != FileType.UNPANORAMA) {
                                        rectifyRotate.rotateStandard = prevRotate
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
        }
    }

    override fun initObserver() {
        super.initObserver()
        // Registers the rotation observer. If no dependency is attached at this moment, it is
        // never registered.
        notifyRotate()
    }

    override fun resetToDefaultData() {
        // Goes through the screenRatio setter, so a reset notifies observers and re-applies
        // constraints to the clips; with no dependency it does nothing.
        screenRatio = screenRatioDefault
    }

    override var screenRatio: Ratio
        get() {
            // Falls back to the inferred default when no dependency is attached or it holds no
            // ratio.
            return dependency?.ratioValue ?: screenRatioDefault
        }
        set(value) {
            dependency?.apply {
                // The trigger source passed here is what the observer matches by name to decide
                // whether to save and restore rotations.
                this.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_PROJECT_RATIO) {
                    ratioValue = value
                    // Clips that are not IKMPConstraintEditorV2 are skipped; every other clip
                    // receives the new ratio with the flag true.
                    editMetaDataListValue.let { list ->
                        list.forEach {
                            (it as? IKMPConstraintEditorV2)?.setConstraintRatio(value, true)
                        }
                    }
                }
            }
        }

    override val screenRatioDefault: Ratio
        get() =
            when (editorConfig.ratioConfigStrategy) {
                RatioConfigStrategy.DEFAULT -> {
                    Ratio(16, 9)
                }

                RatioConfigStrategy.TABLE -> {
                    getScreenRatioFromTable()
                }
            }

    override val supportScreenRatioList: List<Ratio>
        get() {
            return when (editorConfig.ratioConfigStrategy) {
                RatioConfigStrategy.DEFAULT -> {
                    getDefaultSupportedRatioList()
                }
                RatioConfigStrategy.TABLE -> {
                    getSupportedRatioListFromTable()
                }
            }
        }

    private fun notifyRotate() {
        if (dependency == null) return
        dependency!!.registerEditObserver(editObserver)
    }

    private fun getDefaultSupportedRatioList(): List<Ratio> {
        // Fixed order 9:16, 1:1, 16:9, 235:100; the TABLE fallback uses the first entry of
        // whichever list is active.
        return arrayListOf(Ratio(9, 16), Ratio(1, 1), Ratio(16, 9), Ratio(235, 100))
    }

    private fun getSupportedRatioListFromTable(): List<Ratio> {
        val dependency = dependency ?: return emptyList()
        // Hard cast: every clip metadata must implement IKMPConstraintEditorV2, or this throws
        // ClassCastException.
        val list = dependency.editMetaDataListValue.map {
            it as IKMPConstraintEditorV2
        }
        if (list.isEmpty()) return emptyList()
        // Only the first clip decides the list; other clips are not consulted.
        val baseWork = dependency.editMetaDataListValue.first().work
        return if (baseWork.fileRenderParseType == FileRenderParseType.PLANE) {
            ViewModeUtils.getRatioList(baseWork, false).map {
                // For insta media whose original rotation is 90 or 270, each pair is swapped, e.g.
                // [16, 9] becomes Ratio(9, 16). At 0 or 180 the order is kept.
                if (baseWork.isInstaMedia && baseWork.rotateDegreeOriginal % 180 != 0) {
                    Ratio(it[1], it[0])
                } else {
                    Ratio(it[0], it[1])
                }
            }
        } else {
            // Non-PLANE media take the first clip's constraint ratio list.
            val ratioByteArrayList = list[0].getConstraintRatioList()
            val ratioList = arrayListOf<Ratio>()
            ratioByteArrayList.forEach {
                // Entries with fewer than two elements are dropped; any extra elements are
                // ignored.
                if (it.size > 1) {
                    ratioList.add(Ratio(it[0], it[1]))
                }
            }
            return ratioList
        }
    }

    private fun getScreenRatioFromTable(): Ratio {
        // Reached only under TABLE, so this is the table-derived list and may be empty.
        val supported = supportScreenRatioList

        // With no clips, the result is the first supported ratio, or 9:16 if the list is empty.
        val defaultRatio = (dependency?.editMetaDataListValue?.firstOrNull())
            ?: return supported.getOrNull(0) ?: Ratio(9, 16)

        // The first clip's constraint ratio is the starting candidate; if it is null, the same
        // fallback as with no clips applies.
        var picked: Ratio? = defaultRatio.constraintRatioValue ?: return supported.getOrNull(0) ?: Ratio(9, 16)

        // Snap to the nearest supported ratio; falls back to the first supported one if none is found
        if (!supported.contains(picked)) {
            // Snaps to the nearest supported ratio. A null result leaves picked null, which is
            // then handled by the final fallback.
            picked = Ratio.getRatioNearest(
                picked!!.toArray(),
                supported.map { it.toArray() },
            )?.let { Ratio.from(it) }
        }

        // A content rotation of 90 or 270 swaps width and height after snapping, e.g. 16:9 becomes
        // 9:16. The swapped ratio is not checked against the supported list again.
        if (picked != null && defaultRatio.contentRealRotate % 180 != 0) {
            picked = Ratio(picked.h, picked.w)
        }

        // Fallback order: the chosen ratio, then the first supported ratio, then 9:16.
        return picked ?: supported.getOrNull(0) ?: Ratio(9, 16)
    }
}

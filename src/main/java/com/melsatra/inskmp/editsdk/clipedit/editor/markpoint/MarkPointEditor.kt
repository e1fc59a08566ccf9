/*
 * Keeps a clip's mark points as a list of source times in an EditNotifyField bound to the clip's
 * notifier. init must run first to create that field, and every later read or write goes through
 * it. An add copies the list, appends and reassigns it, but only after supportAddMarkPoint passes.
 * A remove copies the list and reassigns it only when a match is found.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.markpoint

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier

class MarkPointEditor :
    BaseClipEditor<IClipEditMetaData, MarkPointEditorConfig>(),
    IMarkPointEditor {

    companion object {
        val EDIT_FIELD_MARK_POINT_LIST: EditFieldType<List<Double>?> = EditFieldType.createInstance("mark_point_list")
        val EDIT_FILED_MARK_LOAD_ANCHOR_DATA: EditFieldType<Boolean> = EditFieldType.createInstance("load_anchor_data")
        /**
         * Half-width of the exclusion window around each existing point, in the units returned by
         * ITimeConverter.
         */
        const val HIGH_LIGHT_COVER_RANGE = 1000
    }

    private lateinit var markPointListField: EditNotifyField<List<Double>?>

    fun init(featureEditDependency: IClipEditMetaData, markPointList: List<Double>) {
        init(featureEditDependency, MarkPointEditorConfig(markPointList))
    }

    override fun init(dependency: IClipEditMetaData, editorConfig: MarkPointEditorConfig) {
        super.init(dependency, editorConfig)
        // The dependency must also implement IEditNotifier, or this cast throws
        // ClassCastException.
        markPointListField = EditNotifyField.createInstance(
            EDIT_FIELD_MARK_POINT_LIST,
            (dependency as IEditNotifier),
            editorConfig.markPointList
        )
    }

    override fun resetToDefaultData() {
        // A null list stays null, while any non-null list, even an empty one, is replaced by an
        // empty list.
        if (markPointListField.value != null) {
            setMarkPointList(emptyList())
        }
    }

    override fun getMarkPointList(): List<Double>? = markPointListField.value

    override fun setMarkPointList(markPointList: List<Double>?) {
        markPointListField.value = markPointList
    }

    override fun addMarkPoint(srcTime: Double, timeConverter: ITimeConverter) {
        if (supportAddMarkPoint(srcTime, timeConverter)) {
            // A fresh list is assigned instead of mutating the stored one, and the new point is
            // appended unsorted.
            val list = mutableListOf<Double>()
            markPointListField.value?.let { list.addAll(it) }
            list.add(srcTime)
            markPointListField.value = list
        }
    }

    override fun supportAddMarkPoint(srcTime: Double, timeConverter: ITimeConverter): Boolean {
        if (supportMarkPointEdit() == WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK) {
            return false
        }
        val newHeightLightIndex = timeConverter.getMediaTimeBySrcTime(srcTime)
        // A new point is rejected when it falls within the cover range of an existing one
        val findAny = markPointListField.value?.any { time ->
            val markPointIndex = timeConverter.getMediaTimeBySrcTime(time)
            // The window is inclusive: with an existing point at media time 5000, a new one at
            // 5800 is rejected and one at 6001 passes; a null list always passes.
            newHeightLightIndex <= markPointIndex + HIGH_LIGHT_COVER_RANGE &&
                    markPointIndex - HIGH_LIGHT_COVER_RANGE <= newHeightLightIndex
        }
        return findAny != true
    }

    override fun removeMarkPoint(srcTime: Double) {
        val list = mutableListOf<Double>()
        markPointListField.value?.let { list.addAll(it) }
        // Uses exact Double equality; only the first matching entry is removed, so duplicates
        // survive, and no match leaves the field untouched.
        val remove = list.firstOrNull { it == srcTime }
        if (remove != null) {
            list.remove(remove)
            markPointListField.value = list
        }
    }

    override fun supportMarkPointEdit(): WorkSupportTypeEnum {
        val pairWork = work
        if (pairWork != null && pairWork.isVideo()) {
            return WorkSupportTypeEnum.SUPPORTED
        } else {
            return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }
    }
}

/*
 * Keeps a clip's trim range in the dependency's trimRangeValue and exposes it as a whole range, a
 * start or an end. Each setter writes inside collectChangeNotify under its own trigger source, so
 * observers can tell which edit happened. Reads fall back to a default built from the work when
 * there is no dependency or the stored end is not positive. initObserver registers a listener that
 * re-applies the current range after a duration change.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.trim

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver

class KMPTrimEditorV2: BaseDefaultConfigClipEditor<IKMPTrimEditDependencyV2>(), IKMPTrimEditorV2 {

    companion object {
        /**
         * set_trim is used by setTrimRange, so resets and duration-driven re-applies report the
         * same source as a full range edit.
         */
        val TRIGGER_SOURCE_SET_TRIM = EditTriggerSource.createInstance("set_trim")
        val TRIGGER_SOURCE_SET_TRIM_START = EditTriggerSource.createInstance("set_trim_start")
        val TRIGGER_SOURCE_SET_TRIM_END = EditTriggerSource.createInstance("set_trim_end")
    }

    override fun initObserver() {
        super.initObserver()
        dependency?.registerEditObserver(editObserver)
    }

    override fun resetToDefaultData() {
        // Resetting goes through setTrimRange, so the default is clamped and notified just like a
        // user edit.
        setTrimRange(getTrimRangeDefault())
    }

    override fun getTrimStart(): Double {
        return getTrimRange().start
    }

    override fun setTrimStart(trimStart: Double) {
        val dep = dependency ?: return
        dep.collectChangeNotify(TRIGGER_SOURCE_SET_TRIM_START) {
            // copy() is needed because getTrimRange may return the stored Section itself, and
            // apply mutates it; the new start is written without the clamping done in
            // setTrimRange.
            dep.trimRangeValue = getTrimRange().copy().apply {
                start = trimStart
            }
        }
    }

    override fun getTrimEnd(): Double {
        return getTrimRange().end
    }

    override fun setTrimEnd(trimEnd: Double) {
        val dep = dependency ?: return
        dep.collectChangeNotify(TRIGGER_SOURCE_SET_TRIM_END) {
            // As with the start, the end is written as given, with no check against duration or
            // start.
            dep.trimRangeValue = getTrimRange().copy().apply {
                end = trimEnd
            }
        }
    }

    override fun getTrimRange(): Section {
        val dep = dependency ?: return getTrimRangeDefault()
        val trimRange = dep.trimRangeValue
        // A non-positive end counts as unset, so callers get the default instead, e.g. (0, 0)
        // yields getTrimRangeDefault().
        if (trimRange.end <= 0) {
            return getTrimRangeDefault()
        } else {
            return trimRange
        }
    }

    override fun setTrimRange(trimRange: Section) {
        val dep = dependency ?: return
        dep.collectChangeNotify(TRIGGER_SOURCE_SET_TRIM) {
            // Photo ranges are stored unchanged; only non-photo works are clamped to
            // durationValue.
            if (dep.work.isPhoto()) {
                dep.trimRangeValue = trimRange
            } else {
                // Clamping example with duration 10000: (-5, 12000) becomes (0, 10000), and
                // (10000, 0) also becomes (0, 10000); start is never compared with end.
                val start = if (trimRange.start < 0 || trimRange.start >= dep.durationValue) {
                    0.0
                } else {
                    trimRange.start
                }
                val end = if (trimRange.end <= 0 || trimRange.end > dep.durationValue) {
                    dep.durationValue
                } else {
                    trimRange.end
                }
                dep.trimRangeValue = Section(start, end)
            }
        }

    }

    override fun getTrimRangeDefault(): Section {
        val dep = dependency ?: return Section(0.0, 0.0)
        if (dep.work.isPhoto()) {
            // Photos get a fixed range of 0 to 3000.
            return Section(0.0, 3000.0)
        } else {
            val wk = dep.work
            // One-take works ignore the stored trims, so both raw values are 0 and the result
            // spans the full duration.
            val rawStart = if (wk.isOneTake()) {
                .0
            } else {
                wk.getTrimStartTimeMs()
            }
            val rawEnd = if (wk.isOneTake()) {
                .0
            } else {
                wk.getTrimEndTimeMs()
            }

            val start = if (rawStart >= 0) {
                rawStart
            } else {
                0.0
            }
            // rawEnd is an amount cut from the end: duration 10000 with rawEnd 2000 gives end
            // 8000, while a negative rawEnd keeps the full 10000.
            val end = if (rawEnd >= 0) {
                wk.getDurationInMs() - rawEnd
            } else {
                wk.getDurationInMs().toDouble()
            }
            return Section(start, end)
        }
    }

    /**
     * Only videos whose basic edit is supported can be trimmed; without a dependency the answer is
     * false.
     */
    override fun supportTrim() = dependency?.let {
        it.work.isVideo() && it.supportBasicEdit.isSupported()
    } ?: false

    private val editObserver = object : IEditObserver {
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            dependency ?: return
            // Only the first trigger source is checked; a duration change re-applies the current
            // range, so a video range is clamped to the new duration.
            if (triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_DURATION.triggerSource) {
                setTrimRange(getTrimRange())
            }
        }
    }

}

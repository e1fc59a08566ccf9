/*
 * Keeps a clip's trim range in milliseconds by reading and writing dependency.trimRangeValue, and
 * wraps each write in collectChangeNotify with a trigger source per setter. The trimRange getter
 * falls back to trimRangeDefault when the stored end is 0 or less. Its setter stores photo ranges
 * as given and clamps video ranges to durationValue. Nothing works until init supplies the
 * dependency: before that, getters return defaults and setters do nothing. init also registers the
 * observer that rewrites the range after a duration change.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.trim

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.insta.IFeatureEditDependency
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver

/**
 * 时间段裁剪
 * 如果是照片拥有默认的时间长度为 3000 ms
 */
internal class TrimEditor :
    BaseDefaultConfigClipEditor<IFeatureEditDependency>(),
    ITrimEditor {

    /**
     * Each setter passes its own source to collectChangeNotify, so observers can tell whether the
     * whole range, the start or the end was changed.
     */
    companion object {
        val TRIGGER_SOURCE_SET_TRIM = EditTriggerSource.createInstance("set_trim")
        val TRIGGER_SOURCE_SET_TRIM_START = EditTriggerSource.createInstance("set_trim_start")
        val TRIGGER_SOURCE_SET_TRIM_END = EditTriggerSource.createInstance("set_trim_end")
    }

    override fun init(dependency: IFeatureEditDependency) {
        super.init(dependency)
        // Lets the trim range be written again when the duration changes.
        dependency.registerEditObserver(editObserver)
    }

    /**
     * Kept in a field so the same instance is the one registered in init.
     */
    private val editObserver = object : IEditObserver {
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            val dependency = dependency ?: return
            when {
                // Only the first trigger source is checked. Assigning the getter's result persists
                // the default range when the stored end is 0 or less, and clamps a video range to
                // the new duration.
                triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_DURATION.triggerSource -> {
                    trimRange = trimRange
                }
            }
        }
    }


    /**
     * Goes through the clamping setter, so a video default longer than durationValue is cut to
     * durationValue.
     */
    override fun resetToDefaultData() {
        trimRange = trimRangeDefault
    }

    override var trimStart: Double
        get() = trimRange.start
        set(trimStart) {
            val dependency = dependency ?: return
            dependency.collectChangeNotify(TRIGGER_SOURCE_SET_TRIM_START) {
                // Changes one bound on a copy and assigns it back directly. The clamp in the
                // trimRange setter is skipped, so the start is not checked against durationValue
                // or against the end.
                val trimRange = dependency.trimRangeValue.copy()
                trimRange.start = trimStart.toDouble()
                dependency.trimRangeValue = trimRange
            }
        }

    override var trimEnd: Double
        get() = trimRange.end
        set(trimEnd) {
            val dependency = dependency ?: return
            dependency.collectChangeNotify(TRIGGER_SOURCE_SET_TRIM_END) {
                // Like trimStart, this writes the value unclamped: a trimEnd of 0 is stored and
                // later read back as trimRangeDefault.
                val trimRange = dependency.trimRangeValue.copy()
                trimRange.end = trimEnd.toDouble()
                dependency.trimRangeValue = trimRange
            }
        }

    override var trimRange: Section
        get() {
            val dependency = dependency ?: return trimRangeDefault
            val trimRange = dependency.trimRangeValue
            // Example: a stored range (200, 0) reads as the default range, not (200, 0).
            return if (trimRange.end <= 0) {
                trimRangeDefault
            } else {
                trimRange
            }
        }
        set(trimRange) {
            val dependency = dependency ?: return
            dependency.collectChangeNotify(TRIGGER_SOURCE_SET_TRIM) {
                if (dependency.work.isPhoto()) {
                    dependency.trimRangeValue = trimRange
                } else {
                    // Example with durationValue 10000: (-5, 12000) becomes (0.0, 10000), and
                    // (10000, 4000) becomes (0.0, 4000). The start is not compared with the end.
                    val start = if (trimRange.start < 0 || trimRange.start >= dependency.durationValue) {
                        0.0
                    } else trimRange.start
                    val end = if (trimRange.end <= 0 || trimRange.end > dependency.durationValue) {
                        dependency.durationValue
                    } else trimRange.end
                    dependency.trimRangeValue = Section(start, end)
                }
            }
        }

    override val trimRangeDefault: Section
        get() {
            // (0, 0) here has an end of 0, which elsewhere means "use the default".
            val dependency = dependency ?: return Section(0.0, 0.0)
            return if (dependency.work.isPhoto()) {
                Section(0.0, 3 * 1000.0)
            } else {
                // For a one-take work both trims are 0, so the default is the full duration.
                // Otherwise the work's trim start and trim end offsets are used.
                val balanceStart = if (dependency.work.isOneTake()) 0.0 else dependency.work.getTrimStartTimeMs()
                val balanceEnd = if (dependency.work.isOneTake()) 0.0 else dependency.work.getTrimEndTimeMs()
                val realStart = if (balanceStart >= 0) balanceStart else 0.0
                // The end offset is counted back from the duration. Example: duration 10000, start
                // 500, end 1000 gives (500, 9000). A negative offset is replaced by 0 for the
                // start, or by the full duration for the end.
                val realEnd = if (balanceEnd >= 0) dependency.work.getDurationInMs() - balanceEnd else dependency.work.getDurationInMs().toDouble()
                Section(realStart, realEnd)
            }
        }

    override fun supportTrim(): Boolean {
        val dependency = dependency ?: return false
        // Photos always report false, even though the setter accepts photo ranges.
        return dependency.work.isVideo() && dependency.supportBasicEdit().isSupported()
    }

}

/*
 * Edits the filter effects held by a dependency object, which is reached through a weak reference
 * set by init; init must run first because that reference is lateinit. Every lookup reads the
 * dependency's filter effect list and matches on effectId. Each mutating method does its work
 * inside the dependency's collectChangeNotify, tagged with its own trigger source from the
 * companion object. It returns quietly when the dependency is gone or the id is not found. The
 * support methods check the same limits without changing anything. Times are read in milliseconds
 * but written to timePosition in microseconds, hence the repeated multiply by 1000.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.ios

import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.MSFilterEffect
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.foundation.log.LogUtil

class MSFilterEditor : IMSFilterEditor {
    /**
     * Weak, so the editor does not keep the dependency alive. Reading it before init throws
     * because it is lateinit. A cleared reference makes mutators do nothing and makes queries
     * return null or false.
     */
    private lateinit var dependencyRef: EditWeakRef<IMSEffectDependency>

    private val tag: String = "MSFilterEditor"

    fun init(dependency: IMSEffectDependency) {
        dependencyRef = EditWeakRef(dependency)
    }

    /**
     * Adds the effect with whatever timePosition it already carries and does no limit check;
     * supportAddSpecialEffect is the separate check for that.
     */
    override fun addSpecialEffect(addTimeInMS: Double, effect: MSFilterEffect) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_ADD_FILTER) {
            dependency.addMeisheEffect(effect)
        }
    }

    override fun deleteSpecialEffect(effectId: String) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_DELETE_FILTER) {
            // Looked up inside the block, so a missing id ends the block without deleting
            // anything.
            val filterEffect = getSpecialEffect(effectId) ?: return@collectChangeNotify
            dependency.deleteMeisheEffect(filterEffect)
        }
    }

    override fun splitSpecialEffect(
        effectId: String,
        videoTrackTimeInMS: Double,
        totalVideoDurationInMS: Double,
    ) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SPLIT_FILTER) {

            val filterEffect = getSpecialEffect(effectId) ?: return@collectChangeNotify
            // 最小可以剪到0.1s
            if (filterEffect.timePosition.durationInMs <= 0.1 * 1000) {
                return@collectChangeNotify
            }
            // 切分点不能等于effect开始点和结束点
            val filterEffectStartTimeInMs = filterEffect.timePosition.startTimeInMs
            val filterEffectEndTimeInMs =
                filterEffect.timePosition.durationInMs + filterEffectStartTimeInMs
            // The split time must fall strictly inside the effect; a split exactly at the start or
            // end would leave an empty piece.
            if (videoTrackTimeInMS <= filterEffectStartTimeInMs
                || videoTrackTimeInMS >= filterEffectEndTimeInMs
            ) {
                return@collectChangeNotify
            }

            // check break effect, in edit range
            val newFilterTime = videoTrackTimeInMS - filterEffectStartTimeInMs
            val splitFilterTime = filterEffectEndTimeInMs - videoTrackTimeInMS
            // Example: start 1000 ms and duration 3000 ms give an end of 4000. Splitting at 1050
            // leaves a 50 ms first piece and is rejected, while splitting at 2500 gives 1500 ms on
            // each side and passes.
            if (newFilterTime < 0.1 * 1000 || splitFilterTime < 0.1 * 1000) {
                return@collectChangeNotify
            }

            // The copy gets a fresh id and becomes the second half, and the original is cut to end
            // at the split. With the example above, the original ends at 2500000 us and the copy
            // spans 2500000 to 4000000 us.
            val newFilterEffect = filterEffect.copy(useNewId = true)
            filterEffect.timePosition.endTimeInUs =
                videoTrackTimeInMS * 1000

            newFilterEffect.timePosition.startTimeInUs =
                videoTrackTimeInMS * 1000
            newFilterEffect.timePosition.endTimeInUs =
                filterEffectEndTimeInMs * 1000
            dependency.updateMeisheEffect(filterEffect)
            dependency.addMeisheEffect(newFilterEffect)
        }
    }

    override fun replaceSpecialEffect(effectId: String, newEffect: MSFilterEffect) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_REPLACE_FILTER) {
            if (!containsFilter(effectId)) return@collectChangeNotify
            // The caller's newEffect object is given the old id, so the update targets the
            // existing effect. An unknown id changes nothing.
            newEffect.effectId = effectId
            dependency.updateMeisheEffect(newEffect)
        }
    }

    override fun copySpecialEffect(effectId: String, addTimeInMS: Double) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_COPY_FILTER) {
            val filterEffect = getSpecialEffect(effectId) ?: return@collectChangeNotify
            val newFilterEffect = filterEffect.copy(useNewId = true)
            // Only the start is moved, converted to microseconds; the other timing fields stay as
            // copied from the source.
            newFilterEffect.timePosition.startTimeInUs = addTimeInMS * 1000
            dependency.addMeisheEffect(newFilterEffect)
        }
    }

    override fun setSpecialEffectStartTimeInMS(effectId: String, startTimeInMS: Double) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_START_TIME) {
            val filterEffect = getSpecialEffect(effectId)
            // Negative start times and unknown ids are skipped without a log entry. Otherwise the
            // found effect's timePosition is edited in place.
            if (filterEffect != null && startTimeInMS >= 0.0) {
                LogUtil.i(
                    tag,
                    "setSpecialEffectStartTimeInMS. effectId: $effectId, startTimeInMS: $startTimeInMS"
                )
                filterEffect.timePosition.startTimeInUs = startTimeInMS * 1000
            }
        }
    }

    override fun getSpecialEffectStartTimeInMS(effectId: String): Double? {
        val filterEffect = getSpecialEffect(effectId)
        return filterEffect?.timePosition?.startTimeInMs
    }

    override fun setSpecialEffectEndTimeInMS(effectId: String, endTimeInMS: Double) {
        val dependency = dependencyRef.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_END_TIME) {
            val filterEffect = getSpecialEffect(effectId) ?: return@collectChangeNotify
            // The new end must be at least 100 ms after the current start. For example, with a
            // start of 2000 ms, an end of 2100 is accepted, but 2050 is rejected and only logged.
            if (endTimeInMS - filterEffect.timePosition.startTimeInMs >= 100.0) {
                LogUtil.i(
                    tag,
                    "setSpecialEffectEndTimeInMS. effectId: $effectId, endTimeInMS: $endTimeInMS"
                )
                filterEffect.timePosition.endTimeInUs = endTimeInMS * 1000
            } else {
                LogUtil.i(
                    tag,
                    "setSpecialEffectEndTimeInMS failed. effectId: $effectId, endTimeInMS: $endTimeInMS"
                )
            }
        }
    }

    override fun getSpecialEffectEndTimeInMS(effectId: String): Double? {
        val filterEffect = getSpecialEffect(effectId)
        return filterEffect?.timePosition?.endTimeInMs
    }

    /**
     * Returns false when less than minDurationInMS remains after mediaTimeInMS; for example, a
     * total of 10000 and a time of 9950 leave 50, which is below a minimum of 100. Otherwise it
     * counts the filters whose range contains mediaTimeInMS and allows one more only while that
     * count is below maxLimit.
     */
    override fun supportAddSpecialEffect(
        mediaTimeInMS: Double,
        maxLimit: Int,
        allDurationInMS: Double,
        minDurationInMS: Double
    ): Boolean {
        // 检查是否超过最小可编辑范围
        if (allDurationInMS - mediaTimeInMS < minDurationInMS) return false
        val dependency = dependencyRef.get() ?: return false
        val filterEffects = dependency.getMeisheFilterEffectList()
        // Both bounds are exclusive, so a filter that starts or ends exactly at mediaTimeInMS does
        // not count toward maxLimit.
        val rangeFilters = filterEffects.filter {
            it.timePosition.startTimeInMs < mediaTimeInMS
                    && mediaTimeInMS < it.timePosition.endTimeInMs
        }
        return rangeFilters.size < maxLimit
    }

    override fun supportDeleteSpecialEffect(effectId: String): Boolean {
        return containsFilter(effectId)
    }

    override fun supportReplaceSpecialEffect(effectId: String, newEffect: MSFilterEffect): Boolean {
        // 先检查是否包含该Effect，再比较新旧Effect类型是否一致
        val filterEffect = getSpecialEffect(effectId) ?: return false
        // Replacement is allowed only between effects of the same type.
        return filterEffect.type == newEffect.type
    }

    override fun supportSplitSpecialEffect(effectId: String, videoTrackTimeInMS: Double): Boolean {
        val filterEffect = getSpecialEffect(effectId) ?: return false
        val filterEffectStartTimeInMs = filterEffect.timePosition.startTimeInMs
        val filterEffectEndTimeInMs = filterEffect.timePosition.endTimeInMs
        // Uses the same rules as splitSpecialEffect: the time must be strictly inside the effect,
        // with at least 100 ms on each side.
        if (videoTrackTimeInMS <= filterEffectStartTimeInMs // 小于特效开始时间
            || videoTrackTimeInMS >= filterEffectEndTimeInMs // 大于特效结束时间
            || videoTrackTimeInMS - filterEffectStartTimeInMs < 0.1 * 1000 // 特效不能小于0.1s
            || filterEffectEndTimeInMs - videoTrackTimeInMS < 0.1 * 1000
        ) { // 特效不能小于0.1s
            return false
        }
        return true
    }

    override fun supportCopySpecialEffect(
        effectId: String,
        mediaTimeInMS: Double,
        maxLimit: Int,
        allDurationInMS: Double,
        minDurationInMS: Double
    ): Boolean {
        // A copy is judged like an add at mediaTimeInMS, once the source id is confirmed to exist.
        if (!containsFilter(effectId)) return false
        return supportAddSpecialEffect(
            mediaTimeInMS,
            maxLimit,
            allDurationInMS,
            minDurationInMS
        )
    }

    override fun containsFilter(effectId: String): Boolean {
        val dependency = dependencyRef.get() ?: return false
        val filterEffects = dependency.getMeisheFilterEffectList()
        // True only when some effect in the dependency's list has this id; also false when the
        // dependency is gone.
        return filterEffects.isNotEmpty()
                && filterEffects.find { it.effectId == effectId } != null
    }

    /**
     * Shared lookup that returns the first effect with a matching id, or null when there is none
     * or the dependency is gone.
     */
    private fun getSpecialEffect(effectId: String): MSFilterEffect? {
        val dependency = dependencyRef.get() ?: return null
        val filterEffects = dependency.getMeisheFilterEffectList()
        return filterEffects.find { it.effectId == effectId }
    }

    /**
     * One trigger source per mutating method, each created once and passed to collectChangeNotify
     * to mark which operation made the change.
     */
    companion object {
        val EDIT_TRIGGER_SOURCE_ADD_FILTER =
            EditTriggerSource.createInstance("MSFilterEditor.addSpecialEffect")
        val EDIT_TRIGGER_SOURCE_DELETE_FILTER =
            EditTriggerSource.createInstance("MSFilterEditor.deleteSpecialEffect")
        val EDIT_TRIGGER_SOURCE_SPLIT_FILTER =
            EditTriggerSource.createInstance("MSFilterEditor.splitSpecialEffect")
        val EDIT_TRIGGER_SOURCE_REPLACE_FILTER =
            EditTriggerSource.createInstance("MSFilterEditor.replaceSpecialEffect")
        val EDIT_TRIGGER_SOURCE_COPY_FILTER =
            EditTriggerSource.createInstance("MSFilterEditor.copySpecialEffect")
        val EDIT_TRIGGER_SOURCE_SET_START_TIME =
            EditTriggerSource.createInstance("MSFilterEditor.setSpecialEffectStartTimeInMS")
        val EDIT_TRIGGER_SOURCE_SET_END_TIME =
            EditTriggerSource.createInstance("MSFilterEditor.setSpecialEffectEndTimeInMS")
    }
}

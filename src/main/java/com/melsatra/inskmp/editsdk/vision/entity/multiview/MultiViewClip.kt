/*
 * Holds one multi-view clip span: a type, start and end times, the main window's records,
 * callbacks and display settings, and per-sub-window records, callbacks, dewarp flags and
 * play-state interpolators, which share the same sub-window index across lists. The sub-window
 * lists are private ArrayLists. Getters hand them out as read-only views, and the setters and
 * setSubViewInfo write into those same list objects. copySelf makes a copy for separate editing,
 * and identicalKey builds a string key from the type and times.
 */
package com.melsatra.inskmp.editsdk.vision.entity.multiview

import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPWindowCornerRadius
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.primaryId

data class MultiViewClip(
    var type: Int,
    var startTime: Double,
    var endTime: Double,

    var mainRecordList: List<Record>? = null,
    var mainRecordCallbackList: List<RecordCallback>? = null,

    private val subRecordList: ArrayList<List<Record>> = ArrayList(),
    private val subRecordCallbackList: ArrayList<List<RecordCallback>> = ArrayList(),
    private val dewrapList: ArrayList<Boolean> = ArrayList(),

    var mainWindowDewarp: Boolean = false,            // 主画面去畸变开关
    var mainCornerRadius: KMPWindowCornerRadius? = null,  // 主画面圆角半径（null 表示未设置）
    var mainFeatheringRadius: Float? = null,          // 主画面羽化半径（null 表示未设置）
    var subCornerRadius: List<KMPWindowCornerRadius> = emptyList(),    // 子画面圆角半径
    var subFeatheringRadius: List<Float> = emptyList(),   // 子画面羽化半径

    // 子窗口画面播放状态插值器列表：每个子窗口对应一个插值器模型实例列表，一个时间段插值器模型实例可能有多个
    private val subPlayStateInterpolatorList: ArrayList<List<KMPPlayStateInterpolator>> = ArrayList()
) {

    /**
     * The three values are joined with no separator. For example, type 1, start 0.0 and end 2.5
     * give "10.02.5".
     */
    val identicalKey: String
        get() {
            return "${type}$startTime$endTime"
        }

    /**
     * Records are copied with copy() and callbacks are cloned, for both the main lists and each
     * inner sub-window list. The interpolator list and the corner and feathering lists are passed
     * on as the same instances, so the copy and the original share them.
     */
    fun copySelf(): MultiViewClip {
        val mainRecordList = mainRecordList?.map {
            it.copy()
        }
        val mainRecordCallbackList = mainRecordCallbackList?.map {
            val recordCallback = (it.clone() as RecordCallback)
            // primaryId is written back onto each clone from the original, so a cloned callback
            // keeps the original's id.
            recordCallback.primaryId = it.primaryId
            recordCallback
        }
        val subRecordList = ArrayList<List<Record>>(
            this.subRecordList.map { recordList ->
                ArrayList(
                    recordList.map { record ->
                        record.copy()
                    }
                )
            }
        )
        val subRecordCallbackList = ArrayList<List<RecordCallback>>(
            this.subRecordCallbackList.map { recordCallbackList ->
                ArrayList(
                    recordCallbackList.map { recordCallback ->
                        val cloneRecordCallback = (recordCallback.clone() as RecordCallback)
                        cloneRecordCallback.primaryId = recordCallback.primaryId
                        cloneRecordCallback
                    }
                )
            }
        )
        // The copy starts with its own copy of the dewarp list.
        return MultiViewClip(
            type,
            startTime,
            endTime,
            mainRecordList,
            mainRecordCallbackList,
            subRecordList,
            subRecordCallbackList,
            ArrayList(dewrapList),
            mainWindowDewarp,
            mainCornerRadius,
            mainFeatheringRadius,
            subCornerRadius,
            subFeatheringRadius,
            subPlayStateInterpolatorList
        )
    }

    /**
     * Returns the backing list itself, so later setter calls show through this reference.
     */
    fun getSubRecordList(): List<List<Record>> {
        return subRecordList
    }

    fun getSubRecordCallbackList(): List<List<RecordCallback>> {
        return subRecordCallbackList
    }

    fun getDewrapList(): List<Boolean> {
        return dewrapList
    }

    fun getSubPlayStateInterpolatorList(): List<List<KMPPlayStateInterpolator>> {
        return subPlayStateInterpolatorList
    }

    /**
     * Clears and refills in place rather than swapping the list, so earlier getter results see the
     * new contents.
     */
    fun setSubRecordList(recordList: List<List<Record>>) {
        subRecordList.clear()
        subRecordList.addAll(recordList)
    }

    fun setSubRecordCallbackList(recordCallbackList: List<List<RecordCallback>>) {
        subRecordCallbackList.clear()
        subRecordCallbackList.addAll(recordCallbackList)
    }

    fun setDewrapList(dewrapList: List<Boolean>) {
        this.dewrapList.clear()
        this.dewrapList.addAll(dewrapList)
    }

    /**
     * index must already exist in each list that gets written. ArrayList.set does not grow the
     * list, so an out-of-range index throws. An empty list or a null dewrap leaves that slot as it
     * was.
     */
    fun setSubViewInfo(index: Int, subWindowInfo: SubWindowInfo) {
        if (subWindowInfo.subRecordList.isNotEmpty()) {
            subRecordList[index] = subWindowInfo.subRecordList
        }
        if (subWindowInfo.subRecordCallbackList.isNotEmpty()) {
            subRecordCallbackList[index] = subWindowInfo.subRecordCallbackList
        }
        if (subWindowInfo.dewrap != null) {
            dewrapList[index] = subWindowInfo.dewrap ?: false
        }
    }

    /**
     * Its defaults of empty lists and null dewrap make setSubViewInfo leave every field unchanged.
     */
    data class SubWindowInfo(
        var subRecordList: List<Record> = ArrayList(),
        var subRecordCallbackList: List<RecordCallback> = ArrayList(),
        var dewrap: Boolean? = null
    )

    companion object {

        /**
         * Gives type 0, start and end both 0.0, no main lists, and empty sub-window lists.
         */
        fun createDefault(): MultiViewClip {
            return MultiViewClip(0, 0.0, 0.0)
        }
    }
}

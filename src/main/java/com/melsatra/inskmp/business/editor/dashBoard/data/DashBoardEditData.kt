/*
 * Holds the dashboard editing state: the current dashboard type plus a map from each type to its
 * setting. The map keys use DashBoardTypeKeySerializer so kotlinx serialization can write the map.
 * deepCopy rebuilds the object from copy() of each part, and getEditDataList exposes the map's
 * entries as a list.
 */
package com.melsatra.inskmp.business.editor.dashBoard.data

import com.melsatra.inskmp.editsdk.utils.MapEntry
import com.melsatra.inskmp.editsdk.utils.toEntryList
import kotlinx.serialization.Serializable

/**
 * 数据仪表盘编辑数据
 * @param curDashBoardType 当前数据仪表盘类型
 * @param editDataMap 编辑数据映射表
 */
@Serializable
data class DashBoardEditData(
    val curDashBoardType: DashBoardType = DashBoardType(),
    val editDataMap: HashMap<@Serializable(with = DashBoardTypeKeySerializer::class) DashBoardType, DashBoardSetting> = HashMap()
) {

    companion object {
        /**
         * Returns an instance with only default values: a default DashBoardType and an empty map.
         */
        fun create(): DashBoardEditData {
            return DashBoardEditData()
        }
    }

    /**
     * 深拷贝
     */
    fun deepCopy(): DashBoardEditData {
        val curDashBoardType = this.curDashBoardType.copy()
        // A new HashMap is built, so adding or removing entries on the copy never changes this
        // instance's map.
        val editDataMap = HashMap<DashBoardType, DashBoardSetting>()
        for (entry in this.editDataMap) {
            editDataMap[entry.key.copy()] = entry.value.copy()
        }

        return DashBoardEditData(
            curDashBoardType = curDashBoardType,
            editDataMap = editDataMap
        )
    }

    /**
     * 获取编辑数据列表
     */
    fun getEditDataList(): List<MapEntry<DashBoardType, DashBoardSetting>> {
        // The list is built through toEntryList, so it reflects the map at the time of the call.
        return editDataMap.toEntryList()
    }

}

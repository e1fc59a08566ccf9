package com.melsatra.inskmp.editsdk.bmg.apei

import com.melsatra.inskmp.editsdk.work.asset.toBMG
import com.melsatra.inskmp.editsdk.work.asset.toKMP

public object BMGJsonHelper {

    /**
     * 把本地保存的轨迹json文件读取成对应的有序轨迹机构体数组
     *
     * @param jsonPath json文件路径
     * @return 轨迹结构体有序数组,若返回为null,表明文件路径非法
     */
    public fun convertJsonPathToTrackerSequence(jsonPath: String): Array<TrackerSequence>? {
        // A null from the library passes through as null. Otherwise the result is converted with
        // toKMP.
        return com.melsatra.algorithm.analyzeAlgo.base.tool.BMGJsonHelper.convertJsonPathToTrackerSequence(jsonPath)?.let {
            it.toKMP()
        }
    }

    /**
     * 将轨迹结构体有序数组的数据 写到 传入json路径 文件中
     *
     * @param jsonPath          传入Json路径
     * @param trackerSequences  轨迹结构体有序数组
     * @return false：写入失败   true：写入成功
     */
    public fun convertTrackerSequenceTojson(jsonPath: String, trackerSequences: Array<TrackerSequence>): Boolean {
        // Converts to the library types with toBMG first, then returns the library's write result
        // unchanged.
        return com.melsatra.algorithm.analyzeAlgo.base.tool.BMGJsonHelper.convertTrackerSequenceTojson(jsonPath,trackerSequences.toBMG())
    }

}

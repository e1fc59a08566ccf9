/*
 * Finds the dashboard sample for a requested time. Around it, the samples are expanded into about
 * 90 interpolated items per sample index, cached in an LruCache. interceptAndFindData runs the
 * flow: locate the sample, find the first sample of the previous and next seconds, and fill any
 * wider gap with one interpolated neighbor. getDestInsertData then expands the items, and the item
 * at or before the requested time is picked. Subclasses supply field interpolation through
 * interceptData and can bound the neighbor searches with needInterceptData. The searches assume
 * samples ascend in time.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.intercept

import com.melsatra.inskmp.business.dashBoard.data.helper.data.IDashboardInterceptData
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.foundation.lrucache.LruCache
import kotlin.math.abs

abstract class BaseInterceptDataHelper<T : IDashboardInterceptData<T>> {

    companion object {
        private const val TAG = "BaseInterceptDataHelper"
    }

    /**
     * Takes the first sample within 1000 ms of dateTime, not the closest one. On a hit, the
     * expanded list for that index comes from interceptLruCache or is built and stored. On a miss,
     * the raw list is searched. Entries are keyed by list index, so one cache must only be used
     * with the same originDataList. Null comes only from findNearTimeData searching an empty list.
     */
    fun interceptAndFindData(
        originDataList: List<T>,
        dateTime: Double,
        interceptLruCache: LruCache<Int, List<T>>,
    ): T? {
        var foundIndex = -1
        var firstDataUTCTime = -1L
        for ((index,data) in originDataList.withIndex()) {
            val curUTCTime = data.getUTCTimeInMs()
            // 允许一秒以内的误差
            val offer = abs(dateTime - curUTCTime) <= 1000.0
            if (offer) {
                firstDataUTCTime = data.getUTCTimeInSecond()
                foundIndex = index
                break
            }
        }
        if (foundIndex != -1) {
            val interceptedDataList = interceptLruCache.get(foundIndex)
            if (!interceptedDataList.isNullOrEmpty()) {
                return findNearTimeData(interceptedDataList, dateTime)
            } else {
                val curTime = DatetimeUtil.nowEpochMilliseconds()
                val nextUTCTimeFirstDataIndex =
                    findNextUTCTimeFirstDataIndex(foundIndex, firstDataUTCTime, originDataList)
                val preUTCTimeFirstDataIndex =
                    findPreUTCTimeFirstDataIndex(foundIndex, firstDataUTCTime, originDataList)
                val waitingHandleDataList =
                    getDataListByRange(
                        originDataList,
                        preUTCTimeFirstDataIndex,
                        foundIndex,
                        nextUTCTimeFirstDataIndex
                    )
                val nextUTCTimeData =
                    if (nextUTCTimeFirstDataIndex == -1) null else originDataList[nextUTCTimeFirstDataIndex]
                val list = getDestInsertData(waitingHandleDataList, nextUTCTimeData)
                // An empty result is not cached, so the next call for this index rebuilds it.
                if (list.isNotEmpty()) {
                    interceptLruCache.put(foundIndex, list)
                }
                LogUtil.i(
                    TAG,
                    "intercept index: $foundIndex, time: ${
                        DatetimeUtil.nowEpochMilliseconds() - curTime
                    }"
                )
                return findNearTimeData(list, dateTime)
            }
        } else {
            if (originDataList.isNotEmpty() && dateTime > originDataList.last()
                    .getUTCTimeInMs()
            ) {
                // 超出末尾时直接取最后一条
                return originDataList.last()
            }
            return findNearTimeData(originDataList, dateTime)
        }
    }

    /**
     * Returns the first item if dataTime is earlier than it; otherwise it scans backward for the
     * last item at or before dataTime. Example: items at 1000, 1033 and 1066 ms with dataTime 1050
     * give the 1033 item. On a non-empty list, index 0 always matches, so null means an empty
     * list.
     */
    private fun findNearTimeData(
        dataList: List<T>,
        dataTime: Double
    ): T? {
        if (dataList.isNotEmpty() && dataTime < dataList[0].getUTCTimeInMs()) {
            return dataList[0]
        }
        for (index in dataList.indices.reversed()) {
            val data = dataList[index]
            val dataUTCTimeMs = data.getUTCTimeInMs()
            val delta = dataTime - dataUTCTimeMs
            if (delta >= 0) {
                return data
            }
        }
        return null
    }

    /**
     * 取当前数据以及前后各一秒的数据，前后不连续时用插值生成相邻一秒的数据
     */
    private fun getDataListByRange(
        dataList: List<T>,
        preUTCTimeFirstDataIndex: Int,
        currentDataIndex: Int,
        nextUTCTimeFirstDataIndex: Int,
    ): MutableList<T> {
        val waitingHandleDataList = mutableListOf<T>()
        // A missing neighbor (-1) falls back to the current index. That makes start or end the
        // same object as midData, so the identity checks below add nothing on that side.
        val preUTCTimeFirstDataIndexFinal = if (preUTCTimeFirstDataIndex == -1) currentDataIndex
        else preUTCTimeFirstDataIndex
        val nextUTCTimeFirstDataIndexFinal =
            if (nextUTCTimeFirstDataIndex == -1) currentDataIndex
            else nextUTCTimeFirstDataIndex
        val startData = dataList[preUTCTimeFirstDataIndexFinal]
        val midData = dataList[currentDataIndex]
        val endData = dataList[nextUTCTimeFirstDataIndexFinal]
        waitingHandleDataList.add(midData)
        if (startData !== midData) {
            // 不一样需要处理
            if (startData.getUTCTimeInSecond() == midData.getUTCTimeInSecond() - 1L) {
                // 只加头
                waitingHandleDataList.add(0, startData)
            } else {
                // 不连续，插值生成前一秒的数据
                val newS = startData.copySelf()
                // secondCount is the number of missing whole seconds, passed as both count and
                // index. Example: start at second 10 and mid at 14 give 3. With getDestInsertValue
                // spacing, that lands three quarters of the way, at second 13.
                val secondCount: Int =
                    (midData.getUTCTimeInSecond() - startData.getUTCTimeInSecond() - 1).toInt()
                interceptData(newS, startData, midData, secondCount, secondCount)
                newS.setUTCTimeInSecond(midData.getUTCTimeInSecond() - 1)
                waitingHandleDataList.add(0, newS)
            }
        }
        if (endData !== midData) {
            if (endData.getUTCTimeInSecond() == midData.getUTCTimeInSecond() + 1L) {
                // 只加尾
                waitingHandleDataList.add(endData)
            } else {
                // 不连续，插值生成后一秒的数据
                val newEndData = endData.copySelf()
                val secondCount: Int =
                    (endData.getUTCTimeInSecond() - midData.getUTCTimeInSecond() - 1).toInt()
                // Index 1 takes the first gap slot. Example: mid 14 and end 18 give secondCount 3,
                // and a value one quarter of the way matches second 15.
                interceptData(newEndData, midData, endData, secondCount, 1)
                newEndData.setUTCTimeInSecond(midData.getUTCTimeInSecond() + 1)
                waitingHandleDataList.add(newEndData)
            }
        }
        return waitingHandleDataList
    }

    /**
     * 找到下一个UTC时间的第一条数据，不存在返回-1
     */
    private fun findNextUTCTimeFirstDataIndex(
        currentDataIndex: Int,
        currentDataUTCTime: Long,
        dataList: List<T>
    ): Int {
        // The loop starts at the current sample compared with itself, so a false needInterceptData
        // returns the current index and no next neighbor is added. Otherwise the result is the
        // first index whose second is greater, not necessarily one second later.
        val currentData = dataList[currentDataIndex]
        for (index in currentDataIndex..dataList.lastIndex) {
            val nextData = dataList[index]
            if (!needInterceptData(currentData, nextData)) {
                return index
            }
            if (nextData.getUTCTimeInSecond() > currentDataUTCTime) {
                return index
            }
        }
        return -1
    }

    /**
     * 找到上个一个UTC时间的数据的第一条
     */
    private fun findPreUTCTimeFirstDataIndex(
        currentDataIndex: Int,
        currentDataUTCTime: Long,
        dataList: List<T>
    ): Int {
        // timeFlag latches the first earlier second met. result keeps moving down while samples
        // share that second, and a different second stops the walk. Example: seconds [12,13,13,14]
        // from index 3 return 1. -1 means no earlier second.
        var timeFlag = -1L
        val currentData = dataList[currentDataIndex]
        var result = -1
        for (index in currentDataIndex downTo 0) {
            val preData = dataList[index]
            val preDataUTCTime = preData.getUTCTimeInSecond()
            if (!needInterceptData(currentData, preData)) {
                return index
            }
            if (preDataUTCTime < currentDataUTCTime) {
                if (timeFlag == -1L) {
                    timeFlag = preDataUTCTime
                }
                if (preDataUTCTime == timeFlag) {
                    result = index
                } else {
                    break
                }
            }
        }
        return result
    }

    /**
     * preData：需要被插值的数据原始
     * nextData: 下一个时间的数据 可能为null
     * insertCount: preData到nextData需要插多少个补位数据
     */
    fun getDestInsertData(
        preData: T,
        nextData: T?,
        insertCount: Int,
    ): List<T> {
        // Without nextData the fillers are plain copies; with it, each copy goes to interceptData
        // with index i from 0 to insertCount - 1. An insertCount of 0 or less yields an empty
        // list.
        val list = mutableListOf<T>()
        if (nextData == null) {
            for (i in 0 until insertCount) {
                list.add(preData.copySelf())
            }
        } else {
            for (i in 0 until insertCount) {
                val destData = preData.copySelf()
                interceptData(destData, preData, nextData, insertCount, i)
                list.add(destData)
            }
        }
        return list
    }


    /**
     * Each item is copied and followed by fillers toward the next item; the last item gets plain
     * copies. Items in the next sample's second are then dropped, and milliseconds are assigned
     * per second. The early return hands back the input items themselves, without setMs.
     */
    fun getDestInsertData(
        waitingHandleDataList: List<T>,
        nextUTCTimeData: T?
    ): List<T> {
        val size = waitingHandleDataList.size
        val result = mutableListOf<T>()
        if (size == 0) {
            return result
        }
        // Fillers per item so the total nears 90. One item gives 89, two give 44, three give 29,
        // so three items yield 3 × (1 + 29) = 90. From 46 items upward the quotient is 0.
        val insertPreDataQuotient =
            ((90 - size).toFloat() / size.toFloat()).toInt().coerceAtLeast(0)
        if (insertPreDataQuotient == 0) {
            return waitingHandleDataList.toMutableList()
        }
        for ((index, currentData) in waitingHandleDataList.withIndex()) {
            val actualEndData = waitingHandleDataList.getOrNull(index + 1)
            result.add(currentData.copySelf())
            result.addAll(
                getDestInsertData(
                    preData = currentData,
                    nextData = actualEndData,
                    insertCount = insertPreDataQuotient
                )
            )
        }
        // With no next sample the key is -1, so only items stamped at second -1 would be removed.
        val nextUTCTimeDataUTCTime = nextUTCTimeData?.getUTCTimeInSecond() ?: -1L
        result.removeAll { it.getUTCTimeInSecond() == nextUTCTimeDataUTCTime }
        // 把毫秒赋值
        val groupMap = mutableMapOf<Long, MutableList<T>>()
        result.forEach { item ->
            val key = item.getUTCTimeInSecond()
            groupMap.getOrPut(key) { mutableListOf() }.add(item)
        }
        // The k items of one second keep their order and get (i + 1) × 1000 / k, truncated.
        // Example: 30 items get 33, 66, … and the last gets 1000.
        groupMap.forEach { (_, sub) ->
            val interceptValue = 1000f / sub.size
            sub.forEachIndexed { index, item ->
                item.setMs(((index + 1) * interceptValue).toInt().toShort())
            }
        }
        return result
    }

    /**
     * 两秒内等分打点, insertCount: 需要平分打点的数量，不包含连接首尾两个端点，比如0秒和1秒，
     * insertCount = 0， 说明不需要打点，返回first
     * insertCount = 1， 说明在两个点取中间，返回插值的中间点
     * index: 当前是第几个插位点
     */
    fun getDestInsertValue(
        first: Double,
        last: Double,
        insertCount: Int,
        index: Int,
    ): Double {
        // Uses insertCount + 1 equal steps. Example: first 10, last 20, insertCount 1 and index 1
        // give 15; index 0 gives first.
        return if (insertCount <= 0) {
            first
        } else {
            val midValue = (last - first) / (insertCount + 1).toDouble()
            first + midValue * index
        }
    }

    /**
     * Returning false for a pair makes either neighbor search stop and return that index at once.
     */
    protected open fun needInterceptData(data1: T, data2: T): Boolean {
        return true
    }

    protected abstract fun interceptData(
        destData: T,
        preData: T,
        nextData: T,
        insertCount: Int,
        index: Int,
    )

    /**
     * A zero endpoint counts as missing: last 0 returns first, and first 0 returns last. Example:
     * first 0 and last 5 give 5 for any index. insertCount is not checked here.
     */
    fun getDestInsertValueWithZeroAdjust(
        first: Double,
        last: Double,
        insertCount: Int,
        index: Int,
    ): Double {
        return if (last == 0.0) {
            first
        } else if (first == 0.0) {
            last
        } else {
            val midValue = (last - first) / (insertCount + 1).toDouble()
            first + midValue * index
        }
    }
}

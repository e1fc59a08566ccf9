/*
 * Contract for time-stamped records: accessors for time in seconds and milliseconds, plus copySelf
 * returning a copy of type T.
 */
package com.melsatra.inskmp.business.dashBoard.data.helper.data

interface IDashboardInterceptData<T> {
    fun getUTCTimeInSecond(): Long

    fun setUTCTimeInSecond(time: Long)

    fun getUTCTimeInMs(): Long

    fun setMs(ms: Short)

    fun getMs(): Short

    fun copySelf(): T
}

package com.melsatra.inskmp.business.recall.festival

/**
 * 节日/假期的"时间规则"统一抽象
 */
sealed class FestivalDateRule {
    /** 周末 */
    object Weekend : FestivalDateRule()

    /** 节气 / 节日锚点：阳历 (month, day) 锁定（如 12-25 圣诞）*/
    data class FixedGregorian(val month: Int, val day: Int) : FestivalDateRule()

    /** 节气 / 节日锚点：阴历 (month, day) 锁定（如 5-5 端午, lunar 五月初五）*/
    data class FixedLunar(val month: Int, val day: Int) : FestivalDateRule()

    /** 节假日连续日段：阳历 (startMonth, startDay) ~ (endMonth, endDay)（如元旦 01-01~01-03）*/
    data class FixedGregorianRange(
        val startMonth: Int, val startDay: Int,
        val endMonth: Int, val endDay: Int
    ) : FestivalDateRule()

    /** 节假日连续日段：阴历 (startMonth, startDay) ~ (endMonth, endDay)（如春节农历初一~初七）*/
    data class FixedLunarRange(
        val startMonth: Int, val startDay: Int,
        val endMonth: Int, val endDay: Int
    ) : FestivalDateRule()

    /** 月锚点：第 nth 个 (month, weekday) — e.g. 11 月第 4 个周四（美国感恩节）/ 第 2 个星期日（母亲节）*/
    data class NthWeekdayOfMonth(val month: Int, val weekday: Int, val nth: Int) : FestivalDateRule()

    /** 阴历某月最后一天：e.g. 阴历十二月三十 = 除夕 */
    data class LunarMonthLastDay(val month: Int) : FestivalDateRule()

    /** 阴历某月倒数第 n 天 */
    data class LunarLastNthDay(val month: Int, val n: Int) : FestivalDateRule()
}

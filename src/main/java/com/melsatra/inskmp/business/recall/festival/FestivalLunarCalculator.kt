/*
 * Maps a timestamp plus a lunar month and day onto a Gregorian day, using fixed per-year lookup
 * tables, and checks whether a timestamp falls on the CHUXI_DATES day of its year. Every
 * conversion goes through the injected time zone. A timestamp becomes a local date so the code can
 * pick a year or compare days, and a resolved month and day becomes the epoch millisecond at which
 * that day starts. findSolarStartOfLunarMonthDayNear asks resolveSolarDate for the timestamp's
 * year and its two neighbours, then keeps the closest result inside a fixed window. The two
 * Boolean checks compare the timestamp's local date with CHUXI_DATES. Only the month and day pairs
 * listed in the when branches are known; any other pair, or a year outside 2010 to 2100, yields
 * null or false.
 */
package com.melsatra.inskmp.business.recall.festival

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime
import kotlin.math.abs

/**
 * The time zone is the only instance state. It decides which calendar year a timestamp belongs to
 * and at which instant a resolved day starts. Two zones can therefore give different answers for
 * the same timestamp near local midnight.
 */
class FestivalLunarCalculator(
    private val timeZone: TimeZone
) {
    /**
     * Returns the start-of-day epoch milliseconds of the resolved date closest to ts, at most
     * SEARCH_WINDOW_MS before or after it. Returns null when the month and day have no table
     * branch, all three years are out of range, or no candidate is close enough.
     */
    fun findSolarStartOfLunarMonthDayNear(
        ts: Long,
        lunarMonth: Int,
        lunarDay: Int
    ): Long? {
        // The year is read in timeZone, so a timestamp just after local midnight on January 1
        // already counts as the new year.
        val centerYear = Instant.fromEpochMilliseconds(ts)
            .toLocalDateTime(timeZone)
            .year

        // Neighbouring years are tried because the nearest occurrence can fall in another calendar
        // year. For ts on 2024-12-20 with month 0, day 1, the 2024 entry (Feb 10, 2024) lies about
        // 314 days back and the 2023 entry further still. The 2025 entry (Jan 29, 2025) is about
        // 40 days ahead, so 2025 wins. On equal distances minByOrNull keeps the first candidate,
        // and this order puts centerYear first.
        return sequenceOf(centerYear, centerYear - 1, centerYear + 1)
            .mapNotNull { year ->
                val solarDate = resolveSolarDate(year, lunarMonth, lunarDay) ?: return@mapNotNull null
                // Each candidate is converted with its own year rather than centerYear, because
                // the table entry it came from belongs to that year.
                solarDate.toStartOfDayMs(year)
            }
            .filter { candidate -> abs(candidate - ts) <= SEARCH_WINDOW_MS }
            .minByOrNull { candidate -> abs(candidate - ts) }
    }

    /**
     * Only n == 1 together with CHUXI_LUNAR_MONTH is handled, and it reduces to the same
     * CHUXI_DATES lookup as isLunarMonthLastDay. Any other month or any other n returns false
     * instead of throwing.
     */
    fun isLunarNthFromMonthEnd(
        ts: Long,
        lunarMonth: Int,
        n: Int
    ): Boolean {
        return when {
            // Here n == 1 counts the last day itself, so for every ts this branch gives the same
            // answer as isLunarMonthLastDay with CHUXI_LUNAR_MONTH.
            lunarMonth == CHUXI_LUNAR_MONTH && n == 1 -> ts.isSameLocalDay(CHUXI_DATES)
            else -> false
        }
    }

    /**
     * True only when ts falls, in timeZone, on the CHUXI_DATES entry of its own calendar year.
     * Every other lunarMonth returns false, whatever ts is.
     */
    fun isLunarMonthLastDay(
        ts: Long,
        lunarMonth: Int
    ): Boolean {
        return when (lunarMonth) {
            CHUXI_LUNAR_MONTH -> ts.isSameLocalDay(CHUXI_DATES)
            else -> false
        }
    }

    /**
     * Looks up the month and day for one calendar year. Returns null outside
     * SUPPORTED_START_YEAR..SUPPORTED_END_YEAR, or for any month and day pair without a branch
     * below, including every pair in CHUXI_LUNAR_MONTH.
     */
    private fun resolveSolarDate(
        year: Int,
        lunarMonth: Int,
        lunarDay: Int
    ): SolarDate? {
        // The range check comes before any lookup, so an out-of-range year returns null without
        // touching the maps. Their keys span the same range in any case.
        if (year !in SUPPORTED_START_YEAR..SUPPORTED_END_YEAR) {
            return null
        }
        return when {
            // Day 1 is read from the table as it stands, while days 2 to 7 are derived from that
            // same entry, so both branches depend on one row.
            lunarMonth == SPRING_FESTIVAL_LUNAR_MONTH && lunarDay == 1 -> SPRING_FESTIVAL_DATES[year]
            lunarMonth == SPRING_FESTIVAL_LUNAR_MONTH && lunarDay in 2..7 -> {
                // Day n is the table date plus n - 1 days. In 2017 the entry is Jan 28, so
                // lunarDay 7 gives Jan 28 + 6 = Feb 3, crossing into February. Day 8 and later
                // fall through to null.
                SPRING_FESTIVAL_DATES[year]?.plusDays(lunarDay - 1)
            }
            // The remaining branches resolve only their single listed day; any other day in those
            // months falls through to null.
            lunarMonth == DRAGON_BOAT_LUNAR_MONTH && lunarDay == 5 -> DRAGON_BOAT_FESTIVAL_DATES[year]
            lunarMonth == QIXI_LUNAR_MONTH && lunarDay == 7 -> QIXI_DATES[year]
            lunarMonth == MID_AUTUMN_LUNAR_MONTH && lunarDay == 15 -> MID_AUTUMN_FESTIVAL_DATES[year]
            else -> null
        }
    }

    /**
     * Converts the receiver timestamp to a local date in timeZone and compares its month and day
     * with the entry for that date's own year. This only works because the table is keyed by the
     * calendar year in which each date falls. A year with no entry yields false.
     */
    private fun Long.isSameLocalDay(dates: Map<Int, SolarDate>): Boolean {
        val date = Instant.fromEpochMilliseconds(this)
            .toLocalDateTime(timeZone)
            .date
        val match = dates[date.year] ?: return false
        return match.month == date.monthNumber && match.day == date.dayOfMonth
    }

    // 2001 serves as a fixed non-leap reference year; only month and day are kept.
    private fun SolarDate.plusDays(offsetDays: Int): SolarDate {
        // LocalDate.plus handles month rollover. Because 2001 has no February 29, a sum past
        // February 28 would land in March. The SPRING_FESTIVAL_DATES entries end no later than
        // February 19, so the largest sum, Feb 19 + 6 = Feb 25, stays before that point.
        val date = LocalDate(2001, month, day).plus(offsetDays, DateTimeUnit.DAY)
        // The reference year is dropped here; toStartOfDayMs attaches the real year later.
        return SolarDate(date.monthNumber, date.dayOfMonth)
    }

    /**
     * Returns the epoch milliseconds of the first instant of the date in timeZone. atStartOfDayIn
     * picks a later instant when midnight does not exist there because of a clock change.
     */
    private fun SolarDate.toStartOfDayMs(year: Int): Long {
        return LocalDate(year, month, day)
            .atStartOfDayIn(timeZone)
            .toEpochMilliseconds()
    }

    /**
     * A month (1 to 12) and a day with no year, so one value can stand for a date in any year. The
     * year comes either from the map key or from the argument to toStartOfDayMs.
     */
    private data class SolarDate(
        val month: Int,
        val day: Int
    )

    companion object {
        /**
         * 120 days in milliseconds: 120 × 24 × 60 × 60 × 1000 = 10,368,000,000, applied equally
         * before and after ts. The factors are Long literals because the product is larger than
         * Int can hold.
         */
        private const val SEARCH_WINDOW_MS = 120L * 24L * 60L * 60L * 1_000L
        /**
         * Inclusive bounds, checked only by resolveSolarDate. isSameLocalDay does not check them
         * and relies on CHUXI_DATES having no entry outside this range.
         */
        private const val SUPPORTED_START_YEAR = 2010
        private const val SUPPORTED_END_YEAR = 2100

        /**
         * These are the month numbers callers must pass: SPRING_FESTIVAL_LUNAR_MONTH is 0 and
         * CHUXI_LUNAR_MONTH is 11. A caller passing 1 for the SPRING_FESTIVAL_LUNAR_MONTH dates
         * therefore gets null, not a match.
         */
        private const val SPRING_FESTIVAL_LUNAR_MONTH = 0
        private const val DRAGON_BOAT_LUNAR_MONTH = 4
        private const val QIXI_LUNAR_MONTH = 6
        private const val MID_AUTUMN_LUNAR_MONTH = 7
        private const val CHUXI_LUNAR_MONTH = 11

        /**
         * Month and day of lunar month 0, day 1, per calendar year. Besides resolving day 1
         * directly, it is the base from which plusDays derives days 2 to 7. Entries fall between
         * January 21 and February 19.
         */
        private val SPRING_FESTIVAL_DATES: Map<Int, SolarDate> = mapOf(
            2010 to SolarDate(2, 14),
            2011 to SolarDate(2, 3),
            2012 to SolarDate(1, 23),
            2013 to SolarDate(2, 10),
            2014 to SolarDate(1, 31),
            2015 to SolarDate(2, 19),
            2016 to SolarDate(2, 8),
            2017 to SolarDate(1, 28),
            2018 to SolarDate(2, 16),
            2019 to SolarDate(2, 5),
            2020 to SolarDate(1, 25),
            2021 to SolarDate(2, 12),
            2022 to SolarDate(2, 1),
            2023 to SolarDate(1, 22),
            2024 to SolarDate(2, 10),
            2025 to SolarDate(1, 29),
            2026 to SolarDate(2, 17),
            2027 to SolarDate(2, 6),
            2028 to SolarDate(1, 26),
            2029 to SolarDate(2, 13),
            2030 to SolarDate(2, 3),
            2031 to SolarDate(1, 23),
            2032 to SolarDate(2, 11),
            2033 to SolarDate(1, 31),
            2034 to SolarDate(2, 19),
            2035 to SolarDate(2, 8),
            2036 to SolarDate(1, 28),
            2037 to SolarDate(2, 15),
            2038 to SolarDate(2, 4),
            2039 to SolarDate(1, 24),
            2040 to SolarDate(2, 12),
            2041 to SolarDate(2, 1),
            2042 to SolarDate(1, 22),
            2043 to SolarDate(2, 10),
            2044 to SolarDate(1, 30),
            2045 to SolarDate(2, 17),
            2046 to SolarDate(2, 6),
            2047 to SolarDate(1, 26),
            2048 to SolarDate(2, 14),
            2049 to SolarDate(2, 2),
            2050 to SolarDate(1, 23),
            2051 to SolarDate(2, 11),
            2052 to SolarDate(2, 1),
            2053 to SolarDate(2, 19),
            2054 to SolarDate(2, 8),
            2055 to SolarDate(1, 28),
            2056 to SolarDate(2, 15),
            2057 to SolarDate(2, 4),
            2058 to SolarDate(1, 24),
            2059 to SolarDate(2, 12),
            2060 to SolarDate(2, 2),
            2061 to SolarDate(1, 21),
            2062 to SolarDate(2, 9),
            2063 to SolarDate(1, 29),
            2064 to SolarDate(2, 17),
            2065 to SolarDate(2, 5),
            2066 to SolarDate(1, 26),
            2067 to SolarDate(2, 14),
            2068 to SolarDate(2, 3),
            2069 to SolarDate(1, 23),
            2070 to SolarDate(2, 11),
            2071 to SolarDate(1, 31),
            2072 to SolarDate(2, 19),
            2073 to SolarDate(2, 7),
            2074 to SolarDate(1, 27),
            2075 to SolarDate(2, 15),
            2076 to SolarDate(2, 5),
            2077 to SolarDate(1, 24),
            2078 to SolarDate(2, 12),
            2079 to SolarDate(2, 2),
            2080 to SolarDate(1, 22),
            2081 to SolarDate(2, 9),
            2082 to SolarDate(1, 29),
            2083 to SolarDate(2, 17),
            2084 to SolarDate(2, 6),
            2085 to SolarDate(1, 26),
            2086 to SolarDate(2, 14),
            2087 to SolarDate(2, 3),
            2088 to SolarDate(1, 24),
            2089 to SolarDate(2, 10),
            2090 to SolarDate(1, 30),
            2091 to SolarDate(2, 18),
            2092 to SolarDate(2, 7),
            2093 to SolarDate(1, 27),
            2094 to SolarDate(2, 15),
            2095 to SolarDate(2, 5),
            2096 to SolarDate(1, 25),
            2097 to SolarDate(2, 12),
            2098 to SolarDate(2, 1),
            2099 to SolarDate(1, 21),
            2100 to SolarDate(2, 9)
        )

        /**
         * Keyed by calendar year like the other tables and read only for lunar month 4, day 5.
         * Entries fall between late May and late June.
         */
        private val DRAGON_BOAT_FESTIVAL_DATES: Map<Int, SolarDate> = mapOf(
            2010 to SolarDate(6, 16),
            2011 to SolarDate(6, 6),
            2012 to SolarDate(6, 23),
            2013 to SolarDate(6, 12),
            2014 to SolarDate(6, 2),
            2015 to SolarDate(6, 20),
            2016 to SolarDate(6, 9),
            2017 to SolarDate(5, 30),
            2018 to SolarDate(6, 18),
            2019 to SolarDate(6, 7),
            2020 to SolarDate(6, 25),
            2021 to SolarDate(6, 14),
            2022 to SolarDate(6, 3),
            2023 to SolarDate(6, 22),
            2024 to SolarDate(6, 10),
            2025 to SolarDate(5, 31),
            2026 to SolarDate(6, 19),
            2027 to SolarDate(6, 9),
            2028 to SolarDate(6, 27),
            2029 to SolarDate(6, 16),
            2030 to SolarDate(6, 5),
            2031 to SolarDate(6, 24),
            2032 to SolarDate(6, 12),
            2033 to SolarDate(6, 1),
            2034 to SolarDate(6, 20),
            2035 to SolarDate(6, 10),
            2036 to SolarDate(5, 30),
            2037 to SolarDate(6, 18),
            2038 to SolarDate(6, 7),
            2039 to SolarDate(6, 26),
            2040 to SolarDate(6, 14),
            2041 to SolarDate(6, 3),
            2042 to SolarDate(6, 22),
            2043 to SolarDate(6, 11),
            2044 to SolarDate(5, 31),
            2045 to SolarDate(6, 19),
            2046 to SolarDate(6, 8),
            2047 to SolarDate(6, 27),
            2048 to SolarDate(6, 15),
            2049 to SolarDate(6, 4),
            2050 to SolarDate(6, 23),
            2051 to SolarDate(6, 13),
            2052 to SolarDate(6, 1),
            2053 to SolarDate(6, 20),
            2054 to SolarDate(6, 10),
            2055 to SolarDate(5, 30),
            2056 to SolarDate(6, 17),
            2057 to SolarDate(6, 6),
            2058 to SolarDate(6, 25),
            2059 to SolarDate(6, 14),
            2060 to SolarDate(6, 3),
            2061 to SolarDate(6, 22),
            2062 to SolarDate(6, 11),
            2063 to SolarDate(6, 1),
            2064 to SolarDate(6, 19),
            2065 to SolarDate(6, 8),
            2066 to SolarDate(6, 27),
            2067 to SolarDate(6, 16),
            2068 to SolarDate(6, 4),
            2069 to SolarDate(6, 23),
            2070 to SolarDate(6, 13),
            2071 to SolarDate(6, 2),
            2072 to SolarDate(6, 20),
            2073 to SolarDate(6, 10),
            2074 to SolarDate(5, 30),
            2075 to SolarDate(6, 17),
            2076 to SolarDate(6, 6),
            2077 to SolarDate(6, 24),
            2078 to SolarDate(6, 14),
            2079 to SolarDate(6, 4),
            2080 to SolarDate(6, 22),
            2081 to SolarDate(6, 11),
            2082 to SolarDate(6, 1),
            2083 to SolarDate(6, 19),
            2084 to SolarDate(6, 7),
            2085 to SolarDate(6, 26),
            2086 to SolarDate(6, 15),
            2087 to SolarDate(6, 5),
            2088 to SolarDate(6, 23),
            2089 to SolarDate(6, 13),
            2090 to SolarDate(6, 2),
            2091 to SolarDate(6, 21),
            2092 to SolarDate(6, 9),
            2093 to SolarDate(5, 29),
            2094 to SolarDate(6, 17),
            2095 to SolarDate(6, 6),
            2096 to SolarDate(6, 24),
            2097 to SolarDate(6, 14),
            2098 to SolarDate(6, 4),
            2099 to SolarDate(6, 23),
            2100 to SolarDate(6, 12)
        )

        /**
         * Read only for lunar month 6, day 7. Entries fall in August of the keyed year.
         */
        private val QIXI_DATES: Map<Int, SolarDate> = mapOf(
            2010 to SolarDate(8, 16),
            2011 to SolarDate(8, 6),
            2012 to SolarDate(8, 23),
            2013 to SolarDate(8, 13),
            2014 to SolarDate(8, 2),
            2015 to SolarDate(8, 20),
            2016 to SolarDate(8, 9),
            2017 to SolarDate(8, 28),
            2018 to SolarDate(8, 17),
            2019 to SolarDate(8, 7),
            2020 to SolarDate(8, 25),
            2021 to SolarDate(8, 14),
            2022 to SolarDate(8, 4),
            2023 to SolarDate(8, 22),
            2024 to SolarDate(8, 10),
            2025 to SolarDate(8, 29),
            2026 to SolarDate(8, 19),
            2027 to SolarDate(8, 8),
            2028 to SolarDate(8, 26),
            2029 to SolarDate(8, 16),
            2030 to SolarDate(8, 5),
            2031 to SolarDate(8, 24),
            2032 to SolarDate(8, 12),
            2033 to SolarDate(8, 1),
            2034 to SolarDate(8, 20),
            2035 to SolarDate(8, 10),
            2036 to SolarDate(8, 28),
            2037 to SolarDate(8, 17),
            2038 to SolarDate(8, 7),
            2039 to SolarDate(8, 26),
            2040 to SolarDate(8, 14),
            2041 to SolarDate(8, 3),
            2042 to SolarDate(8, 22),
            2043 to SolarDate(8, 11),
            2044 to SolarDate(8, 29),
            2045 to SolarDate(8, 19),
            2046 to SolarDate(8, 8),
            2047 to SolarDate(8, 27),
            2048 to SolarDate(8, 16),
            2049 to SolarDate(8, 5),
            2050 to SolarDate(8, 23),
            2051 to SolarDate(8, 12),
            2052 to SolarDate(8, 1),
            2053 to SolarDate(8, 20),
            2054 to SolarDate(8, 10),
            2055 to SolarDate(8, 29),
            2056 to SolarDate(8, 17),
            2057 to SolarDate(8, 6),
            2058 to SolarDate(8, 25),
            2059 to SolarDate(8, 14),
            2060 to SolarDate(8, 2),
            2061 to SolarDate(8, 21),
            2062 to SolarDate(8, 11),
            2063 to SolarDate(8, 30),
            2064 to SolarDate(8, 19),
            2065 to SolarDate(8, 8),
            2066 to SolarDate(8, 27),
            2067 to SolarDate(8, 16),
            2068 to SolarDate(8, 4),
            2069 to SolarDate(8, 23),
            2070 to SolarDate(8, 12),
            2071 to SolarDate(8, 2),
            2072 to SolarDate(8, 20),
            2073 to SolarDate(8, 10),
            2074 to SolarDate(8, 28),
            2075 to SolarDate(8, 18),
            2076 to SolarDate(8, 6),
            2077 to SolarDate(8, 24),
            2078 to SolarDate(8, 14),
            2079 to SolarDate(8, 3),
            2080 to SolarDate(8, 21),
            2081 to SolarDate(8, 11),
            2082 to SolarDate(8, 30),
            2083 to SolarDate(8, 19),
            2084 to SolarDate(8, 8),
            2085 to SolarDate(8, 26),
            2086 to SolarDate(8, 15),
            2087 to SolarDate(8, 5),
            2088 to SolarDate(8, 23),
            2089 to SolarDate(8, 12),
            2090 to SolarDate(8, 2),
            2091 to SolarDate(8, 21),
            2092 to SolarDate(8, 9),
            2093 to SolarDate(8, 28),
            2094 to SolarDate(8, 17),
            2095 to SolarDate(8, 6),
            2096 to SolarDate(8, 24),
            2097 to SolarDate(8, 14),
            2098 to SolarDate(8, 3),
            2099 to SolarDate(8, 22),
            2100 to SolarDate(8, 12)
        )

        /**
         * Read only for lunar month 7, day 15. Entries fall in September or October, one reason
         * SolarDate stores the month instead of assuming one.
         */
        private val MID_AUTUMN_FESTIVAL_DATES: Map<Int, SolarDate> = mapOf(
            2010 to SolarDate(9, 22),
            2011 to SolarDate(9, 12),
            2012 to SolarDate(9, 30),
            2013 to SolarDate(9, 19),
            2014 to SolarDate(9, 8),
            2015 to SolarDate(9, 27),
            2016 to SolarDate(9, 15),
            2017 to SolarDate(10, 4),
            2018 to SolarDate(9, 24),
            2019 to SolarDate(9, 13),
            2020 to SolarDate(10, 1),
            2021 to SolarDate(9, 21),
            2022 to SolarDate(9, 10),
            2023 to SolarDate(9, 29),
            2024 to SolarDate(9, 17),
            2025 to SolarDate(10, 6),
            2026 to SolarDate(9, 25),
            2027 to SolarDate(9, 15),
            2028 to SolarDate(10, 3),
            2029 to SolarDate(9, 22),
            2030 to SolarDate(9, 12),
            2031 to SolarDate(10, 1),
            2032 to SolarDate(9, 19),
            2033 to SolarDate(9, 8),
            2034 to SolarDate(9, 27),
            2035 to SolarDate(9, 16),
            2036 to SolarDate(10, 4),
            2037 to SolarDate(9, 24),
            2038 to SolarDate(9, 13),
            2039 to SolarDate(10, 2),
            2040 to SolarDate(9, 20),
            2041 to SolarDate(9, 10),
            2042 to SolarDate(9, 28),
            2043 to SolarDate(9, 17),
            2044 to SolarDate(10, 5),
            2045 to SolarDate(9, 25),
            2046 to SolarDate(9, 15),
            2047 to SolarDate(10, 4),
            2048 to SolarDate(9, 22),
            2049 to SolarDate(9, 11),
            2050 to SolarDate(9, 30),
            2051 to SolarDate(9, 19),
            2052 to SolarDate(10, 7),
            2053 to SolarDate(9, 26),
            2054 to SolarDate(9, 16),
            2055 to SolarDate(10, 5),
            2056 to SolarDate(9, 24),
            2057 to SolarDate(9, 13),
            2058 to SolarDate(10, 2),
            2059 to SolarDate(9, 21),
            2060 to SolarDate(9, 9),
            2061 to SolarDate(9, 28),
            2062 to SolarDate(9, 17),
            2063 to SolarDate(10, 6),
            2064 to SolarDate(9, 25),
            2065 to SolarDate(9, 15),
            2066 to SolarDate(10, 3),
            2067 to SolarDate(9, 23),
            2068 to SolarDate(9, 11),
            2069 to SolarDate(9, 29),
            2070 to SolarDate(9, 19),
            2071 to SolarDate(10, 8),
            2072 to SolarDate(9, 26),
            2073 to SolarDate(9, 16),
            2074 to SolarDate(10, 5),
            2075 to SolarDate(9, 24),
            2076 to SolarDate(9, 12),
            2077 to SolarDate(10, 1),
            2078 to SolarDate(9, 20),
            2079 to SolarDate(9, 10),
            2080 to SolarDate(9, 28),
            2081 to SolarDate(9, 17),
            2082 to SolarDate(10, 6),
            2083 to SolarDate(9, 26),
            2084 to SolarDate(9, 14),
            2085 to SolarDate(10, 3),
            2086 to SolarDate(9, 22),
            2087 to SolarDate(9, 11),
            2088 to SolarDate(9, 29),
            2089 to SolarDate(9, 19),
            2090 to SolarDate(10, 8),
            2091 to SolarDate(9, 27),
            2092 to SolarDate(9, 16),
            2093 to SolarDate(10, 5),
            2094 to SolarDate(9, 24),
            2095 to SolarDate(9, 13),
            2096 to SolarDate(9, 30),
            2097 to SolarDate(9, 20),
            2098 to SolarDate(9, 9),
            2099 to SolarDate(9, 29),
            2100 to SolarDate(9, 18)
        )

        /**
         * Read only by isSameLocalDay and never by resolveSolarDate, so
         * findSolarStartOfLunarMonthDayNear returns null for month 11. Each entry shown sits one
         * day before the SPRING_FESTIVAL_DATES entry of the same key. For example, 2010 has Feb 13
         * against Feb 14, and 2022 has Jan 31 against Feb 1, so a key can hold a January date.
         */
        private val CHUXI_DATES: Map<Int, SolarDate> = mapOf(
            2010 to SolarDate(2, 13),
            2011 to SolarDate(2, 2),
            2012 to SolarDate(1, 22),
            2013 to SolarDate(2, 9),
            2014 to SolarDate(1, 30),
            2015 to SolarDate(2, 18),
            2016 to SolarDate(2, 7),
            2017 to SolarDate(1, 27),
            2018 to SolarDate(2, 15),
            2019 to SolarDate(2, 4),
            2020 to SolarDate(1, 24),
            2021 to SolarDate(2, 11),
            2022 to SolarDate(1, 31),
            2023 to SolarDate(1, 21),
            2024 to SolarDate(2, 9),
            2025 to SolarDate(1, 28),
            2026 to SolarDate(2, 16),
            2027 to SolarDate(2, 5),
            2028 to SolarDate(1, 25),
            2029 to SolarDate(2, 12),
            2030 to SolarDate(2, 2),
            2031 to SolarDate(1, 22),
            2032 to SolarDate(2, 10),
            2033 to SolarDate(1, 30),
            2034 to SolarDate(2, 18),
            2035 to SolarDate(2, 7),
            2036 to SolarDate(1, 27),
            2037 to SolarDate(2, 14),
            2038 to SolarDate(2, 3),
            2039 to SolarDate(1, 23),
            2040 to SolarDate(2, 11),
            2041 to SolarDate(1, 31),
            2042 to SolarDate(1, 21),
            2043 to SolarDate(2, 9),
            2044 to SolarDate(1, 29),
            2045 to SolarDate(2, 16),
            2046 to SolarDate(2, 5),
            2047 to SolarDate(1, 25),
            2048 to SolarDate(2, 13),
            2049 to SolarDate(2, 1),
            2050 to SolarDate(1, 22),
            2051 to SolarDate(2, 10),
            2052 to SolarDate(1, 31),
            2053 to SolarDate(2, 18),
            2054 to SolarDate(2, 7),
            2055 to SolarDate(1, 27),
            2056 to SolarDate(2, 14),
            2057 to SolarDate(2, 3),
            2058 to SolarDate(1, 23),
            2059 to SolarDate(2, 11),
            2060 to SolarDate(2, 1),
            2061 to SolarDate(1, 20),
            2062 to SolarDate(2, 8),
            2063 to SolarDate(1, 28),
            2064 to SolarDate(2, 16),
            2065 to SolarDate(2, 4),
            2066 to SolarDate(1, 25),
            2067 to SolarDate(2, 13),
            2068 to SolarDate(2, 2),
            2069 to SolarDate(1, 22),
            2070 to SolarDate(2, 10),
            2071 to SolarDate(1, 30),
            2072 to SolarDate(2, 18),
            2073 to SolarDate(2, 6),
            2074 to SolarDate(1, 26),
            2075 to SolarDate(2, 14),
            2076 to SolarDate(2, 4),
            2077 to SolarDate(1, 23),
            2078 to SolarDate(2, 11),
            2079 to SolarDate(2, 1),
            2080 to SolarDate(1, 21),
            2081 to SolarDate(2, 8),
            2082 to SolarDate(1, 28),
            2083 to SolarDate(2, 16),
            2084 to SolarDate(2, 5),
            2085 to SolarDate(1, 25),
            2086 to SolarDate(2, 13),
            2087 to SolarDate(2, 2),
            2088 to SolarDate(1, 23),
            2089 to SolarDate(2, 9),
            2090 to SolarDate(1, 29),
            2091 to SolarDate(2, 17),
            2092 to SolarDate(2, 6),
            2093 to SolarDate(1, 26),
            2094 to SolarDate(2, 14),
            2095 to SolarDate(2, 4),
            2096 to SolarDate(1, 24),
            2097 to SolarDate(2, 11),
            2098 to SolarDate(1, 31),
            2099 to SolarDate(1, 20),
            2100 to SolarDate(2, 8)
        )
    }
}

package com.melsatra.inskmp.business.recall.festival

import com.melsatra.inskmp.editsdk.algorithm.tool.KmpAlgoLogger
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/*
 * Parse festival configuration JSON into FestivalConfig entries.
 *
 * expect JSON format:
 * {
 *   "schemaVersion": 1,
 *   "entries": [
 *     {
 *       "festivalKey": "__normal__",
 *       "durationHours": 24
 *     },
 *     {
 *       "festivalKey": "mid_autumn",
 *       "durationHours": 26,
 *       "desc": "...",
 *       "date": {
 *         "kind": "FixedGregorianRange",
 *         "startMonth": 9, "startDay": 15, "endMonth": 9, "endDay": 17
 *       }
 *     }
 *   ]
 * }
 *
 * main principle:
 * An entry without `date` describes the normal day (durationHours defaults to 24).
 * An entry with `date` must provide a non-blank `festivalKey` (durationHours defaults to 28).
 * Every festival key except "__normal__" goes into the priority list, in entry order.
 * Months in JSON are 1-12 and are converted to 0-based.
 *
 * supported `date.kind`:
 *
 * 1. Fixed Gregorian date (such as Christmas):
 *      "date": {
 *        "kind": "FixedGregorian",
 *        "month": 12,   // 12月
 *        "day": 25      // 25日
 *      }
 *
 * 2. Fixed lunar date (month must be 1-12):
 *      "date": {
 *        "kind": "FixedLunar",
 *        "month": 1,    // 正月
 *        "day": 1       // 1日
 *      }
 *
 * 3. The Nth occurrence of a weekday in a Gregorian month (such as Mother's Day):
 *      "date": {
 *        "kind": "NthWeekdayOfMonth",
 *        "month": 5,    // 5月
 *        "weekday": 7,  // 星期
 *        "nth": 2       // The Nth occurrence of that weekday in the month
 *      }
 *
 * 4. Lunar month last day:
 *      "date": {
 *        "kind": "LunarMonthLastDay",
 *        "month": 1     // 正月
 *      }
 *
 * 5. Last N day of a certain lunar month (N=1 represents the last day, N=2 the second to last day; defaults to 1):
 *      "date": {
 *        "kind": "LunarLastNthDay",
 *        "month": 1,    // 正月
 *        "n": 1
 *      }
 *
 * 6. Weekend:
 *      "date": { "kind": "Weekend" }
 *
 * 7. Fixed range of lunar dates:
 *  "date": {
 *       "kind": "FixedLunarRange",
 *       "startMonth": 11, "startDay": 13,
 *       "endMonth":   12, "endDay":   15
 *     }
 *
 * 8. Gregorian date range:
 *   "date": {
 *     "kind": "FixedGregorianRange",
 *     "startMonth": 9, "startDay": 15,   // 9月
 *     "endMonth":   9, "endDay":   17    // 9月
 *   }
 */
internal object FestivalConfigParser {

    const val TAG = "FestivalConfigParser"

    /** Key of the normal-day entry in the parsed config map. */
    const val NORMAL_DAY_ENTRY_KEY = "__normal__"

    // Parsing Result
    data class ParsedInstall(
        val priority: List<String>,
        val configs: Map<String, FestivalConfig>,
    )

    private val jsonParser = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    /**
     * Parsing configuration JSON String(entry).
     * Returns null on parsing failure.
     */
    fun parseConfig(jsonString: String, source: String): ParsedInstall? {
        return try {
            val root = jsonParser.parseToJsonElement(jsonString).jsonObject
            val schema = root.optInt("schemaVersion", 1)
            // Other schema versions are only logged, and parsing still uses the version-1 layout.
            if (schema != 1) {
                KmpAlgoLogger.w("$TAG: Unexpected schemaVersion=$schema from $source, still attempting parse")
            }
            val entries = root["entries"]?.jsonArray
                ?: throw IllegalArgumentException("Festival config: missing \"entries\"")
            val configs = parseEntries(entries)
            // Iteration follows insertion order: the normal-day key first, then festival entries
            // in JSON order. Excluding the normal key leaves priority in entry order, e.g. entries
            // [normal, A, B] give ["__festival_entry_1", "__festival_entry_2"].
            val priority = configs.keys.filter { it != NORMAL_DAY_ENTRY_KEY }
            KmpAlgoLogger.i("$TAG: Festival config loaded from $source, entries=${entries.size}")
            ParsedInstall(priority = priority, configs = configs)
        } catch (e: Exception) {
            KmpAlgoLogger.e("$TAG: Festival config parse failed from $source: ${e.message}")
            null
        }
    }

    /**
     * A value that is missing or not an integer falls back to the default instead of failing.
     */
    private fun JsonObject.optInt(key: String, default: Int): Int =
        this[key]?.jsonPrimitive?.intOrNull ?: default

    private fun JsonObject.optString(key: String, default: String): String =
        this[key]?.jsonPrimitive?.contentOrNull ?: default

    /**
     * A "date" that is present but not an object, such as null or a string, counts as absent, so
     * that entry becomes the normal-day entry.
     */
    private fun JsonObject.optJSONObject(key: String): JsonObject? = this[key] as? JsonObject

    private fun parseEntries(entries: JsonArray): Map<String, FestivalConfig> {
        val result = mutableMapOf<String, FestivalConfig>()
        var normalConfig: FestivalConfig? = null

        for (i in 0 until entries.size) {
            val item = entries[i].jsonObject
            val dateJson = item.optJSONObject("date")
            if (dateJson == null) {
                // When several entries lack a date, the last one wins. Its festivalKey may be
                // blank.
                normalConfig = FestivalConfig(
                    festivalKey = item.optString("festivalKey", "").trim(),
                    durationHours = item.optInt("durationHours", 24),
                    date = null,
                    desc = item.optString("desc", "").ifEmpty { null },
                )
                continue
            }
            val festivalKey = item.optString("festivalKey", "").trim()
            // Checked after trimming, so a key of only spaces is rejected.
            if (festivalKey.isBlank()) {
                throw IllegalArgumentException("Festival config entry[$i] with date must provide non-blank \"festivalKey\"")
            }
            val config = FestivalConfig(
                festivalKey = festivalKey,
                durationHours = item.optInt("durationHours", 28),
                date = parseDateRule(dateJson),
                desc = item.optString("desc", "").ifEmpty { null },
            )
            // Entries are keyed by their index, not by festivalKey, so two entries sharing a
            // festivalKey both survive. The priority list therefore holds keys such as
            // "__festival_entry_3" rather than festival keys.
            result["__festival_entry_$i"] = config
        }

        val merged = mutableMapOf<String, FestivalConfig>()
        // This runs before putAll so the normal-day entry comes first in iteration order. Without
        // a dateless entry, the default is 24 hours with a blank key.
        merged[NORMAL_DAY_ENTRY_KEY] = normalConfig ?: FestivalConfig(
            festivalKey = "",
            durationHours = 24,
            date = null,
            desc = null,
        )
        merged.putAll(result)
        return merged
    }

    /**
     * JSON 中 1–12 为公历月（1=1 月）；协议层使用 0-based（0=1 月）。
     */
    private fun gregorianMonthFromJson(monthJson: Int): Int {
        // Out-of-range months throw, which fails the whole parse. Days are passed through without
        // any range check.
        require(monthJson in 1..12) {
            "Gregorian month must be 1-12 (January=1, December=12), got $monthJson"
        }
        // Converts to 0-based, e.g. JSON 12 (December) becomes 11.
        return monthJson - 1
    }

    /** JSON 中 1–12 为农历月（1=正月）；协议层使用 0-based（0=正月）。 */
    private fun lunarMonthFromJson(monthJson: Int): Int {
        require(monthJson in 1..12) {
            "Lunar month must be 1-12 (January=1, December=12), got $monthJson"
        }
        return monthJson - 1
    }

    /**
     * Returns null when the key is missing or not an integer. LunarLastNthDay then uses 1, meaning
     * the last day.
     */
    private fun JsonObject.optInt(key: String): Int? =
        this[key]?.jsonPrimitive?.intOrNull

    private fun parseDateRule(date: JsonObject): FestivalDateRule {
        // A missing "kind" throws NullPointerException, which parseConfig also turns into null.
        val kind = date["kind"]!!.jsonPrimitive.content
        return when (kind) {
            "FixedGregorian" -> FestivalDateRule.FixedGregorian(
                month = gregorianMonthFromJson(date["month"]!!.jsonPrimitive.int),
                day = date["day"]!!.jsonPrimitive.int,
            )
            "FixedGregorianRange" -> FestivalDateRule.FixedGregorianRange(
                startMonth = gregorianMonthFromJson(date["startMonth"]!!.jsonPrimitive.int),
                startDay = date["startDay"]!!.jsonPrimitive.int,
                endMonth = gregorianMonthFromJson(date["endMonth"]!!.jsonPrimitive.int),
                endDay = date["endDay"]!!.jsonPrimitive.int,
            )
            "NthWeekdayOfMonth" -> FestivalDateRule.NthWeekdayOfMonth(
                month = gregorianMonthFromJson(date["month"]!!.jsonPrimitive.int),
                weekday = date["weekday"]!!.jsonPrimitive.int,
                nth = date["nth"]!!.jsonPrimitive.int,
            )
            "FixedLunar" -> FestivalDateRule.FixedLunar(
                month = lunarMonthFromJson(date["month"]!!.jsonPrimitive.int),
                day = date["day"]!!.jsonPrimitive.int,
            )
            "FixedLunarRange" -> FestivalDateRule.FixedLunarRange(
                startMonth = lunarMonthFromJson(date["startMonth"]!!.jsonPrimitive.int),
                startDay = date["startDay"]!!.jsonPrimitive.int,
                endMonth = lunarMonthFromJson(date["endMonth"]!!.jsonPrimitive.int),
                endDay = date["endDay"]!!.jsonPrimitive.int,
            )
            "Weekend" -> FestivalDateRule.Weekend
            "LunarLastNthDay" -> FestivalDateRule.LunarLastNthDay(
                month = lunarMonthFromJson(date["month"]!!.jsonPrimitive.int),
                n = date.optInt("n") ?: 1,
            )
            "LunarMonthLastDay" -> FestivalDateRule.LunarMonthLastDay(
                month = lunarMonthFromJson(date["month"]!!.jsonPrimitive.int),
            )
            else -> throw IllegalArgumentException("Unknown date kind: $kind")
        }
    }
}

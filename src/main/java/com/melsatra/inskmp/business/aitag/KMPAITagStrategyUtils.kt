/*
 * Turns an algorithm result JSON of per-clip scene confidences into ranked pairs of a strategy
 * code and a weight, and also reports raw per-scene clip counts, the clip total and the first rid
 * of a strategy string. Every JSON entry point first runs parseClipAllScenes, which keeps only the
 * scenes that meet their threshold in each clip. The scenes then go to the photo or video ranking,
 * and the labels are encoded through AITagSceneLabelMapping.encode. The object holds only
 * read-only tables and a parser, so calls can come in any order.
 */
package com.melsatra.inskmp.business.aitag

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.float
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** AITag 算法结果的候选场景挑选逻辑。 */
object KMPAITagStrategyUtils {

    /** 算法结果 schema 版本。 */
    const val AITAG_ALGORITHM_SCHEMA_VERSION = "6.0.1"

    /** 策略结果 schema 版本。 */
    const val AITAG_STRATEGY_SCHEMA_VERSION = "2.0.0"
    /**
     * Unknown keys are ignored so that extra fields in the algorithm JSON do not make parsing
     * fail.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /** 场景优先级，越靠前代表越高优先。 */
    private val SCENE_PRIORITY = listOf(
        "family",
        "diving",
        "ski",
        "new_moto",
        "new_bike",
        "new_surf",
        "portrait_photo",
        "travel",
    )

    /** 各场景的置信度阈值，达到阈值才算命中。 */
    private val SCENE_THRESHOLDS = mapOf(
        "diving" to 0.775f,
        "ski" to 0.702f,
        "travel" to 0.75f,
        "family" to 0.7f,
        "others" to 0.001f,
        "new_bike" to 0.5f,
        "new_moto" to 0.5f,
        "new_surf" to 0.5f,
        "portrait_photo" to 0.5f,
    )

    /**
     * 将算法结果 `clips` 中每条 clip 的 `scenes` 过滤为列表，再按 **video / photo** 选策略。
     *
     * - **photo**：全部 clip 场景的并集（去掉 `others`），按优先级排序后转策略码；无场景时 others fallback。
     * - **video**：`travel` 仅在 clip **只有 travel 单类**时计入统计；各类需 **占比 > 25%**；全无则按 others 占比 fallback。
     */
    fun getStrategyAnalyzeResultFromAlgorithmResult(
        algorithmResultJson: String,
        isPhoto: Boolean = false,
    ): List<Pair<String, Int>> {
        if (algorithmResultJson.isBlank()) return emptyList()
        // A malformed input gives an empty list instead of an exception, for example invalid JSON,
        // a missing clips array or a non-numeric score.
        val clipScenes = runCatching { parseClipAllScenes(algorithmResultJson) }.getOrNull() ?: return emptyList()
        if (clipScenes.isEmpty()) return emptyList()

        return if (isPhoto) {
            applyPhotoStrategy(clipScenes)
        } else {
            applyVideoStrategy(clipScenes)
        }
    }

    /** photo 策略：全 clip 标签并集；仅 `others` 时 fallback「其他」；否则按优先级排序并转为策略码。 */
    private fun applyPhotoStrategy(clipScenes: List<List<String>>): List<Pair<String, Int>> {
        val labelSet = clipScenes
            .flatten()
            .map { normalizeSceneForStrategy(it) }
            .toSet()
        // The label set is already deduplicated, so each scene appears at most once in the photo
        // result.
        val nonOthers = labelSet.filter { it != "others" }
        if (nonOthers.isEmpty()) return buildOthersFallback()

        // The weight is the scene's 1-based position in SCENE_PRIORITY, not its rank in this
        // result. For example, family and ski give weights 1 and 3, not 1 and 2.
        return nonOthers.sortedBy { scenePriorityIndex(it) }.map { label ->
            AITagSceneLabelMapping.encode(label) to scenePriorityValue(label)
        }
    }

    /** video 策略：多主场景同时保留，按命中 clip 数降序、优先级升序排列。 */
    private fun applyVideoStrategy(clipScenes: List<List<String>>): List<Pair<String, Int>> {
        // The total counts every clip, including clips with no scenes, so those clips still lower
        // each scene's share.
        val total = clipScenes.size
        val counter = mutableMapOf<String, Int>()
        var othersCount = 0

        for (scenes in clipScenes) {
            val normalizedScenes = scenes
                .map { normalizeSceneForStrategy(it) }
                .distinct()
                .filter { it != "others" }
            // Travel counts only when it is the clip's sole scene. A clip with travel and ski adds
            // only to ski.
            val isSingleTravelClip = normalizedScenes.size == 1 && normalizedScenes[0] == "travel"
            if (normalizedScenes.isEmpty()) {
                othersCount++
                continue
            }
            for (scene in normalizedScenes) {
                if (scene == "travel" && !isSingleTravelClip) {
                    continue
                }
                counter[scene] = (counter[scene] ?: 0) + 1
            }
        }

        // The share must be strictly above 25%. With 4 clips, family at 2 is kept (0.5) but ski at
        // 1 is dropped (exactly 0.25).
        val effective = counter.filter { (_, count) -> count.toDouble() / total > 0.25 }
        if (effective.isEmpty()) {
            // With no scene above 25%, the others fallback is used only if empty clips make up
            // more than a quarter of the total. Otherwise the result is empty.
            if (othersCount.toDouble() / total > 0.25) return buildOthersFallback()
            return emptyList()
        }

        // Scenes are sorted by clip count, highest first, and ties go to the higher priority. A
        // scene not in SCENE_PRIORITY sorts after the listed ones.
        val sorted = effective.entries.sortedWith(
            compareByDescending<Map.Entry<String, Int>> { it.value }
                .thenBy { scenePriorityIndex(it.key) },
        )

        // Here the weight is the rank in the sorted list, starting at 1, unlike the priority-based
        // weight used for photos.
        return sorted.mapIndexed { index, (scene, _) ->
            AITagSceneLabelMapping.encode(scene) to index + 1
        }
    }

    /**
     * 从算法 JSON 统计「clip 数加权」的场景计数（与视频策略里 counter 同源，无 >25% 阈值），
     * 无场景的 clip 计入 `others`。
     */
    fun getRawSceneCountsFromAlgorithmResult(algorithmResultJson: String): List<Pair<String, Int>> {
        if (algorithmResultJson.isBlank()) return emptyList()
        val clipScenes = runCatching { parseClipAllScenes(algorithmResultJson) }.getOrNull() ?: return emptyList()
        if (clipScenes.isEmpty()) return emptyList()
        val counter = mutableMapOf<String, Int>()
        var othersCount = 0
        // The counting matches the video strategy, but no 25% share filter is applied, so every
        // counted scene is kept.
        for (scenes in clipScenes) {
            val normalizedScenes = scenes
                .map { normalizeSceneForStrategy(it) }
                .distinct()
                .filter { it != "others" }
            if (normalizedScenes.isEmpty()) {
                othersCount++
                continue
            }
            val isSingleTravelClip = normalizedScenes.size == 1 && normalizedScenes[0] == "travel"
            for (scene in normalizedScenes) {
                if (scene == "travel" && !isSingleTravelClip) continue
                counter[scene] = (counter[scene] ?: 0) + 1
            }
        }
        val result = counter.map { (k, v) -> AITagSceneLabelMapping.encode(k) to v }.toMutableList()
        // Clips without scenes add a single others entry that carries their count.
        if (othersCount > 0) result.add(AITagSceneLabelMapping.encode("others") to othersCount)
        // If no clip was counted at all, the fallback others entry with weight 1 is returned.
        return result.ifEmpty { buildOthersFallback() }
    }

    /** 当前媒体内参与 AITag 的 clip 条数（与场景策略中 `total` 一致）。 */
    fun getTotalClipCountFromAlgorithmResult(algorithmResultJson: String): Int {
        if (algorithmResultJson.isBlank()) return 0
        // A parse failure returns 0, the same as an empty clips array.
        val clipScenes = runCatching { parseClipAllScenes(algorithmResultJson) }.getOrNull() ?: return 0
        return clipScenes.size
    }

    /**
     * 从策略字符串（如 `0x00=109|0x02=68`）取首个有效的 rid。
     * 无有效 `rid=count` 时返回 `"0"`。
     */
    fun getMainRidFromStrategyResult(strategyRaw: String): String {
        if (strategyRaw.isBlank()) return "0"
        // The segments are checked in order. For "a=0|0x02=68", the first is skipped because its
        // count is not positive, so "0x02" is returned.
        for (part in strategyRaw.split("|")) {
            val kv = part.split("=")
            // A segment with no '=' or with more than one '=' is skipped.
            if (kv.size != 2) continue
            val rid = kv[0].trim()
            val count = kv[1].trim().toIntOrNull() ?: continue
            if (count <= 0 || rid.isBlank()) continue
            return rid
        }
        return "0"
    }

    /**
     * 无 clip 有标签时仍保留 `others`，策略码为 [AITagSceneLabelMapping.encode]("others")，权重 1。
     */
    private fun buildOthersFallback(): List<Pair<String, Int>> =
        listOf(AITagSceneLabelMapping.encode("others") to 1)

    /** 解析算法返回 JSON，提取每个 clip 的全部符合阈值的场景标签（不按优先级截断）。 */
    private fun parseClipAllScenes(algorithmResultJson: String): List<List<String>> {
        // The root must be a JSON object, otherwise this throws, and the public callers catch that
        // failure.
        val root = json.parseToJsonElement(algorithmResultJson).jsonObject
        val clips = root["clips"] ?: return emptyList()
        return clips.jsonArray.map { clipElement ->
            val scenes = clipElement.jsonObject["scenes"]?.jsonObject ?: return@map emptyList()
            scenes.filter { (key, value) ->
                val threshold = SCENE_THRESHOLDS[key]
                // Keys missing from SCENE_THRESHOLDS are dropped. A score exactly equal to its
                // threshold counts as a hit.
                threshold != null && value.jsonPrimitive.float >= threshold
            }.keys.toList()
        }
    }

    /** 按场景标签取其在优先级列表中的索引，未知场景沉底。 */
    private fun scenePriorityIndex(scene: String): Int {
        val idx = SCENE_PRIORITY.indexOf(scene)
        // Int.MAX_VALUE puts an unknown scene after all the listed ones when sorting.
        return if (idx < 0) Int.MAX_VALUE else idx
    }

    /** 按场景优先级返回策略权重（1 最高）。 */
    private fun scenePriorityValue(scene: String): Int {
        val idx = scenePriorityIndex(scene)
        // An unknown scene keeps Int.MAX_VALUE instead of adding 1, which would overflow.
        return if (idx == Int.MAX_VALUE) Int.MAX_VALUE else idx + 1
    }

    /** 场景归一化钩子：当前不做映射。 */
    private fun normalizeSceneForStrategy(scene: String): String = scene
}

/*
 * Maps scene label keys between their algorithm form and a short encoded form, using one fixed
 * table indexed both ways; each lookup falls back to returning its input.
 */
package com.melsatra.inskmp.business.aitag

object AITagSceneLabelMapping {

    data class SceneLabelInfo(
        val algorithmKey: String,
        val encodedKey: String,
        val displayName: String,
        val scenePriority: Int
    )

    /**
     * Every algorithm key and every encoded key in this table is distinct, so neither associateBy
     * map below drops a row; a duplicate key would keep only the last row.
     */
    private val labels = listOf(
        SceneLabelInfo("diving", "3", "潜水", 1),
        SceneLabelInfo("ski", "5", "滑雪", 2),
        SceneLabelInfo("new_moto", "2", "摩托车", 3),
        SceneLabelInfo("new_bike", "1", "自行车", 4),
        SceneLabelInfo("new_surf", "4", "冲浪", 5),
        SceneLabelInfo("family", "7", "亲子", 6),
        SceneLabelInfo("portrait_photo", "9", "人像", 7),
        SceneLabelInfo("travel", "6", "旅行", 8),
        SceneLabelInfo("others", "8", "其他", Int.MAX_VALUE),
    )

    private val byAlgorithmKey: Map<String, SceneLabelInfo> = labels.associateBy { it.algorithmKey }
    private val byEncodedKey: Map<String, SceneLabelInfo> = labels.associateBy { it.encodedKey }

    const val OTHERS_KEY = "others"

    // Unknown keys are returned unchanged
    fun encode(algorithmKey: String): String {
        return byAlgorithmKey[algorithmKey]?.encodedKey ?: algorithmKey
    }

    /**
     * decode(encode(k)) gives back k for table keys and most unknown keys; an unknown key equal to
     * an encoded key, such as "3", decodes to "diving".
     */
    fun decode(encodedKey: String): String {
        return byEncodedKey[encodedKey]?.algorithmKey ?: encodedKey
    }

}

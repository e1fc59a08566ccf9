/*
 * Maps type strings to key parts. Each entry accepts one or more names, and the first is its main
 * name. getForType tries an exact match, then a case-insensitive one, and falls back to UNKNOWN.
 */
package com.melsatra.inskmp.editsdk.utils.TextDataManager

enum class TextKeySourcePart(vararg type:String) {
    CameraType("CameraType"),
    LensType("LensType"),
    MimeType("MimeType", "VideoOrPhoto"),
    LensMode("Mode"),
    OriginalScale("OriginalScale"),
    DisplayScale("DisplayScale", "ScreenRatio"),
    HorizontalOrVertical("Horizontal"),
    FlowState("FlowState", "Flowstate"),
    FrameRate("FrameRate", "FPS"),
    FileType("FileType"),
    FovType("FovType"),
    AngleType("Angle"),
    PlayerType("PlayerType"),
    Resolution("Resolution"),
    Dimension("Dimension"),
    UNKNOWN(""), // Unknown
    ;

    /**
     * getMainType reads index 0, so every entry must pass at least one name.
     */
    val allType : Array<String> = arrayOf(*type)

    companion object {
        private val mValues: Array<TextKeySourcePart> by lazy {
            entries.toTypedArray()
        }

        // toMap keeps the last pair for a repeated name; UNKNOWN's "" makes getForType("") return
        // UNKNOWN by exact match.
        private val typeMap by lazy {
            mValues.flatMap { part ->
                part.allType.map { it to part }
            }.toMap()
        }

        // Example: getForType("fps") misses typeMap, then finds "fps" here and returns FrameRate.
        private val lowerCaseTypeMap by lazy {
            typeMap.mapKeys {
                it.key.lowercase()
            }
        }

        @JvmStatic
        fun getForType(typeStr: String): TextKeySourcePart {
            // Exact matching type.
            val exactType = typeMap[typeStr]
            exactType?.let {
                return it
            }
            // Transfer to lower case.
            val lowerCaseType = lowerCaseTypeMap[typeStr.lowercase()]
            return lowerCaseType ?: UNKNOWN
        }
    }

    fun getMainType(): String {
        return allType[0]
    }
}

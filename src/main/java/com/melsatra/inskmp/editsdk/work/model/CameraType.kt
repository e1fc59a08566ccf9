/*
 * Maps camera model name strings to enum constants. Each constant keeps its accepted names in
 * allType. On the first getForType call, the companion builds a name-to-constant map, and from it
 * a lower-cased copy. A lookup tries the exact name, then the lower-cased one, and otherwise falls
 * back to UNKNOWN.
 */
package com.melsatra.inskmp.editsdk.work.model

/**
 * Camera models. Each entry lists its main name first, then the other names getForType accepts.
 * DefaultFileRenderParseTypeProvider reads the ordinals, so entries are only ever appended.
 */
enum class CameraType(vararg type: String) {
    UNKNOWN(""),
    ONE("Insta360 One", "ONE"),
    ONEX("Insta360 OneX", "Insta360 ONE X", "ONE X"),
    EVO("Insta360 EVO", "EVO"),
    NANOS("Insta360 Nano S", "NANO S"),
    GO("Insta360 GO", "GO"),
    ONEX2("Insta360 OneX2", "Insta360 ONE X2", "ONE X2"),
    GO2("Insta360 GO 2", "Insta360 GO2", "GO 2"),
    AKIKO("Insta360 OneR", "Insta360 ONE R", "ONE R"),
    ONERS("Insta360 OneRS", "Insta360 ONE RS", "ONE RS"),
    DRONE("Insta360 Sphere", "Sphere"),
    X3("Insta360 X3", "X3"),
    GO3("Insta360 GO 3", "Insta360 GO3", "GO 3"),
    X4("Insta360 X4", "X4"),
    GO3S("Insta360 GO 3S", "Insta360 GO3S", "GO 3S"),
    FLOW("Insta360 Flow", "Flow"),
    FLOW_PRO("Insta360 Flow Pro", "Flow Pro"),
    FLOW_2("Insta360 Flow 2", "Flow 2"),
    FLOW_2_PRO("Insta360 Flow 2 Pro", "Flow 2 Pro"),
    IAC1("Insta360 IAC1", "IAC1"),
    X5("Insta360 X5", "X5"),
    IAC2("Insta360 IAC2", "IAC2"),
    IAC3("Insta360 IAC3", "IAC3"),
    B2("Insta360 B2", "B2"),
    C9("Insta360 C9", "C9"),
    TC4("Insta360 TC4", "TC4"),
    Z03("Insta360 Z03", "Z03"),
    Z05("Insta360 Z05", "Z05"),
    ;

    /**
     * The spread copies the vararg names into a new array, whose order decides mainType.
     */
    val allType: Array<String> = arrayOf(*type)

    /**
     * Throws if allType were empty; every entry above passes at least one name.
     */
    val mainType: String
        get() = allType[0]

    companion object {
        /**
         * Built once, on first use. If two names were equal, toMap would keep the later constant.
         */
        private val typeMap by lazy {
            entries.flatMap { camera -> camera.allType.map { it to camera } }.toMap()
        }

        /**
         * Lower-casing can merge keys, and mapKeys then keeps the last one. Example:
         * getForType("one x2") misses typeMap, lowers to "one x2", and matches "ONE X2", giving
         * ONEX2.
         */
        private val lowerCaseTypeMap by lazy {
            typeMap.mapKeys { it.key.lowercase() }
        }

        /**
         * Exact name first, then the name in lower case; anything else (or null) is UNKNOWN.
         */
        @JvmStatic
        fun getForType(typeStr: String?): CameraType {
            if (typeStr == null) return UNKNOWN
            return typeMap[typeStr] ?: lowerCaseTypeMap[typeStr.lowercase()] ?: UNKNOWN
        }
    }
}

/**
 * ONEX is checked first, so it always shows "Insta360 One X", even when isFlow is true. Every
 * other type shows "Insta360 Flow" when isFlow is true, and its mainType otherwise.
 */
internal fun CameraType.getShowName(isFlow: Boolean): String = when (this) {
    CameraType.ONEX -> "Insta360 One X"
    else -> if (isFlow) "Insta360 Flow" else mainType
}

package com.melsatra.inskmp.editsdk.utils

object VersionUtils {
    /**
     * Compares dotted versions part by part as numbers ("1.10.0" > "1.9.2"); a missing part counts
     * as 0 and a non-numeric part as 0. Null sorts before any version.
     */
    fun compare(version1: String?, version2: String?): Int {
        if (version1 == null || version2 == null) {
            return if (version1 == version2) 0 else if (version1 == null) -1 else 1
        }
        val parts1 = version1.trim().split(".")
        val parts2 = version2.trim().split(".")
        for (i in 0 until maxOf(parts1.size, parts2.size)) {
            val p1 = parts1.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val p2 = parts2.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (p1 != p2) return p1.compareTo(p2)
        }
        return 0
    }
}

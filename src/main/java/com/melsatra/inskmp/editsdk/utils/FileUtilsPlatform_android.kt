package com.melsatra.inskmp.editsdk.utils

/**
 * Returns the path unchanged; FileUtils calls it before existence checks and canonicalizing.
 */
fun normalizePathForFileExist(path: String): String {
    return path
}

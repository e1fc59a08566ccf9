/*
 * Parses a file URL into its name, name segments, extension, grouping key and type flags, each
 * computed lazily on first access and then reused. fileKey and split3Value serve KMPInsFileGroup,
 * which uses split3Value to choose its key file. Equality and hashing depend only on url, the sole
 * constructor property.
 */
package com.melsatra.inskmp.basemedia.model

data class KMPInsFileUrl(val url: String) {
    private val urlSplits: List<String> by lazy { url.split(PathSeparator.separator) }
    //eg. IMG_VID_20250409_105551_00_108.jpg
    val fileNameWithExt: String by lazy { urlSplits.lastOrNull() ?: "" }

    //eg. ["IMG", "VID", "20250409", "105551", "00", "108.jpg"]
    val fileNameSplitsWithExt: List<String> by lazy { fileNameWithExt.split("_") }

    //eg. IMG_VID_20250409_105551_00_108
    val fileName: String by lazy {
        // Cuts at the first dot, so "a.b.jpg" gives "a"; a name starting with a dot would give "",
        // so the whole name is kept instead.
        fileNameWithExt.substringBefore(".").ifEmpty { fileNameWithExt }
    }
    //eg. ["IMG", "VID", "20250409", "105551", "00", "108"]
    val fileNameSplits: List<String> by lazy { fileName.split("_") }
    private val fileExtension: String by lazy {
        fileNameWithExt.substringAfterLast(".").ifEmpty { "" }
    }
    // Parent folder plus the file name without the "00"/"01"/"10"/"11" segments, with LRV read as VID
    val fileKey: String by lazy {
        (urlSplits.takeIf { it.size > 1 }?.let { "${it[it.size - 2]}${PathSeparator.separator}" }.orEmpty()) +
                (fileNameSplits.filter { it !in setOf("00", "01", "11", "10") }.map { it.replace("LRV", "VID") }.joinToString(""))
    }
    // Sort weight taken from the fourth name segment
    val split3Value: Int by lazy {
        // For "VID_20250409_105551_00_108", index 3 is "00", giving weight 4; a missing or
        // unlisted segment gives 0.
        when (fileNameSplits.getOrNull(3)) {
            "00" -> 4
            "01" -> 3
            "10" -> 2
            else -> 0
        }
    }
    val isMainVideo: Boolean by lazy { fileNameWithExt.startsWith("VID") || fileNameWithExt.startsWith("PRO_VID") }
    /**
     * An .lrv extension counts even without an LRV prefix.
     */
    val isLrvVideo: Boolean by lazy { fileNameWithExt.startsWith("LRV") || fileNameWithExt.startsWith("PRO_LRV") || fileExtension.equals("lrv", ignoreCase = true) }
    /**
     * .lrv files count as insv too, so isVideo is also true for them.
     */
    val isInsv: Boolean by lazy { fileExtension.equals("insv", ignoreCase = true) || fileExtension.equals("lrv", ignoreCase = true) }
    val isLive: Boolean by lazy { fileNameSplits.firstOrNull() == "LIV" }
    val isVideo: Boolean by lazy { isInsv || isMp4 }
    val isImg: Boolean by lazy { isInsp || isJpg }
    val isMp4: Boolean by lazy { fileExtension.equals("mp4", ignoreCase = true) }
    val isInsp: Boolean by lazy { fileExtension.equals("insp", ignoreCase = true) }
    val isJpg: Boolean by lazy { fileExtension.equals("jpg", ignoreCase = true) || fileExtension.equals("jpeg", ignoreCase = true) }
    val isDng: Boolean by lazy { fileExtension.equals("dng", ignoreCase = true) }
    val isInsData: Boolean by lazy { fileExtension.equals("insdata", ignoreCase = true) }
    /**
     * A URL ending in the separator gives an empty name, and dot-prefixed hidden files are
     * rejected.
     */
    val isValidate: Boolean by lazy { fileNameWithExt.isNotEmpty() && !fileNameWithExt.startsWith(".") }

    /**
     * Overrides the data class default so the lazily computed values are not printed.
     */
    override fun toString(): String {
        return "InsFileUrl(url='$url')"
    }


}

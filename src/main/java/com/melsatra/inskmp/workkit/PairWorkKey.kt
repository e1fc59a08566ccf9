package com.melsatra.inskmp.workkit

import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation
import com.melsatra.inskmp.editsdk.work.v2.model.WorkUsage

/**
 * Unified PairWork key normalization entry.
 */
object PairWorkKey {

    /**
     * User-side custom strategy of PairWork key normalization.
     * Priority: custom normalizer > built-in rules.
     */
    var normalizer: IPairWorkKeyNormalizer? = null

    /**
     * Compute normalized PairWork key.
     */
    fun ofPairWork(workName: String, sourceUrl: String? = null): String {
        // A null result from the normalizer, or no normalizer, falls back to the built-in rules.
        normalizer?.normalize(workName, sourceUrl)?.let { return it }
        return builtInNormalize(workName)
    }

    /**
     * Compute normalized PairWork key from the PairWork's name and first url.
     */
    fun ofPairWork(pairWork: IPairWorkV2): String {
        // Null or empty urls give a null source url.
        val sourceUrl = pairWork.urls?.firstOrNull()
        return ofPairWork(pairWork.name, sourceUrl)
    }

    /**
     * Compute normalized key by Work object (for direct work mutations).
     */
    fun ofWork(work: IWorkV2): String {
        // No source url is passed, so a custom normalizer sees only the name.
        return ofPairWork(work.name)
    }

    internal fun builtInNormalize(workName: String): String {
        // Example: "LRV_x_11_002.insv" becomes "LRV_x_11_002", then "VID_x_11_002", then
        // "VID_x_00_002". Every "_d1_" segment is replaced.
        var built = FileUtils.removeFileExtension(workName)
        built = built.replace("LRV_", "VID_")
        built = built.replace("_[0-9]1_".toRegex(), "_00_")
        return built
    }

    /**
     * Map work location + usage to Realm primary key prefix.
     */
    fun toRealmKey(workName: String, location: String?, usage: String): String {
        // An unmapped location adds no prefix.
        val locationKey = when (WorkLocation.fromValue(location)) {
            WorkLocation.Local -> "LOCAL_"
            WorkLocation.Camera -> "CAMERA_"
            WorkLocation.Usb -> "USB_"
            WorkLocation.UsbCamera -> "USB_CAMERA_"
            WorkLocation.Cloud -> "CLOUD_"
            else -> ""
        }
        // Any usage other than LRV, including live photo, maps to MAIN_. For example, Local with
        // LRV gives "LOCAL_LRV_name".
        val usageKey = when (WorkUsage.fromValue(usage)) {
            WorkUsage.LRV -> "LRV_"
            else -> "MAIN_"
        }
        return "$locationKey$usageKey$workName"
    }
}

/*
 * Holds one camera movement effect entry and builds a key from its category and uuid.
 */
package com.melsatra.inskmp.business.common.cameramovement

data class KMPCameraMovementEffectApiData(
    val categoryId: String,
    val categoryName: LanguageData,
    val isDownloaded: Boolean = false,
    val enabled: Boolean,
    val maxDuration: Int,
    val minDuration: Int,
    val name: LanguageData,
    val recommendDuration: Int,
    val thumbnailWebpUrl: String,
    val filterTag: Int = 0,
    val filterTagIconUrl: String? = null,
    val uuid: String,
    val zipUrl: String,
    val zipMd5: String,
    val updateTime: Long,
    val localUpdateTime: Long
) {

    /**
     * For example, categoryId "a" and uuid "b" give "a_b", so one uuid under two categories yields
     * two keys.
     */
    fun uniqueId(): String = "${categoryId}_${uuid}"

}

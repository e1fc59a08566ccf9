/*
 * Describes a media work by its source and derives a string key for it. The source decides which
 * fields form the key: the identifier for app-album works, the asset identifiers for system
 * assets, and the local paths followed by the remote URLs for direct paths. Each factory fills
 * only the fields that its source uses.
 */
package com.melsatra.insta360.editsdk.kmp.data

/**
 * KMP compatible Work Information model
 */
data class ClipWorkInfo(
    val source: WorkSource = WorkSource.APP_ALBUM,
    val identifier: String = "",
    val mediaCloudId: String? = null,
    val phAssetLocalIdentifiers: List<String> = emptyList(),
    val localPaths: List<String> = emptyList(),
    val remoteURLs: List<String> = emptyList(),
    val durationInMs: Double = 0.0
) {
    enum class WorkSource(val value: Int) {
        APP_ALBUM(0),
        SYSTEM_ASSET(1),
        DIRECT_PATH(2);

        companion object {
            /**
             * Any integer matching no constant, such as 3, yields null.
             */
            fun fromValue(value: Int): WorkSource? {
                return WorkSource.values().find { it.value == value }
            }
        }
    }

    /**
     * Computed on each access; for example, an app-album work with identifier "abc" gives
     * "work_appAlbum_abc".
     */
    val uuid: String
        get() = when (source) {
            WorkSource.APP_ALBUM -> {
                "work_appAlbum_$identifier"
            }
            WorkSource.SYSTEM_ASSET -> {
                "work_systemAsset_${phAssetLocalIdentifiers.joinToString("")}"
            }
            WorkSource.DIRECT_PATH -> {
                // Local paths come before remote URLs, so local ["a"] with remote ["b"] gives
                // "work_directPath_ab".
                makeDirectPathUuid(localPaths + remoteURLs)
            }
        }

    companion object {
        /**
         * Public so that callers holding only a list of paths can build the same key that a
         * direct-path work would produce.
         */
        fun makeDirectPathUuid(urls: List<String>): String {
            return "work_directPath_${urls.joinToString("")}"
        }

        fun empty(): ClipWorkInfo {
            return ClipWorkInfo()
        }

        fun createAppAlbum(
            identifier: String,
            durationInMs: Double = 0.0,
            cloudId: String? = null
        ): ClipWorkInfo {
            return ClipWorkInfo(
                source = WorkSource.APP_ALBUM,
                identifier = identifier,
                mediaCloudId = cloudId,
                durationInMs = durationInMs
            )
        }

        fun createSystemAsset(
            identifier: String = "",
            phAssetIds: List<String>,
            durationInMs: Double = 0.0
        ): ClipWorkInfo {
            return ClipWorkInfo(
                source = WorkSource.SYSTEM_ASSET,
                identifier = identifier,
                phAssetLocalIdentifiers = phAssetIds,
                durationInMs = durationInMs
            )
        }

        fun createDirectPath(
            identifier: String = "",
            localPaths: List<String> = emptyList(),
            remoteURLs: List<String> = emptyList(),
            durationInMs: Double = 0.0
        ): ClipWorkInfo {
            return ClipWorkInfo(
                source = WorkSource.DIRECT_PATH,
                identifier = identifier,
                localPaths = localPaths,
                remoteURLs = remoteURLs,
                durationInMs = durationInMs
            )
        }
    }

    /**
     * Includes the derived uuid, which the generated data-class toString would omit because uuid
     * is not a constructor property.
     */
    override fun toString(): String {
        val sb = StringBuilder("KMPWorkInfo(")
        sb.append("source: ").append(source).append(", ")
        sb.append("identifier: ").append(identifier).append(", ")
        sb.append("mediaCloudId: ").append(mediaCloudId).append(", ")
        sb.append("phAssetLocalIdentifiers: ").append(phAssetLocalIdentifiers).append(", ")
        sb.append("localPaths: ").append(localPaths).append(", ")
        sb.append("remoteURLs: ").append(remoteURLs).append(", ")
        sb.append("durationInMs: ").append(durationInMs).append(", ")
        sb.append("uuid: ").append(uuid)
        sb.append(")")
        return sb.toString()
    }

    /**
     * Compares only source and identifier, ignoring paths, URLs, asset ids, cloud id and duration,
     * so two direct-path works with the default identifier match here even when their paths
     * differ; the data-class equals still compares every field.
     */
    fun isEqual(other: ClipWorkInfo): Boolean {
        return source == other.source && identifier == other.identifier
    }

    /**
     * Hashes the same two fields that isEqual compares: the source hash times 31, plus the
     * identifier hash.
     */
    fun getHashCode(): Int {
        var hash = source.hashCode()
        hash = 31 * hash + identifier.hashCode()
        return hash
    }
}

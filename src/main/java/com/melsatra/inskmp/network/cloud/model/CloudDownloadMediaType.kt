/*
 * Names the cloud media download variants, each paired with its lowercase string key.
 */
package com.melsatra.inskmp.network.cloud.model

enum class CloudDownloadMediaType(val key: String) {
    SOURCE("source"),
    COMPRESS("compress")
}

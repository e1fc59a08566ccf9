/*
 * Strips the scheme, host and port from http or https URLs so that camera video paths compare as
 * plain paths.
 */
package com.melsatra.inskmp.business.recall.algodata

/**
 * 把绝对 URL (`http://{host}:{port}{path}` / `https://...`) 规整为 path-only，
 * 例如 `http://192.168.2.5:80/DCIM/Movies/xxx.mp4` → `/DCIM/Movies/xxx.mp4`。
 */
object CameraVideoPathNormalizer {

    private const val HTTP_SCHEME = "http://"
    private const val HTTPS_SCHEME = "https://"

    fun normalize(raw: String): String {
        if (raw.isEmpty()) return raw
        if (!raw.startsWith(HTTP_SCHEME, ignoreCase = true) &&
            !raw.startsWith(HTTPS_SCHEME, ignoreCase = true)
        ) return raw
        val schemeLen = if (raw.startsWith(HTTP_SCHEME, ignoreCase = true)) HTTP_SCHEME.length else HTTPS_SCHEME.length
        val pathStart = raw.indexOf('/', schemeLen)
        return if (pathStart < 0) "" else raw.substring(pathStart)
    }

    /**
     * Empty results are dropped, so bare-host URLs and empty inputs do not appear in the output.
     */
    fun normalizeAll(raws: List<String>): List<String> = raws.map { normalize(it) }.filter { it.isNotEmpty() }
}

/*
 * Prepends httpPrefix, or nothing when it is null, for parsing; cleaning leaves the URL unchanged.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

internal class RemoteUrlBehavior(private val httpPrefix: String? = null) : IUrlStrategy {
    override fun getUrlForParse(url: String): String = (httpPrefix ?: "") + url

    override fun cleanFilePrefix(url: String): String = url
}

package com.melsatra.inskmp.editsdk.work.v2.model

internal object LocalUrlBehavior : IUrlStrategy {
    override fun getUrlForParse(url: String): String = url

    override fun cleanFilePrefix(url: String): String = url.removePrefix("file://")
}

package com.melsatra.sdk.common.kotlin

import java.net.InetAddress
import okhttp3.Dns

/**
 * [Dns] implementation that consults [DynamicHostResolver] first and falls back to the system
 * resolver.
 */
private object DynamicCapableDns : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        val ip = DynamicHostResolver.resolve(hostname)
        if (!ip.isNullOrBlank()) return listOf(InetAddress.getByName(ip))
        return Dns.SYSTEM.lookup(hostname)
    }
}

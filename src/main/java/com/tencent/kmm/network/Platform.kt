/*
 * Shared contract for a platform description that exposes one display name.
 */
package com.tencent.kmm.network

interface Platform {
    val name: String
}

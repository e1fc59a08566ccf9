/*
 * Reads asset text through the context the SDK keeps, either blocking or on the IO dispatcher.
 */
package com.melsatra.sdk.common.assets

import com.melsatra.sdk.common.InstaSDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The text of the app's asset at [path]. */
fun assetsReadText(path: String): Result<String> = runCatching {
    // A missing context throws inside runCatching and comes back as a failure.
    InstaSDK.requireContext().getOrThrow().assets.open(path).bufferedReader().use { it.readText() }
}

suspend fun assetsReadTextSuspend(path: String): Result<String> = withContext(Dispatchers.IO) { assetsReadText(path) }

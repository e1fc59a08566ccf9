package com.melsatra.sdk.common.kotlin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath
import okio.buffer

private val httpClient by lazy { OkHttpClient() }

/** Whether this is a URL with a scheme ("http://…"), as opposed to a file path. */
fun String.isStartWithProtocol(): Boolean = Regex("^[A-Za-z][A-Za-z0-9+.-]*://").containsMatchIn(this)

/** The last path segment of this URL, without query or fragment; null when there is none. */
fun String.getFilenameFromUrl(): String? =
    substringBefore('?').substringBefore('#').substringAfterLast('/').takeIf { it.isNotEmpty() }

/** Downloads this URL (or copies this file path) to [target]; gives [target]. */
fun String.downloadBlocking(target: Path): Result<Path> = runCatching {
    target.makeDirectories(isFile = true)
    if (!isStartWithProtocol()) {
        FileSystem.SYSTEM.copy(toPath(), target)
        return@runCatching target
    }
    httpClient.newCall(Request.Builder().url(this).build()).execute().use { response ->
        check(response.isSuccessful) { "download of $this failed: HTTP ${response.code}" }
        FileSystem.SYSTEM.sink(target).buffer().use { sink -> sink.writeAll(checkNotNull(response.body) { "no body from $this" }.source()) }
    }
    target
}

suspend fun String.download(target: Path): Result<Path> = withContext(Dispatchers.IO) { downloadBlocking(target) }

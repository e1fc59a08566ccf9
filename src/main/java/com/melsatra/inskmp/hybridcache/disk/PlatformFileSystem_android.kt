package com.melsatra.inskmp.hybridcache.disk

import okio.FileSystem

/**
 * Android 平台：使用 OkIO 的系统文件系统。
 */
val platformFileSystem: FileSystem = FileSystem.SYSTEM

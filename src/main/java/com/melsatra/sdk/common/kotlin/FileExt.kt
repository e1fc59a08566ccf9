package com.melsatra.sdk.common.kotlin

import okio.FileSystem
import okio.Path

/** Creates this folder, or with [isFile] the folder this file goes in. */
fun Path.makeDirectories(isFile: Boolean = false) {
    val dir = if (isFile) parent ?: return else this
    FileSystem.SYSTEM.createDirectories(dir)
}

fun Path.exists(): Boolean = FileSystem.SYSTEM.exists(this)

/** Deletes this file or folder with all it holds; nothing when it isn't there. */
fun Path.delete() {
    FileSystem.SYSTEM.deleteRecursively(this, mustExist = false)
}

fun Path.renameTo(target: Path) {
    FileSystem.SYSTEM.atomicMove(this, target)
}

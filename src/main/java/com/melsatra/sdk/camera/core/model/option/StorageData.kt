package com.melsatra.sdk.camera.core.model.option

/** A storage of the camera: where it is and its free and total space in bytes. */
data class StorageData(val location: FileLocation, val freeSpace: Long, val totalSpace: Long) {
    enum class FileLocation { INNER, SD_CARD }
}

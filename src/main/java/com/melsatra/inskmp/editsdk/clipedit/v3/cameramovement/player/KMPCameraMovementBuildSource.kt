/*
 * Lets an analysis task read its animation JSON from a file path or from bytes already in memory.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player

/**
 * 剪同款任务输入：文件路径或内存中的字节。
 */
sealed class KMPCameraMovementBuildSource {
    class FilePath(val path: String) : KMPCameraMovementBuildSource()

    class Bytes(val data: ByteArray) : KMPCameraMovementBuildSource()
}

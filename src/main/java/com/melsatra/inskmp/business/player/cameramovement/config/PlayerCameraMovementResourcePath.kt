/*
 * Builds camera-movement resource file paths from a root folder held in the companion object.
 * Calling setRootFolder on any instance therefore changes the result for every instance.
 */
package com.melsatra.inskmp.business.player.cameramovement.config

import java.io.File

/**
 * 播放器运镜资源路径解析器。
 *
 * 根路径通过 [setRootFolder] 注入。
 * 未注入时，[resolveResourcePath] 返回空字符串，调用方自行降级。
 */
class PlayerCameraMovementResourcePath {

    /**
     * 注入运镜资源根目录（所有实例共用）。
     */
    fun setRootFolder(rootFolder: String) {
        sharedInjectedRootFolder = rootFolder
    }

    fun resolveResourcePath(uuid: String, fileExtension: String): String {
        val root = sharedInjectedRootFolder
        if (root.isEmpty()) return ""
        return buildString {
            // The root is appended with no separator, so it must end with one. For example, root
            // "/res/", uuid "photomotion-01" and extension "mp3" give
            // "/res/photomotion-01/photomotion-01.mp3" where File.separator is "/".
            append(root)
            append(uuid)
            append(File.separator)
            append(uuid)
            append('.')
            append(fileExtension)
        }
    }

    companion object {
        // 进程级共享，所有实例共用同一份注入路径
        private var sharedInjectedRootFolder: String = ""
    }
}

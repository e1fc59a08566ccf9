/*
 * Maps stored integer codes to camera movement dependency kinds.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.cameramovement

/**
 * 镜运归属决定参数（决定分组的具体条件）
 */
enum class CameraMovementDependencyType(val type: Int = 0) {
    UNKNOWN(-1),
    //无依赖
    NO_DEPENDENCY(0),
    //有依赖前向景
    FORWARD(1),
    //其他多机位
    MULTIPLE_TARGET(2);

    companion object {
        /**
         * Searches values() in order; an unmatched code such as 5 returns UNKNOWN, as does -1.
         */
        fun getCameraMovementDependencyTypeEnumByType(type: Int): CameraMovementDependencyType {
            return CameraMovementDependencyType.values()
                .firstOrNull { it.type == type } ?: UNKNOWN
        }
    }
}

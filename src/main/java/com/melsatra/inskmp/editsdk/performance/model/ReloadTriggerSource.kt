package com.melsatra.inskmp.editsdk.performance.model

/**
 * 加载触发来源枚举
 *
 * 用于标记 reload 操作的触发原因
 */
enum class ReloadTriggerSource(val value: String) {
    /** 撤销操作 */
    UNDO("undo"),
    /** 重做操作 */
    REDO("redo"),
    /** 分割操作 */
    SPLIT("split"),
    /** 裁剪操作 */
    TRIM("trim"),
    /** 添加节点 */
    ADD_NODE("add_node"),
    /** 删除节点 */
    DELETE_NODE("delete_node"),
    /** 替换节点 */
    REPLACE_NODE("replace_node"),
    /** 复制节点 */
    COPY_NODE("copy_node"),
    /** 交换节点 */
    SWAP_NODE("swap_node"),
    /** 变速操作 */
    SPEED("speed"),
    /** 运镜操作（关键帧） */
    CAMERA_MOVEMENT("camera_movement"),
    /** 转场操作 */
    TRANSITION("transition"),
    /** 音乐操作 */
    MUSIC("music"),
    /** 其他操作 */
    OTHER("other")
}

package com.melsatra.inskmp.editsdk.work.type

/**
 *
 * 状态类型
 */
enum class WorkStatusType {
    /**
     *
     * 准备播放，文件解析完成，可以进行渲染
     */
    READY_TO_PLAY,

    /**
     *
     * 准备浏览，暂时无
     */
    READY_TO_VIEW,

    /**
     *
     * 解析失败等，错误，需结合错误码才有意义
     */
    ERROR,

    /**
     *
     * 播放结束
     */
    PLAYED,
}

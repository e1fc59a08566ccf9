package com.melsatra.inskmp.editsdk.work.type

/**
 * UNKNOWN is separate from SINGLE and is not a single-stream file.
 */
enum class StreamType {
    /**
     *
     * 单流文件
     */
    SINGLE,

    /**
     *
     * 双流文件
     */
    DUAL_STREAM_FILE,

    /**
     *
     * 双流轨道 正向
     */
    DUAL_STREAM_TRACK,

    /**
     *
     * 双流轨道 反向
     */
    DUAL_STREAM_TRACK_REVERSE,

    /**
     *
     * 未知种类
     */
    UNKNOWN
}

/*
 * Holds the shared timing limits, frame cap, thumbnail size and frame file naming used by clip
 * export.
 */
package com.melsatra.inskmp.business.recall.analyser

/**
 * 片段导出共用的输出参数。
 */
object MemoryClipExportConfig {
    /** 截帧等待总上限（ms） */
    const val FRAMES_WAIT_MAX_MS = 120_000L
    /** 每帧之间的基础延迟（ms） */
    const val FRAME_GAP_MS = 50
    /** 每帧额外等待（ms） */
    const val EXTRA_WAIT_PER_FRAME_MS = 500L
    /** 封面单文件等待上限（ms） */
    const val COVER_FILE_WAIT_MS = 10_000L
    /** 动态封面观察窗口上限（ms） */
    const val DYNAMIC_COVER_WINDOW_MS = 3_000L
    /**
     * Cap on the number of frames, a count rather than a duration.
     */
    const val MAX_FRAME_COUNT = 600
    /** 缩略图宽度（像素） */
    const val THUMBNAIL_WIDTH_PX = 1280
    /** 缩略图高度（像素） */
    const val THUMBNAIL_HEIGHT_PX = 720
    const val FRAME_FILE_NAME_PREFIX = "clip_anim_"
}

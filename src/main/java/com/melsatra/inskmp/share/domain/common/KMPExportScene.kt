package com.melsatra.inskmp.share.domain.common

/**
 * 所有导出相关的场景
 */
enum class KMPExportScene {
    /**
     * 播放器 - 视频
     */
    VideoPlayer,

    /**
     * 播放器 - 图片
     */
    ImagePlayer,

    /**
     * 播放器 - 片段
     */
    PLAYER_SEGMENT,

    /**
     * 相册-全景-导出片段
     */
    QuickCapture,

    /**
     * 同上，包装了一层的场景
     */
    PLAYER_CAMERA_MOVEMENT,

    /**
     * 相册 - 全景 - 视频
     */
    AlbumVideo,

    /**
     * 相册 - 全景 - 图片
     */
    AlbumImage,

    /**
     * 相册-视频
     */
    Video,
    /**
     * 相册-图片
     */
    Image,

    /**
     * 相册跳切
     */
    AlbumJumpCut,

    /**
     * 工程
     */
    Project,

    /**
     * Entry names mix PascalCase and UPPER_CASE, and valueOf is case-sensitive, so a stored scene
     * name must match this exact spelling.
     */
    STORY,

    /**
     * 主题模板
     */
    ThemeTemplate,

    /**
     * 新版一键成片
     */
    NewOneClickFilm,

    /**
     * 一键成片编辑模式
     */
    QUICK_EDIT_FILM,

    /**
     * Inserting an entry here shifts the ordinal of every entry after it.
     */
    JumpCutCombined,

    /**
     * 一键成片编辑模式 - 片段
     */
    QUICK_EDIT_SEGMENT,

    /**
     * 融合 - 系统导出中的视频，只能用于导出/分享
     */
    SystemAlbumVideo,

    /**
     * 融合 - 系统导出中的图片，只能用于导出/分享
     */
    SystemAlbumImage,

    /**
     * 一键成片 - 用户发贴
     */
    CommunityPostVideo,

    /**
     * 一键成片 - 用户发贴
     */
    CommunityPostJumpCutCombined,

    /**
     * 视频直播回放
     */
    RecorderDraft
}

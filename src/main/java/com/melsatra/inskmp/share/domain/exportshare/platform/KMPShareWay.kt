package com.melsatra.inskmp.share.domain.exportshare.platform

/**
 * 平台分享方式
 */
enum class KMPShareWay {
    /**
     * Insta链接
     */
    InstaLink,
    /**
     * 打开其他应用
     */
    OpenApp,
    /**
     * 获取链接拷贝到剪贴板
     */
    CopyLink,
    /**
     * 直接打开系统相册
     */
    OpenSystemAlbum,
    /**
     * 第三方平台API分享-链接
     */
    ThirdPlatformApiLink,
    /**
     * 第三方平台API分享-小程序
     */
    ThirdPlatformApiMiniProgram,
    /**
     * 系统API分享-资源
     */
    SystemApiResource,
    /**
     * 第三方平台API分享-资源
     */
    ThirdPlatformApiResource,
}

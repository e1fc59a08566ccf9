/*
 * Holds the Boolean capability checks the player uses to decide which video features and buttons
 * to offer for the current work. The implementer computes each answer from the bound clip. The
 * checks are independent of each other, so callers may query them in any order.
 */
package com.melsatra.inskmp.business.player.editor.support

interface IKMPPlayerFeatureEditor {
    /**
     * 是否支持全景视频功能
     */
    fun supportPanoramaVideoFeature(): Boolean

    /**
     * 是否支持调整播放速度
     */
    fun supportChangePlaySpeed(): Boolean

    /**
     * 是否展示截取按钮
     */
    fun supportShowTrimBtn(): Boolean

    /**
     * 是否支持导出按钮
     */
    fun supportExportBtnEnable(): Boolean

    /**
     * 是否支持主视频流
     */
    fun isMainStreamEnable(): Boolean

    /**
     * 是否展示云服务宽限期提示
     */
    fun supportCloudGraceBanner(): Boolean

    /**
     * 是否支持视场大小缩放入口
     */
    fun supportFovScaleEntrance(): Boolean

    /**
     * 是否支持区间下载
     */
    fun supportDownloadSection(): Boolean

    /**
     * 是否支持截片下载
     */
    fun supportTrimDownload(): Boolean

    /**
     * 是否支持Highlight Live Photo
     */
    fun supportHighlightLivePhoto(): Boolean

    /**
     * 是否支持智能合片
     */
    fun supportSmartComposition(): Boolean
}

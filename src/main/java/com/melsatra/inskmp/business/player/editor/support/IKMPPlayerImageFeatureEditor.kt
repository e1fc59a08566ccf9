/*
 * Holds the Boolean capability checks for image editing, such as mirroring, filters, view modes,
 * beauty, leveling, color, recording, snapshots, download, capture, license blur and panorama
 * images. The implementer answers each query on its own, so callers can ask in any order and
 * combine the flags to decide which image tools to show.
 */
package com.melsatra.inskmp.business.player.editor.support

interface IKMPPlayerImageFeatureEditor {

    /**
     * 是否支持镜像翻转
     */
    fun supportPhotoMirror(): Boolean

    /**
     * 是否支持滤镜
     */
    fun supportPhotoStyleFilter(): Boolean

    /**
     * 是否支持图片视场大小切换
     */
    fun supportSpinViewMode(): Boolean

    /**
     * 是否支持图片编辑模式下双击切换视场角
     */
    fun supportDoubleClickPreview(): Boolean

    /**
     * 是否支持美颜
     */
    fun supportPhotoBeauty(): Boolean

    /**
     * 是否支持水平校准
     */
    fun supportPhotoRollCorrect(): Boolean

    /**
     * 是否支持调色
     */
    fun supportPhotoAdjustColor(): Boolean

    /**
     * 是否支持图片录制
     */
    fun supportPhotoRecord(): Boolean

    /**
     * 是否支持所有模式 是否支持截图按钮
     */
    fun supportPhotoSnapshot(): Boolean

    /**
     * This check has no doc comment of its own and returns a plain flag, queried independently
     * like the others.
     */
    fun supportPhotoCrop(): Boolean

    /**
     * 是否支持下载
     */
    fun supportPhotoDownload(): Boolean

    /**
     * 是否支持抓拍
     */
    fun supportPhotoLTM(): Boolean

    /**
     * 是否支持色彩
     */
    fun supportPhotoColorPlus(): Boolean

    /**
     * 打码
     */
    fun supportPhotoLicenseBlur(): Boolean

    /**
     * 是否支持图像美颜
     */
    fun supportBeauty(): Boolean

    /**
     * 是否支持全景图
     */
    fun supportPanoramaImageFeature(): Boolean
}

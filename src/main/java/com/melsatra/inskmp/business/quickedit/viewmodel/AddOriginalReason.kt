package com.melsatra.inskmp.business.quickedit.viewmodel

/**
 * 添加 original 工程的原因
 *
 * @param resetMusic  后续是否重置音乐
 */
sealed class AddOriginalReason(val resetMusic: Boolean, val syncRecordCondition: SyncRecordCondition) {

    /**
     * 初始化预览
     */
    data object InitPreview : AddOriginalReason(false, SyncRecordCondition.CurrentNotOriginal)

    /**
     * 删除 Preview 的所有录音 或者 对 Film 的 Order 重置
     */
    data object PreviewDeleteAll : AddOriginalReason(true, SyncRecordCondition.None)

    /**
     * 删除 Film 的 全部内容 或者 创建默认的 Film
     */
    data object FilmDeleteAll : AddOriginalReason(true, SyncRecordCondition.Force)

    /**
     * 创建默认的 Film
     */
    data object DefaultFilm : AddOriginalReason(false, SyncRecordCondition.Force)

}

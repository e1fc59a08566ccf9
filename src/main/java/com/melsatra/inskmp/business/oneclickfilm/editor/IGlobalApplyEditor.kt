/*
 * Contract for applying a filter or a source volume across a project's clips. It also reads and
 * writes the flags recording such applies, and supportGlobalApply reports whether an editor offers
 * this.
 */
package com.melsatra.inskmp.business.oneclickfilm.editor

import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter

/**
 * @Description: KMP同时应用滤镜和音量接口类
 */
interface IGlobalApplyEditor {

    fun supportGlobalApply(): Boolean

    /**
     * 同时应用滤镜
     */
    fun globalApplyFilter(filter: StyleFilter, group: Int, strength: Float)

    /**
     * 同时应用音量
     */
    fun globalApplyVolume(volume: Float)

    fun setGlobalApplyFilter(isGlobalApplyFilter: Boolean)

    fun getGlobalApplyFilter(): Boolean

    fun setGlobalApplyVolume(isGlobalApplyVolume: Boolean)

    fun getGlobalApplyVolume(): Boolean

}

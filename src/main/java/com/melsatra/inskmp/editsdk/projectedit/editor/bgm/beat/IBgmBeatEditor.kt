/*
 * Contract for editing beat points of background music tracks. It covers adding and deleting
 * single points, clearing a track, replacing a track's whole list or only its automatic points,
 * and reading points per track or for all tracks.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.BgmBeatParams

/**
 * A bgmBeatUuid passed to addBgmBeat becomes the new point's id; when it is left null, the
 * implementation generates one.
 */
interface IBgmBeatEditor {

    /**
     * 判断是否能添加BGM节奏点
     */
    fun isSupportAddBgmBeat(bgmUuid: String, bgmSrcTimeInMs: Double): WorkSupportTypeEnum

    /**
     * 添加BGM节奏点
     */
    fun addBgmBeat(bgmUuid: String, bgmSrcTimeInMs: Double, bgmBeatUuid: String? = null): String?

    /**
     * 删除BGM节奏点
     */
    fun deleteBgmBeat(bgmBeatUuid: String)

    /**
     * 删除BGM中所有节奏点
     */
    fun deleteAllBgmBeat(bgmUuid: String)

    /**
     * 设置BGM节奏点列表
     */
    fun setBgmBeatList(bgmUuid: String, bgmBeatParamsList: List<BgmBeatParams>)

    /**
     * 获取bgm中的所有节奏点
     */
    fun getBgmBeatList(bgmUuid: String): List<BgmBeatParams>

    /**
     * 获取某首曲子对应的默认节奏点
     */
    fun getDefaultBgmBeatList(bgmUuid: String): List<BgmBeatParams>

    /**
     * 获取所有BGM节奏点
     */
    fun getAllBgmBeatList(): List<BgmBeatParams>

    /**
     * 设置所有的Bgm的节奏点情况
     */
    fun setAllBgmBeatList(list: List<BgmBeatParams>)

    /**
     * 设置BGM自动节奏点列表
     */
    fun setAutoBeatList(bgmUuid: String, bgmBeatParamsList: List<BgmBeatParams>)

}

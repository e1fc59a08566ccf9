/*
 * Records one beat point on a music module, linked by bgmUuid, with its source-audio time, whether
 * it was manual or automatic, and an optional tempo level. copyDeep either keeps both ids or moves
 * the point to another module.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat

import com.melsatra.inskmp.editsdk.utils.generateUUID

data class BgmBeatParams(
    var uuid: String = generateUUID(),
    var bgmUuid: String, // 音频模块uuid
    var sourceType: BgmBeatSourceType,
    var bgmSrcTimeInMs: Double, // 原始音频卡点
    var bgmBeatLevel: BgmBeatLevel? = null,
) {
    /**
     * 复制此卡点参数
     * @param newId 是否生成新的uuid
     * @param newBgmUuid 复制到新的bgm的uid中. 如此时机需要变更BgmUid, 可指定此新uid
     */
    fun copyDeep(
        newId: Boolean = false,
        newBgmUuid: String? = null
    ): BgmBeatParams {
        // Both ids change only together. For example, newId = true with an empty newBgmUuid, or a
        // newBgmUuid with newId = false, still returns a copy with the old uuid and bgmUuid.
        if (!newId || newBgmUuid.isNullOrEmpty()) {
            // 需要关联原id
            return BgmBeatParams(
                uuid = this.uuid,
                bgmUuid = this.bgmUuid,
                sourceType = this.sourceType,
                bgmSrcTimeInMs = this.bgmSrcTimeInMs,
                bgmBeatLevel = this.bgmBeatLevel,
            )
        } else {
            // 生成新id, 并指定新bgm的uuid
            return BgmBeatParams(
                bgmUuid = newBgmUuid,
                sourceType = this.sourceType,
                bgmSrcTimeInMs = this.bgmSrcTimeInMs,
                bgmBeatLevel = this.bgmBeatLevel,
            )
        }
    }
}

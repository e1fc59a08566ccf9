/*
 * Gives stateless feature and mode queries backed by the global edit SDK dependency held in
 * INSKMPEditSDKMgr. Each call reads that dependency afresh, so results follow its current state.
 */
package com.melsatra.inskmp.business.player.editor.support

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud

object PlatformFeatureSupport {

    /**
     * 是否是云空间宽限期模式
     */
    fun isCloudGraceLimitMode(work: IPairWorkV2): Boolean {
        // A work that is not cloud-priority always yields false, and isCloudBenefitValid is not
        // called for it.
        return work.isPriorityCloud() && !INSKMPEditSDKMgr.dependency.isCloudBenefitValid()
    }

    /**
     * 是否支持导出 livePhoto
     */
    fun supportLivePhotoExport(): Boolean {
        return INSKMPEditSDKMgr.dependency.supportLivePhotoExport()
    }

    /**
     * 是否开启 1:1 3072 视频&实况图
     */
    fun enableBMG3072SquareVideo(): Boolean {
        // The answer comes from the dependency's white-list provider rather than from a property
        // of any particular work.
        return INSKMPEditSDKMgr.dependency.getWhiteListProvider().enableBMG3072SquareVideo()
    }

    /**
     * 是否开启 X4 镜头 11k
     */
    fun enableBMGX4Lens11k(): Boolean {
        return INSKMPEditSDKMgr.dependency.getWhiteListProvider().enableBMGX4Lens11k()
    }

}

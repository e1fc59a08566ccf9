package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2

/**
 * 云端内容专用去重 key 策略
 *
 * 去重 key 由 [INSKMPEditSDKMgr] 的 dependency 提供。
 *
 * @param mediaId 云端视频的标识符
 */
class CloudIdenticalKeyBehavior(
    private val mediaId: String?
) : IIdenticalKeyStrategy {
    /**
     * The key comes from the dependency for the given work, and may be null.
     */
    override fun resolveIdenticalKey(work: IWorkV2): String =
        INSKMPEditSDKMgr.dependency.getIdenticalKey(work)
}

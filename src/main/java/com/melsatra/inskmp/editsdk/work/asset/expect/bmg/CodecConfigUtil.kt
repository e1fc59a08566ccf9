/*
 * Maps SDK video assets to their platform form and asks the platform codec utility whether bt709
 * conversion applies.
 */
package com.melsatra.inskmp.editsdk.work.asset.expect.bmg

import com.melsatra.inskmp.editsdk.work.asset.expect.VideoAsset

class CodecConfigUtil {
    companion object {
        /**
         * @brief 判断编码格式是否需要  bt709 色彩空间转换
         * @param videoAssets 要编码的视频素材
         */
        fun IsEncodeSupportBt709Asset(
            videoAssets: Array<VideoAsset>?,
            isHevcAutoEncode: Boolean
        ): Boolean {
            // This local shadows the parameter. A null array stays null; otherwise each asset's
            // bmgVideAsset is taken in the original order.
            val videoAssets = videoAssets?.map { it.bmgVideAsset }?.toTypedArray()
            return com.melsatra.arvbmg.util.CodecConfigUtil.IsEncodeSupportBt709Asset(
                videoAssets,
                isHevcAutoEncode
            )
        }
    }

}

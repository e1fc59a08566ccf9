package com.melsatra.inskmp.editsdk.work

/**
 * Usages are bare strings compared by exact value, so changing one changes every comparison made
 * against it.
 */
object BaseWorkUsage {
    /** 主资源 */
    const val MAIN = "main"
    /** Live Photo 的主体为图片 */
    const val LIVE_PHOTO_IMAGE = "live_photo_image"
    /** Live Photo 附加视频 */
    const val LIVE_PHOTO_SEPARATE_VIDEO = "live_photo_separate_video"
    /** 低分辨率视频 */
    const val LRV = "lrv"
    /** 云编辑用，用于分析、识别 */
    const val CLOUD_ANALYSE = "cloud_analyse"
    /** 云端预览 */
    const val CLOUD_PREVIEW = "cloud_preview"
    /** 云端大图 */
    const val CLOUD_TIMELINE = "cloud_timeline"
    /** 图片使用 GPU 缩放 */
    const val IMAGE_GPU_SCALE = "image_gpu_scale"
}

package com.melsatra.inskmp.editsdk.work.asset.bmg.phone

/**
 * Values run 0 to 23 with no gaps; MetaInfo.subMediaType defaults to 0, which reads as
 * VIDEO_NORMAL.
 */
object PhoneSubMediaType {
    // 普通的视频
    const val VIDEO_NORMAL = 0
    // 慢动作视频
    const val VIDEO_BULLETTIME = 1

    // 延时摄像
    const val VIDEO_TIMELAPSE = 2

    // normal 曝光照片
    const val PHOTO_NORMAL = 3
    // HDR 曝光照片
    const val PHOTO_HDR = 4
    // TIMEWARP 照片
    const val PHOTO_INTERVALSHOOTING = 5
    // HDRVIDEO
    const val VIDEO_HDR = 6
    // 连拍
    const val PHOTO_BURST = 7

    // 固定延时摄像
    const val VIDEO_STATIC_TIMELAPSE = 8

    // 追时成像
    const val VIDEO_TIMESHIFT = 9

    // AEB夜拍
    const val PHOTO_AEB_NIGHT_MODE = 10

    // 超级夜拍
    const val VIDEO_SUPER_NORMAL = 11

    // 循环录影
    const val VIDEO_LOOPRECORDING = 12

    // 星空延时
    const val PHOTO_STARLAPSE = 13

    // pano
    const val PHOTO_PANO_MODE = 14

    // fpv、特技自拍运镜类的mode
    const val VIDEO_FPV = 15

    // video studio 出来的mode
    const val VIDEO_MOVIE = 16

    // 慢动作拍摄
    const val VIDEO_SLOWMOTION = 17


    /**
     * Changing any value here changes how an existing subMediaType number reads.
     */
    const val VIDEO_SELFIE = 18

    // 纯净连拍报表
    const val PHOTO_PURESHOTPLUS = 19

    // 纯净视频报表
    const val VIDEO_PURE = 20

    // 星空延时
    const val VIDEO_STARLAPSE = 21

    // 星轨延时
    const val PHOTO_STARTRAIL = 22

    // 篮球追踪
    const val VIDEO_BASKETBALL = 23
}

package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.work.data.GpsData
import com.melsatra.inskmp.editsdk.work.type.StarModeType
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPIBitrateProvider
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPShareTargetBitrateListProvider
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPShareTargetBitrateProvider
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPShareTargetRecommendBitrateProvider
import com.melsatra.inskmp.share.domain.config.framerate.provider.KMPShareTargetFrameRateProvider
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionLevel
import com.melsatra.inskmp.share.domain.config.resolutionFilter.KMPIResolutionFilter

class KMPExportPlatformGoogleStreetView(
    private val params: KMPProjectStreamParams,
) : KMPExportPlatform() {

    override fun getPlatformData() = KMPExportSharePlatformData(
        id = KMPExportSharePlatformId.GOOGLE_STREET_VIEW.id,
        nameKey = "kmp_export_share_google_street_view",
        iconKey = "ic_share_gsv",
        shareIconKey = "share_ic_googlestreet",
        packageName = "com.google.android.street",
        communityNameKey = "community_google_street_view",
    )

    override fun checkSupportResourceType(
        isPano: Boolean,
        isExportVideo: Boolean
    ): Boolean {
        // Only panoramic resources can go to Street View, whether video or photo.
        return isPano
    }

    override fun getFilter(isToFlat: Boolean, isExportVideo: Boolean): KMPIResolutionFilter {
        return object : KMPIResolutionFilter {
            override fun filter(isToFlat: Boolean, resolutionList: List<KMPResolution>) {
                // Filters the list against the 4K UHD level, in line with the minimum sizes that
                // checkSupportShare enforces.
                filterLessThanTargetLevel(resolutionList, KMPResolutionLevel.RESOLUTION_4K_UHD)
            }

        }
    }

    override fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        // Street View exports are never uploaded to the community.
        return false
    }

    override fun getBitrateProvider(
        isToFlat: Boolean,
        defaultBitrateProvider: KMPIBitrateProvider
    ): KMPShareTargetBitrateProvider {
        return object : KMPShareTargetBitrateProvider() {
            override fun getExportBitrateDefault(
                isToFlat: Boolean,
                exportWidth: Int,
                exportHeight: Int,
                exportFps: Double
            ): Int {
                // The default bitrate is fixed at 25 whatever the size or fps. Keep it equal to
                // the recommended value and the single list entry.
                return 25
            }
        }
    }


    override fun getRecommendBitrateProvider(): KMPShareTargetRecommendBitrateProvider {
        return object : KMPShareTargetRecommendBitrateProvider() {
            override fun getExportBitrateRecommend(
                isToFlat: Boolean,
                exportWidth: Int,
                exportHeight: Int,
                originalFps: Double
            ): Int? {
                return 25
            }
        }
    }

    override fun getBitrateListProvider(
        isToFlat: Boolean,
        isExportVideo: Boolean
    ): KMPShareTargetBitrateListProvider {
        return object : KMPShareTargetBitrateListProvider() {
            override fun getSupportBitrateList(): List<Int> {
                return listOf(25)
            }
        }
    }


    override fun getFrameRateProvider(): KMPShareTargetFrameRateProvider {
        return object : KMPShareTargetFrameRateProvider() {
            override fun getSupportedFrameRateList(): List<Int> {
                // The frame rate is fixed at 7. The supported list and the default must stay the
                // same.
                return listOf(7)
            }

            override fun getExportFrameRateDefault(): Int {
                return 7
            }

        }
    }

    /**
     * Returns 0 when sharing is allowed, otherwise the first failing error code. resolution holds
     * the width at index 0 and the height at index 1.
     */
    override fun checkSupportShare(resolution: IntArray): Int {
        if (params.nodeStreamParamsList.size > 1) {
            return KMPExportShareConstant.ErrorCode.SHARE_VIDEO_GOOGLE_STREET_VIEW_JUMPCUT_UNSUPPORTED
        }


        val nodeParams = params.nodeStreamParamsList[0]
        // A node without clip params is reported with the same jump-cut code.
        val clip = nodeParams.clipStreamParams ?: return KMPExportShareConstant.ErrorCode.SHARE_VIDEO_GOOGLE_STREET_VIEW_JUMPCUT_UNSUPPORTED
        if (clip.work.isVideo()) {
            val w = resolution[0]
            val h = resolution[1]
            // Video needs at least 3840x1920. For example, 3840x1920 passes and 3840x1919 fails.
            if (!isVideoMoreThan4K(w, h)) {
                return KMPExportShareConstant.ErrorCode.SHARE_VIDEO_GOOGLE_STREET_VIEW_LESS_THAN_4K
            }

            if (clip.isCartoonFilterOn || clip.isTiltShiftFilterOn) {
                return KMPExportShareConstant.ErrorCode.SHARE_VIDEO_GOOGLE_STREET_VIEW_EFFECT_UNSUPPORTED
            }

            // A trim end above zero is used as the duration. Otherwise the whole work duration is
            // used.
            val duration = if (clip.trim.end > 0) {
                clip.trim.end
            } else {
                clip.work.getDurationInMs()
            }

            val gpsDataList = getGpsDataInRange(clip)

            // Coverage is checked before repeated fixes are removed.
            if (gpsDataList.isEmpty() || isGPSDataMiss(duration, gpsDataList)) {
                return KMPExportShareConstant.ErrorCode.SHARE_VIDEO_GOOGLE_STREET_VIEW_WITHOUT_GPS
            }

            // Repeated fixes are dropped first, so the gap check measures the span of distinct
            // points.
            val formattedGpsDataList = GpsData.removeRepeatedGPSData(gpsDataList.toMutableList())

            if (isGPSDataInComplete(duration, formattedGpsDataList)) {
                return KMPExportShareConstant.ErrorCode.SHARE_VIDEO_GOOGLE_STREET_VIEW_GPS_DATA_INCOMPLETE
            }
        } else {
            // A photo's width must be strictly above 3840, so 3840 itself is rejected. The height
            // is not checked.
            val w = resolution[0]
            if (w <= 3840) {
                return KMPExportShareConstant.ErrorCode.SHARE_PHOTO_GOOGLE_STREET_VIEW_LESS_THAN_4K
            }

            val gps = clip.work.getGps()
            // A fix at 0,0 latitude and longitude counts as no GPS.
            if (gps == null || (gps.longitude == 0.0 && gps.latitude == 0.0)) {
                return KMPExportShareConstant.ErrorCode.SHARE_PHOTO_GOOGLE_STREET_VIEW_WITHOUT_GPS
            }
        }


        return 0
    }

    /**
     * Only plain clips qualify. A node without clip params also gives false.
     */
    override fun checkSupportMode(): Boolean {
        val nodeParams = params.nodeStreamParamsList[0]
        val clip = nodeParams.clipStreamParams
        if (clip == null) return false
        val work = clip.work ?: return false

        return !work.isTimeLapse() &&
                !work.isBulletTime() &&
                !work.isTimeShift() &&
                !work.isIntervalShooting() &&
                !work.isBurst() &&
                work.getStarModeType() != StarModeType.STAR_LAPSE_PHOTO
    }

    override fun formatData(editMetaData: IEditMetaData): IEditMetaData {
        return super.formatData(editMetaData)
    }

    /**
     * 检查gps跳跃
     */
    private fun isGPSDataInComplete(
        videoDuration: Double,
        gpsDataList: List<GpsData>
    ): Boolean {
        // Incomplete when the GPS span falls short of the duration by more than 1000 ms. For
        // example, with a 10000 ms duration a span of 8500 fails (gap 1500) and 9200 passes. An
        // empty list returns false here, since the caller already rejects it.
        val acceptableDiffTime = 1000
        if (gpsDataList.isEmpty()) return false
        val first = gpsDataList[0]
        val last = gpsDataList[gpsDataList.size - 1]
        val diffTime = last.UTCTimeMs - first.UTCTimeMs
        // 判断gps是否有有问题
        return videoDuration - diffTime > acceptableDiffTime
    }

    /**
     * 获取是否跟视频匹配
     */
    private fun isGPSDataMiss(videoDuration: Double, gpsDataList: List<GpsData>): Boolean {
        // Missing when the GPS span covers under 80% of the duration. For example, a 7000 ms span
        // over 10000 ms gives 0.7 and is reported missing.
        if (gpsDataList.isEmpty()) return true
        val first = gpsDataList[0]
        val last = gpsDataList[gpsDataList.size - 1]
        return (last.UTCTimeMs - first.UTCTimeMs) / videoDuration < 0.8
    }

    /**
     * 获取指定裁剪范围获取gps数据
     */
    private fun getGpsDataInRange(clipParams: KMPClipStreamParams): List<GpsData> {
        val clipStart = clipParams.trim.start
        val work = clipParams.work
        // A trim start above zero is added to the first GPS timestamp. Otherwise the range begins
        // at the first fix.
        val startTimeStampInMs = if (clipStart > 0) {
            work.getFirstGpsTimeStamp() + clipStart
        } else {
            work.getFirstGpsTimeStamp()
        }
        val clipEnd = clipParams.trim.end
        // A trim end above zero bounds the range. Otherwise the work duration does.
        val endTimeStampInMs = if (clipEnd > 0) {
            clipEnd
        } else {
            work.getDurationInMs()
        }
        // Points are requested equidistant, so the first and last entries set the span that both
        // GPS checks measure.
        return GpsData.getGpsDataListFormatted(
            originalGpsList = work.loadGps(),
            startTimeStampInMs = startTimeStampInMs,
            endTimeStampInMs = endTimeStampInMs,
            isResultEquidistant = true
        )
    }

    private fun isVideoMoreThan4K(
        width: Int,
        height: Int
    ): Boolean {
        return width >= 3840 && height >= 1920
    }
}

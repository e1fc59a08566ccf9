/*
 * Base for share targets: each subclass supplies a fixed KMPExportSharePlatformData record. From
 * it this class derives the id, localized names and an install check, and builds the resolution
 * filter plus the bitrate, recommended-bitrate, bitrate-list and resolution providers a caller
 * asks for. The providers depend on two inputs. The first is the subclass's needUploadToCommunity
 * answer, which forces the fixed community settings for non-flat output. The second is
 * configGroupList, which setConfigGroupList must fill before the config-driven providers can
 * appear; while it is empty those getters return null.
 */
package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.data.KMPExportConfigGroup
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPIBitrateProvider
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPShareTargetBitrateListProvider
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPShareTargetBitrateProvider
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPShareTargetRecommendBitrateProvider
import com.melsatra.inskmp.share.domain.config.framerate.provider.KMPShareTargetFrameRateProvider
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionLevel
import com.melsatra.inskmp.share.domain.config.resolution.provider.KMPShareTargetResolutionProvider
import com.melsatra.inskmp.share.domain.config.resolutionFilter.KMPIResolutionFilter
import com.melsatra.inskmp.share.domain.config.resolutionFilter.shareTargetResolutionFilter.KMPShareTargetResolutionFilterEmpty
import com.melsatra.inskmp.share.domain.config.resolutionFilter.shareTargetResolutionFilter.KMPShareTargetResolutionFilterUploadCommunity
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

/**
 * 分享平台基类.
 *
 */
abstract class KMPExportPlatform {

    /**
     * Holds only the groups whose platform equals this id, and is replaced wholesale by
     * setConfigGroupList. It stays empty until then, so the bitrate, recommend and resolution
     * lookups below find nothing.
     */
    private var configGroupList: List<KMPExportConfigGroup> = emptyList()

    // ==========================================
    // 基础信息获取区域
    // ==========================================

    protected abstract fun getPlatformData(): KMPExportSharePlatformData

    /**
     * Read from getPlatformData() on every access. It is used as the key both for the install
     * check and for filtering config groups.
     */
    val id: String get() {
        val result = getPlatformData().id
        LogUtil.d(TAG, "getId() = $result")
        return result
    }

    val name: String get() {
        // nameKey is a key, not display text; the shown string comes from the shared dependency's
        // lookup.
        val result = KMPExportShareCenter.dependency.getString(getPlatformData().nameKey)
        LogUtil.d(TAG, "getName() = $result")
        return result
    }

    fun getIconKey(): String = getPlatformData().iconKey

    fun getShareIconKey(): String = getPlatformData().shareIconKey

    /**
     * Always 0 and not open, so no subclass can change it.
     */
    fun getIconResId(): Long = 0

    fun getCommunityName(): String {
        val result = KMPExportShareCenter.dependency.getString(getPlatformData().communityNameKey)
        LogUtil.d(TAG, "getCommunityName() = $result")
        return result
    }

    // ==========================================
    // 功能检查与校验区域
    // ==========================================

    open fun isInstalled(): Boolean {
        // Asks the shared dependency by platform id; Community overrides this to always report
        // installed.
        val result = KMPExportShareCenter.dependency.inInstall(id)
        LogUtil.d(TAG, "isInstalled() = $result for platform: ${id}")
        return result
    }

    /**
     * The default accepts every resource type; BiliBili and Cfmoto narrow it to non-panoramic
     * resources.
     */
    open fun checkSupportResourceType(isPano: Boolean, isExportVideo: Boolean): Boolean {
        LogUtil.d(TAG, "checkSupportResourceType() called, isPano: $isPano, isExportVideo: $isExportVideo")
        return true
    }

    open fun checkSupportShare(resolution: IntArray): Int {
        // Reads resolution[0] and resolution[1] for logging, so the array needs at least two
        // elements even though the default ignores it. 0 means shareable, while overrides such as
        // Douyin return an error code instead.
        LogUtil.d(TAG, "checkSupportShare() called, resolution: ${resolution[0]}x${resolution[1]}")
        LogUtil.d(TAG, "checkSupportShare() = 0")
        return 0
    }

    open fun checkSupportMode(): Boolean {
        LogUtil.d(TAG, "checkSupportMode() called")
        return true
    }

    // ==========================================
    // 数据处理与配置区域
    // ==========================================

    open fun formatData(editMetaData: IEditMetaData): IEditMetaData {
        // Returns the same object unchanged unless a subclass overrides it.
        LogUtil.d(TAG, "formatData() called")
        return editMetaData
    }

    /**
     * Subclasses decide when export takes the community path. The getters below combine this with
     * !isToFlat, so a true answer only matters for non-flat output.
     */
    abstract fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean

    open fun getFilter(isToFlat: Boolean, isExportVideo: Boolean): KMPIResolutionFilter {
        LogUtil.d(TAG, "getFilter() called, isToFlat: $isToFlat, isExportVideo: $isExportVideo")
        // Example: Community (always true) with isToFlat false gets the upload filter, while the
        // same platform with isToFlat true gets the empty filter.
        val filter: KMPIResolutionFilter = if (needUploadToCommunity(isToFlat, isExportVideo) && !isToFlat) {
            KMPShareTargetResolutionFilterUploadCommunity()
        } else {
            KMPShareTargetResolutionFilterEmpty()
        }
        LogUtil.d(TAG, "getFilter() - filter type: ${filter::class.simpleName}")
        return filter
    }

    open fun getBitrateProvider(
        isToFlat: Boolean,
        defaultBitrateProvider: KMPIBitrateProvider
    ): KMPShareTargetBitrateProvider? {
        LogUtil.d(TAG, "getBitrateProvider() called, isToFlat: $isToFlat")
        // isExportVideo is fixed to true here. So a platform whose rule needs !isExportVideo, such
        // as BiliBili, never gets the community bitrate from this method.
        val result = if (needUploadToCommunity(isToFlat, true) && !isToFlat) {
            LogUtil.d(TAG, "getBitrateProvider() - returning community provider")
            object : KMPShareTargetBitrateProvider() {
                override fun getExportBitrateDefault(
                    isToFlat: Boolean,
                    exportWidth: Int,
                    exportHeight: Int,
                    exportFps: Double
                ): Int {
                    LogUtil.d(TAG, "getBitrateProvider() - community provider returning 15")
                    return 15//社区分享默认码率为15
                }
            }
        } else if (configGroupList.isNotEmpty()) {
            LogUtil.d(TAG, "getBitrateProvider() - using configGroupList, size: ${configGroupList.size}")
            object : KMPShareTargetBitrateProvider() {
                override fun getExportBitrateDefault(
                    isToFlat: Boolean,
                    exportWidth: Int,
                    exportHeight: Int,
                    exportFps: Double
                ): Int {
                    // The provider's own isToFlat argument picks the model here; the flag passed
                    // to getBitrateProvider only chose which provider to build.
                    val category = if (isToFlat) "flat" else "pano"
                    val resolutionLevel =
                        KMPResolutionLevel.getResolutionLevel(exportWidth, exportHeight).level
                    LogUtil.d(TAG, "getBitrateProvider() - searching for model: $category, resolutionLevel: $resolutionLevel")
                    // The first entry matching both model and resolution level wins, so later
                    // duplicates are ignored; the recommend flag is not checked here.
                    configGroupList.forEach {
                        if (it.model == category && it.resolution == resolutionLevel) {
                            LogUtil.d(TAG, "getBitrateProvider() - found bitrate: ${it.bitRate}")
                            return it.bitRate
                        }
                    }
                    // With no matching entry, this defers to the caller's default provider using
                    // the same arguments.
                    val defaultResult = defaultBitrateProvider.getExportBitrateDefault(
                        isToFlat,
                        exportWidth,
                        exportHeight,
                        exportFps
                    )
                    LogUtil.d(TAG, "getBitrateProvider() - using default bitrate: $defaultResult")
                    return defaultResult
                }
            }
        } else {
            // Null when neither the community rule nor config groups apply, which leaves the
            // choice to the caller.
            LogUtil.d(TAG, "getBitrateProvider() - returning null")
            null
        }
        return result
    }

    open fun getRecommendBitrateProvider(): KMPShareTargetRecommendBitrateProvider? {
        LogUtil.d(TAG, "getRecommendBitrateProvider() called")
        val result = if (configGroupList.isNotEmpty()) {
            LogUtil.d(TAG, "getRecommendBitrateProvider() - using configGroupList")
            object : KMPShareTargetRecommendBitrateProvider() {
                override fun getExportBitrateRecommend(
                    isToFlat: Boolean,
                    exportWidth: Int,
                    exportHeight: Int,
                    originalFps: Double
                ): Int? {
                    val category = if (isToFlat) "flat" else "pano"
                    val resolutionLevel =
                        KMPResolutionLevel.getResolutionLevel(exportWidth, exportHeight)
                    LogUtil.d(TAG, "getRecommendBitrateProvider() - searching for model: $category, resolutionLevel: ${resolutionLevel.level}")
                    configGroupList.forEach {
                        // Unlike the default lookup, only entries flagged recommend count, and
                        // there is no fallback: with no match the result is null.
                        if (it.model == category && it.recommend && it.resolution == resolutionLevel.level) {
                            LogUtil.d(TAG, "getRecommendBitrateProvider() - found recommend bitrate: ${it.bitRate}")
                            return it.bitRate
                        }
                    }
                    LogUtil.d(TAG, "getRecommendBitrateProvider() - no recommend bitrate found")
                    return null
                }
            }
        } else {
            LogUtil.d(TAG, "getRecommendBitrateProvider() - returning null")
            null
        }
        return result
    }

    open fun getBitrateListProvider(isToFlat: Boolean, isExportVideo: Boolean): KMPShareTargetBitrateListProvider? {
        LogUtil.d(TAG, "getBitrateListProvider() called, isToFlat: $isToFlat, isExportVideo: $isExportVideo")
        // Uses the same community test as getFilter, but with the real isExportVideo.
        val result = if (needUploadToCommunity(isToFlat, isExportVideo) && !isToFlat) {
            //图片&社区目前只要这一个档位
            LogUtil.d(TAG, "getBitrateListProvider() - returning community provider")
            object : KMPShareTargetBitrateListProvider() {
                override fun getSupportBitrateList(): List<Int> {
                    // A single-entry list that matches the fixed community default of 15 in
                    // getBitrateProvider.
                    return listOf(15)
                }
            }
        } else {
            LogUtil.d(TAG, "getBitrateListProvider() - returning null")
            null
        }
        return result
    }

    open fun getFrameRateProvider(): KMPShareTargetFrameRateProvider? {
        // No frame-rate constraint by default; none of the subclasses shown override it.
        LogUtil.d(TAG, "getFrameRateProvider() called, returning null")
        return null
    }

    fun setConfigGroupList(configGroupList: List<KMPExportConfigGroup>) {
        LogUtil.d(TAG, "setConfigGroupList() called, input size: ${configGroupList.size}")
        // Cleared before filtering so entries from the old list never mix with the new one.
        this.configGroupList = emptyList()
        val filteredList = mutableListOf<KMPExportConfigGroup>()
        // Reading id calls getPlatformData and logs, so it is read once rather than once per
        // entry.
        var id = this.id
        configGroupList.forEach {
            // Entries for other platforms are dropped. Duplicates are kept, and the later lookups
            // take the first match.
            if (it.platform == id) filteredList.add(it)
        }
        this.configGroupList = filteredList
        LogUtil.d(TAG, "setConfigGroupList() - filtered size: ${filteredList.size} for platform: $id")
    }

    fun getResolutionProvider(isToFlat: Boolean, isExportVideo: Boolean): KMPShareTargetResolutionProvider? {
        LogUtil.d(TAG, "getResolutionProvider() called, isToFlat: $isToFlat, isExportVideo: $isExportVideo")
        // pano is chosen only for non-flat video export, so non-flat images look up flat entries.
        // The bitrate lookups differ: they key on isToFlat alone.
        val category = if (!isToFlat && isExportVideo) "pano" else "flat"
        LogUtil.d(TAG, "getResolutionProvider() - searching for model: $category")
        configGroupList.forEach {
            if (it.recommend && it.model == category) {
                LogUtil.d(TAG, "getResolutionProvider() - found recommend resolution: ${it.resolution}")
                // Returns for the first recommended entry of the model. The resulting provider
                // ignores its isToFlat argument and always yields that entry's level.
                return object : KMPShareTargetResolutionProvider() {
                    override fun getDefaultResolutionLevel(isToFlat: Boolean): KMPResolutionLevel {
                        // The level is looked up each time this is called, from the captured
                        // entry's resolution value.
                        val result = KMPResolutionLevel.findResolutionLevelByLevel(it.resolution)
                        LogUtil.d(TAG, "getResolutionProvider() - defaultResolutionLevel: $result")
                        return result
                    }
                }
            }
        }
        LogUtil.d(TAG, "getResolutionProvider() - no recommend resolution found, returning null")
        // Null when no recommended entry exists for the model, including when the list is empty.
        return null
    }

    // ==========================================
    // 内部类与常量区域
    // ==========================================

    companion object {
        private const val TAG = "KMPExportPlatform"
    }

}

package com.melsatra.inskmp.share.domain.config.platform

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

/**
 * Builds an ordered share-platform list for one export. It then removes entries in place for
 * uninstalled platforms, unsupported resource types and unsupported modes.
 */
class KMPPlatformProvider {

    companion object {

        private const val TAG = "KMPPlatformProvider"

        /**
         * Uninstalled platform IDs
         * Platforms in this list will be filtered out from supported platforms
         */
        private val uninstalledPlatformIds = ArrayList<String>()

        // Initialize uninstalled platforms when this class is first accessed
        init {
            // This runs on first access to the companion, so KMPExportShareCenter.dependency must
            // already be set up by then. Ids are only ever added to the list and never cleared.
            initUninstalledPlatforms()
        }

        /**
         * Get all supported sharing platforms
         * @param isPano Whether the content is panoramic
         * @param isExportVideo Whether the content is a video
         * @param shareParams Sharing parameters
         * @param isLivePhoto Whether the content is a live photo
         * @return List of supported sharing platforms
         */
        @JvmOverloads
        fun getSupportExportPlatforms(
            isPano: Boolean,
            isExportVideo: Boolean,
            shareParams: KMPProjectStreamParams,
            isLivePhoto: Boolean = false
        ): List<KMPExportPlatform> {
            LogUtil.d(TAG, "getSupportSharePlatforms() called, isPano: $isPano, isExportVideo: $isExportVideo")
            val exportPlatforms = ArrayList<KMPExportPlatform>()

            // Non-pano lists are grouped by region. The pano branch below uses one fixed order for
            // every region.
            if (!isPano) {
                // Build regular photo/video share platform list

                // Default platforms
                exportPlatforms.add(KMPExportPlatformLocal())
                exportPlatforms.add(KMPExportPlatformCfmoto())

                // Fresh platform instances are created on each call, so separate calls never share
                // platform objects.
                val mainlandPlatform = arrayListOf(
                    KMPExportPlatformDouyin(shareParams),
                    KMPExportPlatformWechat(),
                    KMPExportPlatformRedBook(),
                    KMPExportPlatformBiliBili(),
                    KMPExportPlatformKwai(),
                    KMPExportPlatformQQ(),
                    KMPExportPlatformQZone(),
                    KMPExportPlatformWeibo(),
                )
                val internationalPlatform = arrayListOf(
                    KMPExportPlatformGoogleStreetView(shareParams),
                    KMPExportPlatformWhatsapp(),
                    KMPExportPlatformFacebook(),
                    KMPExportPlatformYoutube(),
                    KMPExportPlatformInstagramFeed(),
                    KMPExportPlatformInstagramReels(),
                    KMPExportPlatformTikTok(),
                    KMPExportPlatformTwitter(),
                    KMPExportPlatformMessenger(),
                    KMPExportPlatformSnapChat(),
                    KMPExportPlatformLine(),
                    KMPExportPlatformKakaoTalk(),
                    KMPExportPlatformKakaoStory(),
                    KMPExportPlatformVimeo(),
                    KMPExportPlatformVeeR(),
                    KMPExportPlatformNeoExport(),
                )

                // Both regional groups are always included. isMainLand only decides which group is
                // listed first, right after the two default entries.
                if (KMPExportShareCenter.dependency.isMainLand()) {
                    exportPlatforms.addAll(mainlandPlatform)
                    exportPlatforms.addAll(internationalPlatform)
                } else {
                    exportPlatforms.addAll(internationalPlatform)
                    exportPlatforms.addAll(mainlandPlatform)
                }

                // Community (always add the community share option at the end, regardless of environment)
                exportPlatforms.add(KMPExportPlatformCommunity())
            } else {
                // Build panoramic photo/video share platform list
                exportPlatforms.add(KMPExportPlatformLocal())
                exportPlatforms.add(KMPExportPlatformCfmoto())
                exportPlatforms.add(KMPExportPlatformGoogleStreetView(shareParams))
                exportPlatforms.add(KMPExportPlatformFacebook())
                exportPlatforms.add(KMPExportPlatformWhatsapp())
                exportPlatforms.add(KMPExportPlatformLine())
                exportPlatforms.add(KMPExportPlatformMessenger())
                exportPlatforms.add(KMPExportPlatformInstagramFeed())
                exportPlatforms.add(KMPExportPlatformInstagramReels())
                exportPlatforms.add(KMPExportPlatformSnapChat())
                exportPlatforms.add(KMPExportPlatformYoutube())
                exportPlatforms.add(KMPExportPlatformKakaoTalk())
                exportPlatforms.add(KMPExportPlatformKakaoStory())
                exportPlatforms.add(KMPExportPlatformTwitter())
                exportPlatforms.add(KMPExportPlatformVimeo())
                exportPlatforms.add(KMPExportPlatformWechat())
                exportPlatforms.add(KMPExportPlatformRedBook())
                exportPlatforms.add(KMPExportPlatformQQ())
                exportPlatforms.add(KMPExportPlatformQZone())
                exportPlatforms.add(KMPExportPlatformWeibo())
                exportPlatforms.add(KMPExportPlatformVeeR())
                exportPlatforms.add(KMPExportPlatformNeoExport())
                exportPlatforms.add(KMPExportPlatformTikTok())
                exportPlatforms.add(KMPExportPlatformDouyin(shareParams))
                exportPlatforms.add(KMPExportPlatformBiliBili())
                exportPlatforms.add(KMPExportPlatformKwai())

                // Community (always add the community share option at the end, regardless of environment)
                exportPlatforms.add(KMPExportPlatformCommunity())
            }

            // Live photo: remove community export option
            if (isLivePhoto) {
                // Only the first community entry is removed. Each branch above adds exactly one,
                // so none remains afterwards.
                exportPlatforms.firstOrNull { it is KMPExportPlatformCommunity }?.let {
                    exportPlatforms.remove(it)
                }
            }

            // Filter out uninstalled platforms
            filterUninstalledPlatforms(exportPlatforms)
            // Filter out unsupported resource type
            filterUnsupportedPlatforms(exportPlatforms, isPano, isExportVideo)
            // Each filter only removes entries, so their order does not change the final list,
            // only the counts each one logs.
            filterUnsupportedModePlatforms(exportPlatforms)
            LogUtil.d(TAG, "getSupportSharePlatforms() - final platform count: ${exportPlatforms.size}")
            // The result can be empty if every entry is filtered out. Callers get an empty list,
            // not null.
            return exportPlatforms
        }

        /**
         * Get the default sharing platform
         * @param isToFlat Whether converting to flat format
         * @return Default KMPExportPlatform instance
         */
        fun getDefaultSharePlatform(isToFlat: Boolean): KMPExportPlatform {
            // isToFlat is only logged here, and the default is always the local platform.
            LogUtil.d(TAG, "getDefaultSharePlatform() called, isToFlat: $isToFlat")
            return KMPExportPlatformLocal()
        }

        /**
         * Initialize list of uninstalled platform IDs
         * Called once at Provider initialization
         */
        fun initUninstalledPlatforms() {
            LogUtil.d(TAG, "initUninstalledPlatforms() called")
            // Every known id is checked, not just those in one list, so a single snapshot serves
            // both the pano and non-pano branches.
            KMPExportSharePlatformId.entries.forEach { platformId ->
                if (!KMPExportShareCenter.dependency.inInstall(platformId.id)) {
                    uninstalledPlatformIds.add(platformId.id)
                }
            }
            LogUtil.d(TAG, "initUninstalledPlatforms() - uninstalled count: ${uninstalledPlatformIds.size}")
        }

        /**
         * Filter out uninstalled platforms
         * @param exportPlatforms List of supported share platforms
         */
        private fun filterUninstalledPlatforms(exportPlatforms: MutableList<KMPExportPlatform>) {
            LogUtil.d(TAG, "filterUninstalledPlatforms() called, initial size: ${exportPlatforms.size}")
            // Removing through the iterator avoids the ConcurrentModificationException that
            // removing from the list during a for-each loop would throw.
            val iterator = exportPlatforms.iterator()
            var removedCount = 0
            while (iterator.hasNext()) {
                val platform = iterator.next()
                // A platform whose id was found installed, or never checked, stays in the list.
                if (uninstalledPlatformIds.contains(platform.id)) {
                    iterator.remove()
                    removedCount++
                }
            }
            LogUtil.d(TAG, "filterUninstalledPlatforms() - removed $removedCount platforms, final size: ${exportPlatforms.size}")
        }

        /**
         * Filter out platforms that don't support specified resource type
         * @param exportPlatforms List of supported share platforms
         * @param isPano Whether the content is panoramic
         * @param isExportVideo Whether the content is a video
         */
        private fun filterUnsupportedPlatforms(
            exportPlatforms: MutableList<KMPExportPlatform>,
            isPano: Boolean,
            isExportVideo: Boolean
        ) {
            LogUtil.d(TAG, "filterUnsupportedPlatforms() called, isPano: $isPano, isExportVideo: $isExportVideo, initial size: ${exportPlatforms.size}")
            val iterator = exportPlatforms.iterator()
            var removedCount = 0
            while (iterator.hasNext()) {
                val platform = iterator.next()
                // Each platform decides for itself. For example, one returning isExportVideo is
                // dropped for every photo export.
                if (!platform.checkSupportResourceType(isPano, isExportVideo)) {
                    iterator.remove()
                    removedCount++
                }
            }
            LogUtil.d(TAG, "filterUnsupportedPlatforms() - removed $removedCount platforms, final size: ${exportPlatforms.size}")
        }

        private fun filterUnsupportedModePlatforms(exportPlatforms: MutableList<KMPExportPlatform>) {
            LogUtil.d(TAG, "filterUnsupportedModePlatforms() called, initial size: ${exportPlatforms.size}")
            val iterator = exportPlatforms.iterator()
            var removedCount = 0
            while (iterator.hasNext()) {
                val platform = iterator.next()
                // checkSupportMode takes no export arguments, so this filter depends only on the
                // platform itself.
                if (!platform.checkSupportMode()) {
                    iterator.remove()
                    removedCount++
                }
            }
            LogUtil.d(
                TAG,
                "filterUnsupportedModePlatforms() - removed $removedCount platforms, final size: ${exportPlatforms.size}"
            )
        }
    }
}

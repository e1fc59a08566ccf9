/*
 * Maps a platform id string to a new KMPSharePlatform subclass instance. Matching compares the
 * string against the id of each KMPExportSharePlatformId entry, and an id matching none of them
 * yields null, so callers must handle the absent case. Each call constructs a fresh object, so two
 * calls with the same id return separate instances.
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId

class KMPSharePlatformFactory {
    companion object {
        /**
         * The match is exact and case-sensitive string equality, since when compares the subject
         * with each branch value using equals.
         */
        fun createSharePlatform(platformId: String): KMPSharePlatform? {
            // Branches are tried top to bottom, so if two entries ever carried the same id string,
            // the earlier branch here would be the one returned.
            return when (platformId) {
                KMPExportSharePlatformId.FACEBOOK.id -> KMPSharePlatformFacebook()
                KMPExportSharePlatformId.INSTAGRAM_FEED.id -> KMPSharePlatformInstagramFeed()
                KMPExportSharePlatformId.INSTAGRAM_REELS.id -> KMPSharePlatformInstagramReels()
                KMPExportSharePlatformId.KAKAOTALK.id -> KMPSharePlatformKakaoTalk()
                KMPExportSharePlatformId.KAKAOSTORY.id -> KMPSharePlatformKakaoStory()
                KMPExportSharePlatformId.YOUTUBE.id -> KMPSharePlatformYoutube()
                KMPExportSharePlatformId.TWITTER.id -> KMPSharePlatformTwitter()
                KMPExportSharePlatformId.WHATSAPP.id -> KMPSharePlatformWhatsapp()
                KMPExportSharePlatformId.MESSENGER.id -> KMPSharePlatformMessenger()
                KMPExportSharePlatformId.LINE.id -> KMPSharePlatformLine()
                KMPExportSharePlatformId.WECHAT.id -> KMPSharePlatformWechat()
                KMPExportSharePlatformId.MOMENTS.id -> KMPSharePlatformMoments()
                KMPExportSharePlatformId.WEIBO.id -> KMPSharePlatformWeibo()
                KMPExportSharePlatformId.QQ.id -> KMPSharePlatformQQ()
                KMPExportSharePlatformId.QZONE.id -> KMPSharePlatformQZone()
                KMPExportSharePlatformId.NEOSHARE.id -> KMPSharePlatformNeoExport()
                KMPExportSharePlatformId.SNAPCHAT.id -> KMPSharePlatformSnapChat()
                KMPExportSharePlatformId.VEER.id -> KMPSharePlatformVeeR()
                KMPExportSharePlatformId.LOCAL.id -> KMPSharePlatformLocal()
                KMPExportSharePlatformId.COMMUNITY.id-> KMPSharePlatformCommunity()
                KMPExportSharePlatformId.GOOGLE_STREET_VIEW.id -> KMPSharePlatformGoogleStreetView()
                KMPExportSharePlatformId.VIMEO.id -> KMPSharePlatformVimeo()
                KMPExportSharePlatformId.TIK_TOK.id -> KMPSharePlatformTikTok()
                KMPExportSharePlatformId.BILI_BILI.id -> KMPSharePlatformBiliBili()
                KMPExportSharePlatformId.DOUYIN.id -> KMPSharePlatformDouyin()
                KMPExportSharePlatformId.KWAI.id -> KMPSharePlatformKwai()
                KMPExportSharePlatformId.CFMOTO.id -> KMPSharePlatformCfmoto()
                KMPExportSharePlatformId.RED_BOOK.id -> KMPSharePlatformRedBook()
                // Any string that matches none of the ids above falls through to the null result.
                KMPExportSharePlatformId.COPY_LINK.id -> KMPSharePlatformCopyLink()
                else -> null
            }
        }
    }
}

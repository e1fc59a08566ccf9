/*
 * Holds compile-time string constants, most of them lowercase keys of the form
 * community_..._title, each named after one sharing destination, gathered in one object so callers
 * refer to a key by its constant name instead of repeating the literal.
 */
package com.melsatra.inskmp.share.common.constants

/**
 * With only const val members this object has no state and needs no setup; each value is inlined
 * into the code that reads it, so changing a value means recompiling those callers.
 */
object KMPCommunityShareConstant {
    const val COMMUNITY_SNAPCHAT_TITLE = "community_snapchat_title"
    const val COMMUNITY_FACEBOOK_TITLE = "community_facebook_title"
    const val COMMUNITY_TWITTER_TITLE = "community_twitter_title"
    const val COMMUNITY_VIMEO_TITLE = "community_vimeo_title"
    const val COMMUNITY_YOUTUBE_TITLE = "community_youtube_title"
    const val COMMUNITY_WHATSAPP_TITLE = "community_whatsapp_title"
    const val COMMUNITY_KAKAOTALK_TITLE = "community_kakaotalk_title"
    const val COMMUNITY_KAKAOSTORY_TITLE = "community_kakaostory_title"
    const val COMMUNITY_MESSENGER_TITLE = "community_messenger_title"
    const val COMMUNITY_LINE_TITLE = "community_line_title"
    const val COMMUNITY_WEIBO_TITLE = "community_weibo_title"
    const val COMMUNITY_QZONE_TITLE = "community_qzone_title"
    const val COMMUNITY_QQ_TITLE = "community_qq_title"
    const val COMMUNITY_WEIXIN_TITLE = "community_weixin_title"
    const val COMMUNITY_COPY_LINK = ""
    const val COMMUNITY_CFMOTO_TITLE = "community_platfrom_cfmoto_title"
    const val COMMUNITY_VEER_TITLE = "community_veer_title"
    const val COMMUNITY_LOCAL_TITLE = "community_local_title"

    const val COMMUNITY_DOUYIN_TITLE = "community_douyin_title"
    const val COMMUNITY_KWAI_TITLE = "community_kwai_title"
    const val COMMUNITY_BILIBILI_TITLE= "community_bilibili_title"
    const val COMMUNITY_INSTAGRAM_TITLE = "community_instagram_title"
    const val COMMUNITY_TIKTOK_TITLE = "community_tiktok_title"
    const val COMMUNITY_PLATFORM_REDBOOK_TITLE = "community_platform_redbook_title" // 小红书
    const val COMMUNITY_NEOSHARE_TITLE = "community_neoshare_title"
    const val COMMUNITY_INSTA_COMMUNITY_TITLE = "community_insta_community_title"
    const val COMMUNITY_CIRCLE_TITLE = "community_circle_title"
    /**
     * Unlike the other keys here, both the constant name and its value lack the _title suffix.
     */
    const val COMMUNITY_GOOGLE_STREET_VIEW = "community_google_street_view"
}

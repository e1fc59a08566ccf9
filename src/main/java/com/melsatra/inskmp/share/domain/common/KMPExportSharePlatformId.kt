/*
 * Maps each share platform to the lowercase string id it is known by, held in id, which callers
 * can compare against platform ids such as KMPExportSharePlatformData.id.
 */
package com.melsatra.inskmp.share.domain.common

/**
 * 大分享 - 平台ID
 */
enum class KMPExportSharePlatformId(val id: String) {

    FACEBOOK("facebook"), INSTAGRAM_FEED("instagram_feed"), INSTAGRAM_REELS("instagram_reels"), KAKAOTALK(
        "kakaotalk"
    ),
    KAKAOSTORY("kakaostory"),

    YOUTUBE("youtube"), TWITTER("twitter"), WHATSAPP("whatsapp"), MESSENGER("messenger"), LINE("line"), COPY_LINK(
        "copy_link"
    ),
    WECHAT("wechat"), MOMENTS("moments"), WEIBO("weibo"), QQ("qq"), QZONE("qzone"), NEOSHARE("neoshare"),
    SNAPCHAT("snapchat"),

    VEER("veer"), LOCAL("local"), COMMUNITY("community"), GOOGLE_STREET_VIEW("google_street_view"),
    VIMEO("vimeo"), TIK_TOK("tik_tok"), BILI_BILI("bili_bili"), DOUYIN("dou_yin"), KWAI("kwai"), CFMOTO("cfmoto"),
    /**
     * Ids do not always follow the constant names: RED_BOOK's id is "red" and DOUYIN's is
     * "dou_yin", so looking a platform up by its name() text will not match its id.
     */
    RED_BOOK("red"), UNKNOWN("");
}

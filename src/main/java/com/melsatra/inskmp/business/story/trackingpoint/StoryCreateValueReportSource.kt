/*
 * Lists the sources reported when a story is created, and each enum entry carries the string sent
 * as its reportValue. Most entries use fixed literals. The three recommend-destination entries
 * take their string from ProjectAutoOpenDestination through requireReportValue, so those strings
 * follow that type. The companion maps an integer createBy code to an entry and returns null when
 * the code is not listed.
 */
package com.melsatra.inskmp.business.story.trackingpoint

import com.melsatra.inskmp.business.common.autoopen.ProjectAutoOpenDestination

enum class StoryCreateValueReportSource(val reportValue: String) {
    MEDIA_PLAYER("media_player"),
    EDIT_CREATE("project"),
    ALBUM("album"),
    MATERIAL_SELECTION("material"), //素材选择
    FRAMING("framing"),
    FRAMING_PAGE_A("framing_page_A"),
    PANORAMIC("panoramic"),
    APPLET("applet"),
    TEMPLATE("template"),
    DRAFT_BOX("draftbox"),
    AI_FILM("ai_film"),
    MEMORY("memory"),
    FIT_FILE("fit"),//fit file
    NEW_AI_FILM("new_ai_film"), //新版AI创作
    AI_VLOG("ai_vlog"), //AI VLOG
    MEDIA_PLAYER_DASHBOARD("media_player_dashboard"),//media_player->Dashboard
    MEDIA_PLAYER_RECOMMEND("media_player_recommend"),
    /**
     * These arguments are evaluated when the enum class initializes. If a destination has a null
     * reportValue, requireNotNull throws and the whole enum fails to load, not just this entry.
     */
    MEDIA_PLAYER_RECOMMEND_DASHBOARD(ProjectAutoOpenDestination.CLIP_DASHBOARD.requireReportValue()),
    MEDIA_PLAYER_RECOMMEND_FILTER(ProjectAutoOpenDestination.CLIP_COLOR_FILTERS.requireReportValue()),
    MEDIA_PLAYER_RECOMMEND_FLAT_VIEW_EDIT(ProjectAutoOpenDestination.CLIP_CANVAS_EDITING.requireReportValue()),
    SETTING_DASHBOARD("setting_dashboard"),//setting->Dashboard
    CRASH_RECOVERY("crash_recovery"),
    DRAFT_7DAY("draft_7day"),//七天以上
    PROJECT_DEEPLINK("project_deeplink"),
    PROJECT_METERIAL_SLOT("project_meterial_slot"),
    UNEXPECT_EDIT("unexpect_edit"),//意外情况
    NEW_LANDING_PAGE("new_landing_page"), // new Landing Page
    TOPIC_RECOMMEND("topic_recommend"),//推荐话题
    ;

    companion object {
        /**
         * 按createBy映射上报来源，未匹配时返回null
         */
        fun mapCreateByToSource(createBy: Int): StoryCreateValueReportSource? {
            // Several codes share one entry, e.g. createBy 13 falls in the MEMORY branch. Codes
            // with no branch, such as 7, 10, 21, 22, 26 or anything above 36, give null.
            return when (createBy) {
                0 -> ALBUM
                1, 28 -> TEMPLATE
                2, 5 -> APPLET
                3, 6 -> AI_FILM
                4, 20 -> FRAMING
                8, 9, 11, 12, 13, 14, 15 -> MEMORY
                16, 17, 18 -> PANORAMIC
                19 -> MEDIA_PLAYER
                23 -> EDIT_CREATE
                24 -> FIT_FILE
                25 -> NEW_AI_FILM
                27 -> AI_VLOG
                29 -> SETTING_DASHBOARD
                30 -> MEDIA_PLAYER_DASHBOARD
                31 -> FRAMING_PAGE_A
                32 -> PROJECT_DEEPLINK
                33 -> PROJECT_METERIAL_SLOT
                34 -> MEDIA_PLAYER_RECOMMEND
                35 -> NEW_LANDING_PAGE
                36 -> TOPIC_RECOMMEND
                else -> null
            }
        }
    }
}

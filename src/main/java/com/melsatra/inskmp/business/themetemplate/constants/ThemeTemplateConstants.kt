/*
 * Holds theme-template constants: sentinel template ids, the accepted source-scene strings with a
 * normalizer and recommend check, and a default 16:9 ratio.
 */
package com.melsatra.inskmp.business.themetemplate.constants

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio

class ThemeTemplateConstants {
    object TemplateId {
        const val NONE = -1L
        const val TEST = -2L
    }

    object SourceFrom {
        const val EDIT_PAGE_FEED = "edit_page_feed"
        const val NEW_LANDING_PAGE = "new_landing_page"
        const val H5 = "h5"
        const val TOPIC_RECOMMEND = "topic_recommend"
        const val TOPIC_PUBLISH = "topic_publish"
        const val EXPORT_PAGE = "export_page"
        const val MEDIA_PLAYER_RECOMMEND = "media_player_recommend"
        const val MEDIA_PLAYER_AI_EDIT = "media_player_ai_edit"

        private val validValues = setOf(
            EDIT_PAGE_FEED,
            NEW_LANDING_PAGE,
            H5,
            TOPIC_RECOMMEND,
            TOPIC_PUBLISH,
            EXPORT_PAGE,
            MEDIA_PLAYER_RECOMMEND,
            MEDIA_PLAYER_AI_EDIT,
        )

        /**
         * Trims the input; null, blank or unknown values give "". "h5" matches in any case, so "
         * H5 " gives "h5", while the others must match exactly, so "Export_Page" gives "".
         */
        fun sceneOrEmpty(source: String?): String {
            return source?.trim()?.takeIf { it.isNotEmpty() }?.let { scene ->
                when {
                    scene.equals(H5, ignoreCase = true) -> H5
                    scene in validValues -> scene
                    else -> ""
                }
            }.orEmpty()
        }

        fun isRecommendScene(from: String?): Boolean {
            // Compares exactly, so untrimmed or differently cased input returns false.
            return from == MEDIA_PLAYER_RECOMMEND || from == EXPORT_PAGE
        }

    }

    companion object {
        val DEFAULT_RATIO = Ratio(16, 9)
    }

}

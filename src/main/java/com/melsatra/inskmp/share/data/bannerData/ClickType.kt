/*
 * String constants naming the kinds of banner click action.
 */
package com.melsatra.inskmp.share.data.bannerData

object ClickType {

    const val NONE: String = "none"
    const val POPUP: String = "popup"
    const val WEB_VIEW: String = "webview"
    /**
     * This constant and the next have no declared type, but their type is still inferred as
     * String.
     */
    const val EQUIPMENT_MANAGEMENT = "equipment_management"
    const val BIND_DISTRIBUTION_NETWORK = "bind_distribution_network"
    /**
     * The value ends in a "_new" suffix that the constant name lacks.
     */
    const val APP_ALBUM: String = "app_album_new"
    const val CLOUD_ALBUM: String = "cloud_album"
    const val CLOUD_ALBUM_MOMENT: String = "cloud_album_moment"
    const val STORY_TEMPLATE: String = "story_template"
    const val FREE_CLOUD_SPACE: String = "free_cloud_space"
    const val CLOUD_SUBSCRIPTION: String = "cloud_subscription"
}

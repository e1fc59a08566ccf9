/*
 * Holds the immutable state of the quick clip editor screen: a few display flags plus two nested
 * groups of per-function booleans, one for enabled functions and one for visible badges, all
 * defaulting to false.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.film

data class QuickClipEditorUiState(
    val isOriginalShow: Boolean = false,   //是否显示原视频图标

    val isClipEditor2Show: Boolean = false,   //二级菜单是否显示

    val isVolumeAllMute: Boolean = false,

    val funEnabled: FunEnabled = FunEnabled(),
    val badgeVisible: BadgeVisible = BadgeVisible(),
) {
    /**
     * A default instance disables every function, so each one has to be switched on explicitly,
     * for example through copy().
     */
    data class FunEnabled(
        val zoom: Boolean = false,
        val recordOffset: Boolean = false,
        val trim: Boolean = false,
        val cameraMovement: Boolean = false,
        val volume: Boolean = false,
        val delete: Boolean = false,

        val music: Boolean = false,
        val speed: Boolean = false,
        val color: Boolean = false,
        val effect: Boolean = false,
        val dashBoard: Boolean = false,
        val screenShot: Boolean = false,
    )

    /**
     * Covers seven of the FunEnabled functions and has no badge for zoom, recordOffset, delete,
     * effect or screenShot.
     */
    data class BadgeVisible(
        val music: Boolean = false,
        val speed: Boolean = false,
        val color: Boolean = false,
        val dashBoard: Boolean = false,
        val trim: Boolean = false,
        val cameraMovement: Boolean = false,
        val volume: Boolean = false,
    )

    /**
     * Being sealed, its subclasses must sit in this module and package, and each builds both flag
     * groups.
     */
    sealed class Converter {
        abstract fun toFunEnabled(): FunEnabled
        abstract fun toBadgeVisible(): BadgeVisible
    }
}

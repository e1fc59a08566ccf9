/*
 * Describes an edit stream for the player. It turns the current clip and edit module into launch
 * data for quick edit or story editing, and answers a set of yes/no feature checks. The dependency
 * passed to init gives it both clip metadata and player feature editing.
 */
package com.melsatra.inskmp.business.player.editor.support.stream

import com.melsatra.inskmp.business.player.editmodule.PlayerV2EditModule
import com.melsatra.inskmp.business.quickedit.data.bean.config.QuickEditProjectConfig
import com.melsatra.inskmp.business.story.data.create.KMPStoryEditBeanCreateData

interface IKMPSupportEditStream {
    fun init(dependency: ISupportEditStreamDependency)
    /**
     * Returns a nullable QuickEditProjectConfig, so callers must handle a null result. The current
     * playback position is passed as a Double in milliseconds.
     */
    fun getToQuickEditParams(curId: String, clipIndex: Int, currentEditModule: PlayerV2EditModule, currentTimeMs: Double): QuickEditProjectConfig?
    fun getToStoryEditBeanCreateData(curId: String, currentEditModule: PlayerV2EditModule, needOpenDashBoard: Boolean, isCreateByRecommend: Boolean = false): KMPStoryEditBeanCreateData?

    // feature supports
    fun supportAiFilter(): Boolean
    /**
     * Each support method reports whether one feature is available, as a Boolean.
     */
    fun supportAiFilterV2(): Boolean
    fun supportFlatAIFilter(): Boolean
    fun supportScreenshot(): Boolean
    fun supportScreenshotPanorama(): Boolean
    fun supportScreenshotLivePhoto(): Boolean
    fun supportScreenshotFlat(): Boolean
    fun supportThemeTemplate(): Boolean
    fun supportQuickCaptureType(): Boolean
    fun supportShowKeyFrameItem(): Boolean
    fun supportJumpToStory(): Boolean
    fun supportToQuickEdit(): Boolean
}

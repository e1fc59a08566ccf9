/*
 * Holds a project's player playback mode and live-photo cover time. Each setter needs an attached
 * dependency, ignores values equal to the current one, and makes its write inside
 * dependency.collectChangeNotify tagged with its own trigger source, so observers can tell which
 * property changed. init must run first: before it, setters only log and return. init and
 * resetToDefaultData write the backing fields directly, so they emit no change notification.
 */
package com.melsatra.inskmp.editsdk.projectedit.v2.playerplayback

import com.melsatra.inskmp.business.player.cameramovement.bean.PlayerPlaybackMode
import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigProjectEditor
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPPlayerPlaybackModeEditor :
    BaseDefaultConfigProjectEditor<IPlayerPlaybackModeEditDependency>(),
    IKMPPlayerPlaybackModeEditor {

    /**
     * 初始化
     */
    fun init(
        dependency: IPlayerPlaybackModeEditDependency,
        initialPlaybackMode: PlayerPlaybackMode,
    ) {
        super.init(dependency)
        // Set after super.init and straight into the backing field rather than through the setter,
        // so the starting mode produces no notification.
        this.playbackModeValue = initialPlaybackMode
    }

    // region 输出数据
    private var playbackModeValue: PlayerPlaybackMode = PlayerPlaybackMode.LIVE_PHOTO
    private var livePhotoCoverTimeMsValue: Double = 0.0
    // endregion

    private val tag = "KMPPlayerPlaybackModeEditor"

    /**
     * Writes the backing fields directly, bypassing collectChangeNotify, so a reset is not
     * reported as an edit.
     */
    override fun resetToDefaultData() {
        playbackModeValue = PlayerPlaybackMode.LIVE_PHOTO
        livePhotoCoverTimeMsValue = 0.0
    }

    override var playbackMode: PlayerPlaybackMode
        get() = playbackModeValue
        set(value) {
            // The local copy gives a stable non-null value after the null check.
            val dependency = dependency
            if (dependency == null) {
                LogUtil.w(tag, "setPlaybackMode: dependency is null, skip")
                return
            }
            // An unchanged value returns here, so setting the same mode twice emits no
            // notification.
            if (playbackModeValue == value) return
            dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_PLAYBACK_MODE) {
                playbackModeValue = value
            }
        }

    override var livePhotoCoverTimeMs: Double
        get() = livePhotoCoverTimeMsValue
        set(value) {
            val dependency = dependency
            if (dependency == null) {
                LogUtil.w(tag, "setLivePhotoCoverTimeMs: dependency is null, skip")
                return
            }
            if (livePhotoCoverTimeMsValue == value) return
            dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_LIVE_COVER_TIME) {
                livePhotoCoverTimeMsValue = value
            }
        }

    /**
     * Created once and shared by every instance; observers compare these sources to identify which
     * setter caused a change.
     */
    companion object {
        val EDIT_TRIGGER_SOURCE_SET_PLAYBACK_MODE =
            EditTriggerSource.createInstance("KMPPlayerPlaybackModeEditor.setPlaybackMode")
        val EDIT_TRIGGER_SOURCE_SET_LIVE_COVER_TIME =
            EditTriggerSource.createInstance("KMPPlayerPlaybackModeEditor.setLivePhotoCoverTimeMs")
    }

}

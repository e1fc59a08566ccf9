/*
 * Keeps a live photo's cover time in a notifying edit field that init creates from the config
 * value, so init must run before the time is read or set. Writes are clamped so they fall at least
 * two frames before the trim end and not below zero. The default and the reset both come from the
 * work's capture time. A separate in-memory flag tracks first play.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.fps

class LivePhotoCoverEditor : BaseClipEditor<IClipEditMetaData, LivePhotoCoverEditorConfig>(),
    ILivePhotoCoverEditor {

    companion object {

        val EDIT_FIELD_LIVE_PHOTO_COVER_TIME = EditFieldType.createInstance<Double>("LivePhotoCoverTime")
    }

    private lateinit var mLivePhotoCoverTime: EditNotifyField<Double>
    private var mIsFirstPlay = true

    override fun init(dependency: IClipEditMetaData, editorConfig: LivePhotoCoverEditorConfig) {
        super.init(dependency, editorConfig)
        // The dependency is cast to IEditNotifier, so init throws ClassCastException if it does
        // not implement that interface.
        mLivePhotoCoverTime = EditNotifyField.createInstance(
            EDIT_FIELD_LIVE_PHOTO_COVER_TIME,
            dependency as IEditNotifier,
            editorConfig.livePhotoCoverTime
        )
    }

    override var livePhotoCoverTimeValue: Double
        get() {
            return mLivePhotoCoverTime.value
        }
        set(livePhotoCoverTime) {
            // With no dependency the write is ignored.
            val dependency = dependency ?: return
            // Two frames in milliseconds, assuming 30 fps when the frame rate is unknown
            val videoInfo = (dependency.work as IWorkV2)
            val fps = if (videoInfo.fps == 0.0) 30.0 else videoInfo.fps
            // Example: at 25 fps, t is 1000 / 25 * 2 = 80 ms.
            val t = 1000 / fps * 2

            var time = livePhotoCoverTime

            // Keep the cover time at least two frames before the trim end and not below zero
            time = time.coerceAtMost(dependency.trimRangeValue.end - t).coerceAtLeast(0.0)
            // Example: with trim end 3000 and t 80, a request of 5000 stores 2920 and -10 stores
            // 0. If the trim end is below t, the result is zero because coerceAtLeast runs last.
            mLivePhotoCoverTime.value = time
        }

    override val defaultLivePhotoCoverTime: Double
        get() {
            val dependency = dependency ?: return 0.0
            return dependency.work.getFileSceneInfoCaptureTime().toDouble()
        }

    override fun resetToDefaultLivePhotoCoverTime() {
        val dependency = dependency ?: return
        // Bypasses the setter's clamp, so the raw capture time is stored.
        mLivePhotoCoverTime.value = dependency.work.getFileSceneInfoCaptureTime().toDouble()
    }

    override fun isFirstPlay(): Boolean {
        return mIsFirstPlay
    }

    override fun setFirstPlay(isFirstPlay: Boolean) {
        mIsFirstPlay = isFirstPlay
    }
}

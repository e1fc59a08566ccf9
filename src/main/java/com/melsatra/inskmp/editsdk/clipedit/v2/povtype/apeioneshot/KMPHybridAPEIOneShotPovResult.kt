/*
 * Turns an already computed unify animation for one segment into a single player record that spans
 * the whole clip. isAvailable only reports true when the backing file exists. prepare and clear do
 * nothing. createIRecordListFor builds one set of section params from segmentIndex, fps and path.
 * It wraps the animation with those params through OneShotUnifyAnimation.wrapExisting and hands
 * both to a hybrid state-point provider. It then stamps the record with an event id, a fresh
 * primary id, special priority and the clip's ratio and dewarp settings.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apeioneshot

import com.melsatra.algorithm.animation.INSUnifyAnimation
import com.melsatra.inskmp.editsdk.bmg.oneshot.OneShotSectionAnimationParams
import com.melsatra.inskmp.editsdk.bmg.oneshot.OneShotUnifyAnimation
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.RecordCallbackExtraInfo
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPAIPovResult
import com.melsatra.inskmp.editsdk.recordCallback.provider.HybridAPEIOneShotStatePointProvider
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.setId
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setRatios
import com.melsatra.inskmp.editsdk.vision.ext.setDeletable
import com.melsatra.inskmp.editsdk.vision.ext.setDewarp
import com.melsatra.inskmp.editsdk.vision.ext.setPriority

class KMPHybridAPEIOneShotPovResult(
    private val animation: INSUnifyAnimation,
    val segmentIndex: Int,
    val fps: Double,
    override val path: String,
    override val workName: String
) : IKMPAIPovResult {

    override fun isAvailable(): Boolean {
        // The empty-path test runs first, so an empty path returns false without touching the file
        // system.
        return path.isNotEmpty() && FileUtils.isExist(path)
    }

    override fun prepare(extraInfo: Any?) {

    }

    override fun createIRecordListFor(
        clipEditMetaData: IClipEditMetaData,
        extraInfo: Any?,
        fovDistance: Pair<Float, Float>?
    ): List<IRecord> {
        // The extra info and the animation params take the same three values, so the string stored
        // on the record describes exactly what the provider animates.
        val info = RecordCallbackExtraInfo.HybridOneShotExtraInfo(segmentIndex, fps, path)
        val params = OneShotSectionAnimationParams(segmentIndex, fps, path)
        // Always returns a one-element list of type 39. It spans 0.0 to the clip duration; a 12.5
        // duration gives a record covering 0 to 12.5. defaultFov and defaultDistance fall back to
        // 0f when the clip has no constraint.
        return listOf(
            StatePointRecordCallback.createRecordCallbackForPlayer(
                statePointProvider = HybridAPEIOneShotStatePointProvider(
                    unifyAnimationParams = params,
                    animation = OneShotUnifyAnimation.wrapExisting(
                        animation,
                        params
                    )
                ),
                type = 39,
                timeStart = 0.0,
                timeEnd = clipEditMetaData.durationValue,
                defaultFov = clipEditMetaData.constraintValue?.defaultFov ?: 0f,
                defaultDistance = clipEditMetaData.constraintValue?.defaultDistance ?: 0f,
                extraInfo = info.toString()
            ).apply {
                this.setId(EventIdUtils.eventId)
                this.setDeletable(true)
                this.setCanTrim(true)
                this.setPriority(Priority.SPECIAL.value)
                // Each call to createIRecordListFor makes a new primary id, so calling it twice
                // yields records with different primary ids but the same event id.
                this.setPrimaryId(generateUUID())
                this.setRatios(clipEditMetaData.constraintRatioValue?.toArray())
                // Dewarp is false unless a fov interp config exists and its isDewarp is true.
                this.setDewarp(clipEditMetaData.fovInterpConfigValue?.isDewarp == true)
            }
        )
    }

    /**
     * Releases nothing; the animation reference stays held by this object.
     */
    override fun clear() {

    }
}

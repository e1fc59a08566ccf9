/*
 * Turns a computed unify animation for one section into a single player record of type 20 spanning
 * the whole clip. isAvailable checks that the backing file exists, and prepare and clear do
 * nothing. createIRecordListFor packs sectionId, fps and path into an extra-info object. It reads
 * them back to build section params with a square view aspect. The provider gets the animation as
 * passed in, with no wrapping, and the record gets the same id, priority, ratio and dewarp
 * stamping as the other pov results.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apeiv2

import com.melsatra.algorithm.animation.FCPApeiSectionAnimationParams
import com.melsatra.algorithm.animation.INSBvaViewAspect
import com.melsatra.algorithm.animation.INSUnifyAnimation
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.RecordCallbackExtraInfo
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPAIPovResult
import com.melsatra.inskmp.editsdk.recordCallback.provider.APEIV2StatePointProvider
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

class KMPAPEIV2PovResult(
    private val animation: INSUnifyAnimation,
    val sectionId: Int,
    val fps: Double,
    override val path: String,
    override val workName: String
) : IKMPAIPovResult {

    override fun isAvailable(): Boolean {
        // Short-circuits on an empty path, so the file check only runs for non-empty paths.
        return path.isNotEmpty() && FileUtils.isExist(path)
    }

    override fun prepare(extraInfo: Any?) {

    }

    override fun createIRecordListFor(
        clipEditMetaData: IClipEditMetaData,
        extraInfo: Any?,
        fovDistance: Pair<Float, Float>?
    ): List<IRecord> {
        // The params below read their values back from this object, so the record's extra-info
        // string and the provider's params cannot drift apart.
        val info = RecordCallbackExtraInfo.APEIV2ExtraInfo(sectionId, fps, path)
        // The span runs from 0.0 to the clip's durationValue. FOV and distance default to 0f when
        // constraintValue is null.
        return listOf(
            StatePointRecordCallback.createRecordCallbackForPlayer(
                statePointProvider = APEIV2StatePointProvider(
                    unifyAnimationParams = FCPApeiSectionAnimationParams(
                        info.sectionId,
                        info.fps,
                        info.filePath,
                        INSBvaViewAspect.Square
                    ),
                    animation = animation
                ),
                type = 20,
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
                // A new primary id is generated on every call, while the event id comes from
                // EventIdUtils.
                this.setPrimaryId(generateUUID())
                this.setRatios(clipEditMetaData.constraintRatioValue?.toArray())
                // Evaluates to false when fovInterpConfigValue is null or its isDewarp is not
                // true.
                this.setDewarp(clipEditMetaData.fovInterpConfigValue?.isDewarp == true)
            }
        )
    }

    /**
     * Releases nothing; the animation stays referenced.
     */
    override fun clear() {

    }
}

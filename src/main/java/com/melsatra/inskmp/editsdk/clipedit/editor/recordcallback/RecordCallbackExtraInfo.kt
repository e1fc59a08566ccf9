package com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback

import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * What a record callback keeps beside its state points, by the kind of record. It travels as the
 * record's extraInfo string: toString() gives the JSON text and convertToExtraInfoClass reads it
 * back.
 */
@Serializable
sealed class RecordCallbackExtraInfo {

    final override fun toString(): String = json.encodeToString(serializer(), this)

    /**
     * A key frame: the base view at [timestamp] and, when set, the edited point without the
     * bottom record.
     */
    @Serializable
    @SerialName("keyFrame")
    data class KeyFrameExtraInfo(
        val timestamp: Double = 0.0,
        val yaw: Float = 0f,
        val pitch: Float = 0f,
        val roll: Float = 0f,
        val preRoll: Float = 0f,
        val fov: Float = 0f,
        val distance: Float = 0f,
        val modelAlpha: Float = 0f,
        val positionValues: DoubleArray? = null,
        val statePointWithOutBottom: StatePoint? = null
    ) : RecordCallbackExtraInfo()

    /**
     * A record of the old format, with how its points are smoothed.
     */
    @Serializable
    @SerialName("oldRecord")
    data class OldRecordExtraInfo(
        val isNeedSmooth: Boolean = false,
        val isSmoothBySlerp: Boolean = false
    ) : RecordCallbackExtraInfo()

    @Serializable
    @SerialName("apei")
    data class APEIExtraInfo(
        val pbPath: String,
        val fps: Double,
        val trackId: Int
    ) : RecordCallbackExtraInfo()

    @Serializable
    @SerialName("apeiV2")
    data class APEIV2ExtraInfo(
        val sectionId: Int,
        val fps: Double,
        val filePath: String
    ) : RecordCallbackExtraInfo()

    @Serializable
    @SerialName("hybridOneShot")
    data class HybridOneShotExtraInfo(
        val segmentIndex: Int,
        val fps: Double,
        val path: String
    ) : RecordCallbackExtraInfo()

    @Serializable
    @SerialName("cameraMovement")
    data class CameraMovementExtraInfo(
        val jsonPath: String
    ) : RecordCallbackExtraInfo()

    @Serializable
    @SerialName("smartTrackFromCamera")
    data class SmartTrackFromCameraExtraInfo(
        val recordId: Int,
        val fps: Double,
        val trackPath: String,
        val cacheRootPath: String
    ) : RecordCallbackExtraInfo()

    /**
     * A record read from a file, with the record type and the view it starts from.
     */
    @Serializable
    @SerialName("filePath")
    data class FilePathExtraInfo(
        val path: String,
        val type: Int,
        val defaultFov: Float = 0f,
        val defaultDistance: Float = 0f
    ) : RecordCallbackExtraInfo()

    companion object {
        // The kind is written under its own key: FilePathExtraInfo has a property named "type".
        private val json = Json { ignoreUnknownKeys = true; classDiscriminator = "kind" }

        /**
         * The extra info that [extraInfo] holds, or null when it is empty or not one of these.
         */
        fun convertToExtraInfoClass(extraInfo: String?): RecordCallbackExtraInfo? {
            if (extraInfo.isNullOrEmpty()) return null
            return try {
                json.decodeFromString(serializer(), extraInfo)
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }
}

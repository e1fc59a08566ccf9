/*
 * Builds a voice assistant status from the camera's AI feature status list: fromNative takes the
 * first voice-type item, maps its switch, state and error code, and formats its MAC bytes as text.
 */
package com.melsatra.sdk.camera.core.model.option

import insta360.messages.AiFeatureStatusItem
import insta360.messages.AiFeatureSwtich
import insta360.messages.AiFeatureType
import okio.ByteString

/**
 * @Description 语音助手状态
 */
data class AiVoiceAssistantStatus(
    val enabled: Boolean,
    val state: AiVoiceAssistantState,
    val errorCode: Int,
    val boundBtMac: String? // 绑定蓝牙MAC地址
) {

    companion object {
        private const val MAC_BYTE_SIZE = 6
        internal fun fromNative(list: List<AiFeatureStatusItem>): AiVoiceAssistantStatus? {
            val voiceItem = list.firstOrNull {
                it.feature_type == AiFeatureType.AI_FEATURE_TYPE_VOICE
            } ?: return null
            return AiVoiceAssistantStatus(
                enabled = voiceItem.swtich_state == AiFeatureSwtich.AI_FEATURE_ENABLE,
                state = AiVoiceAssistantState.nativeOf(voiceItem.feature_state.value),
                errorCode = voiceItem.error_code.value,
                boundBtMac = formatMac(voiceItem.mac_address)
            )
        }

        private fun formatMac(macAddress: ByteString): String? {
            // Any length other than six bytes, including an empty one, gives a null MAC.
            if (macAddress.size != MAC_BYTE_SIZE) return null
            return macAddress.toByteArray().joinToString(":") {
                // Masking with 0xFF undoes sign extension, so byte -1 becomes FF rather than -1,
                // and 0x0A pads to 0A.
                it.toInt().and(0xFF).toString(16).uppercase().padStart(2, '0')
            }
        }
    }

}

package insta360.messages

import okio.ByteString

/** One AI feature's status as the camera reports it; [mac_address] is the bound Bluetooth device (6 bytes). */
class AiFeatureStatusItem(
    @JvmField val feature_type: AiFeatureType = AiFeatureType.AI_FEATURE_TYPE_UNKNOWN,
    @JvmField val swtich_state: AiFeatureSwtich = AiFeatureSwtich.AI_FEATURE_DISABLE,
    @JvmField val feature_state: AiFeatureState = AiFeatureState.AI_FEATURE_STATE_IDLE,
    @JvmField val error_code: AiFeatureErrorCode = AiFeatureErrorCode.AI_FEATURE_ERROR_NONE,
    @JvmField val mac_address: ByteString = ByteString.EMPTY,
)

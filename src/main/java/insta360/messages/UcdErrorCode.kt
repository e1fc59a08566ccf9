/*
 * Carries a result code in protobuf messages using a sparse set of integer values rather than
 * consecutive ones. ADAPTER encodes each constant's value and decodes by looking the number up in
 * fromValue, so only the listed numbers resolve. Anything else, including numbers that fall
 * between listed codes, yields null.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * Ordinals do not match values. INS_ERRORCODE_SUCCESS has ordinal 1 but value 200, so storing or
 * comparing by ordinal would not round-trip through fromValue.
 */
enum class UcdErrorCode(override val value: Int) : WireEnum {
    INS_ERRORCODE_INIT(0),
    INS_ERRORCODE_SUCCESS(200),
    INS_ERRORCODE_ACCEPT(202),
    INS_ERRORCODE_MOVED_TEMPORARILY(302),
    INS_ERRORCODE_BAD_REQUEST(400),
    INS_ERRORCODE_METHOD_NOT_ALLOWED(403),
    INS_ERRORCODE_CAPTURE_STOP(406),
    INS_ERRORCODE_TIMEOUT(408),
    INS_ERRORCODE_CAPTURE_START(409),
    INS_ERRORCODE_INVALID_TIMELAPSE(426),
    INS_ERRORCODE_TOO_MANY_REQUESTS(429),
    INS_ERRORCODE_NO_RESPONSE(444),
    INS_ERRORCODE_SHAKEHANDE(445),
    INS_ERRORCODE_PAIR(446),
    INS_ERRORCODE_INTERNAL_SERVER_ERR(500),
    INS_ERRORCODE_NOT_IMPLEMENTED(501),
    INS_ERRORCODE_NO_CONNECTION(503),
    INS_ERRORCODE_WIFI_BUSY_UPLOAD(504),
    INS_ERRORCODE_WIFI_BUSY_SWITCHING(505);

    companion object {
        /**
         * INS_ERRORCODE_INIT, value 0, is the proto3 identity that an absent field decodes to.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<UcdErrorCode> = object : EnumAdapter<UcdErrorCode>(
          UcdErrorCode::class,
          Syntax.PROTO_3,
          INS_ERRORCODE_INIT
        ) {
            override fun fromValue(value: Int): UcdErrorCode? = UcdErrorCode.fromValue(value)
        }

        @JvmStatic
        fun fromValue(value: Int): UcdErrorCode? = when (value) {
            0 -> INS_ERRORCODE_INIT
            200 -> INS_ERRORCODE_SUCCESS
            202 -> INS_ERRORCODE_ACCEPT
            302 -> INS_ERRORCODE_MOVED_TEMPORARILY
            400 -> INS_ERRORCODE_BAD_REQUEST
            403 -> INS_ERRORCODE_METHOD_NOT_ALLOWED
            406 -> INS_ERRORCODE_CAPTURE_STOP
            408 -> INS_ERRORCODE_TIMEOUT
            409 -> INS_ERRORCODE_CAPTURE_START
            426 -> INS_ERRORCODE_INVALID_TIMELAPSE
            429 -> INS_ERRORCODE_TOO_MANY_REQUESTS
            444 -> INS_ERRORCODE_NO_RESPONSE
            445 -> INS_ERRORCODE_SHAKEHANDE
            446 -> INS_ERRORCODE_PAIR
            500 -> INS_ERRORCODE_INTERNAL_SERVER_ERR
            501 -> INS_ERRORCODE_NOT_IMPLEMENTED
            503 -> INS_ERRORCODE_NO_CONNECTION
            504 -> INS_ERRORCODE_WIFI_BUSY_UPLOAD
            // 505 is the largest mapped value, and anything above it returns null.
            505 -> INS_ERRORCODE_WIFI_BUSY_SWITCHING
            else -> null
        }
    }
}

/*
 * Wire proto3 enum for Bluetooth operation results, with one known value. fromValue maps 0 to
 * OPERATERESULT_UNKNOWN and gives null for any other number.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class BluetoothOperateResult(override val value: Int) : WireEnum {
    OPERATERESULT_UNKNOWN(0);

    companion object {
        /**
         * The adapter decodes through the companion's fromValue, so both stay in step, and it
         * treats OPERATERESULT_UNKNOWN as the proto3 default.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<BluetoothOperateResult> = object : EnumAdapter<BluetoothOperateResult>(
          BluetoothOperateResult::class,
          Syntax.PROTO_3,
          OPERATERESULT_UNKNOWN
        ) {
            override fun fromValue(value: Int): BluetoothOperateResult? = BluetoothOperateResult.fromValue(value)
        }

        @JvmStatic
        fun fromValue(value: Int): BluetoothOperateResult? = when (value) {
            0 -> OPERATERESULT_UNKNOWN
            else -> null
        }
    }
}

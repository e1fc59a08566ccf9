/*
 * Wire proto3 enum of Bluetooth types with one known value. fromValue maps 0 to
 * BLUETOOTHTYPE_UNKNOWN and returns null for all other numbers.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class BluetoothType(override val value: Int) : WireEnum {
    BLUETOOTHTYPE_UNKNOWN(0);

    companion object {
        /**
         * The adapter reuses fromValue for decoding and takes BLUETOOTHTYPE_UNKNOWN as the proto3
         * default.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<BluetoothType> = object : EnumAdapter<BluetoothType>(
          BluetoothType::class,
          Syntax.PROTO_3,
          BLUETOOTHTYPE_UNKNOWN
        ) {
            override fun fromValue(value: Int): BluetoothType? = BluetoothType.fromValue(value)
        }

        @JvmStatic
        fun fromValue(value: Int): BluetoothType? = when (value) {
            0 -> BLUETOOTHTYPE_UNKNOWN
            else -> null
        }
    }
}

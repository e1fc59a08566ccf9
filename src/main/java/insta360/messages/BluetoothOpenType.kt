/*
 * Wire proto3 enum with a single known value. fromValue maps 0 to OPEN_TYPE_UNKNOWN and returns
 * null for every other number, and the adapter decodes through it.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class BluetoothOpenType(override val value: Int) : WireEnum {
    OPEN_TYPE_UNKNOWN(0);

    companion object {
        /**
         * OPEN_TYPE_UNKNOWN is given to the adapter as the proto3 default value.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<BluetoothOpenType> = object : EnumAdapter<BluetoothOpenType>(
          BluetoothOpenType::class,
          Syntax.PROTO_3,
          OPEN_TYPE_UNKNOWN
        ) {
            override fun fromValue(value: Int): BluetoothOpenType? = BluetoothOpenType.fromValue(value)
        }

        @JvmStatic
        fun fromValue(value: Int): BluetoothOpenType? = when (value) {
            0 -> OPEN_TYPE_UNKNOWN
            else -> null
        }
    }
}

/*
 * Carries a file transfer outcome in protobuf messages. ADAPTER writes the value of the constant
 * and turns a received number back into a constant through fromValue.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * 文件传输状态
 */
enum class TransferStatus(override val value: Int) : WireEnum {
    /**
     * 未定义
     */
    TransferUnknown(0),

    /**
     * 成功
     */
    TransferSuccess(1),

    /**
     * 失败
     */
    TransferFail(2);

    /**
     * TransferUnknown, value 0, is passed as the proto3 identity, so a message that omits this
     * field decodes to it rather than to success or failure.
     */
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<TransferStatus> = object : EnumAdapter<TransferStatus>(
          TransferStatus::class,
          Syntax.PROTO_3,
          TransferUnknown
        ) {
            override fun fromValue(value: Int): TransferStatus? = TransferStatus.fromValue(value)
        }

        /**
         * A direct lookup by wire number. For example, 3 is unlisted and returns null.
         */
        @JvmStatic
        fun fromValue(value: Int): TransferStatus? = when (value) {
            0 -> TransferUnknown
            1 -> TransferSuccess
            2 -> TransferFail
            else -> null
        }
    }
}

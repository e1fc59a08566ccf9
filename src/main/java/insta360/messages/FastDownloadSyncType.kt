/*
 * Maps the wire integers 0 to 5 to the result constants of a fast-download sync, and back, so that
 * proto3 messages can carry this enum through ADAPTER.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class FastDownloadSyncType(
    override val value: Int
) : WireEnum {
    FAST_DOWNLOAD_SYNC_STATUS_NULL(0),

    FAST_DOWNLOAD_SYNC_STATUS_SUCCESS(1),

    FAST_DOWNLOAD_SYNC_STATUS_ALL_REPEAT(2),

    FAST_DOWNLOAD_SYNC_STATUS_PART_REPEAT(3),

    FAST_DOWNLOAD_SYNC_STATUS_ALL_FAIL(4),

    FAST_DOWNLOAD_SYNC_STATUS_PART_FAIL(5);

    companion object {
    	/**
    	 * The adapter turns each number into a constant through fromValue, and treats
    	 * FAST_DOWNLOAD_SYNC_STATUS_NULL (0) as the proto3 default; a number with no constant
    	 * makes decoding fail with an EnumConstantNotFoundException.
    	 */
    	@JvmField
        val ADAPTER: ProtoAdapter<FastDownloadSyncType> = object : EnumAdapter<FastDownloadSyncType>(
            FastDownloadSyncType::class,
            Syntax.PROTO_3,
            FAST_DOWNLOAD_SYNC_STATUS_NULL
        ) {
            protected override fun fromValue(`value`: Int): FastDownloadSyncType? = FastDownloadSyncType.fromValue(value)
        }

        /**
         * Any number outside 0 to 5, such as 6 or -1, gives null.
         */
        @JvmStatic
        fun fromValue(`value`: Int): FastDownloadSyncType? = when (value) {
            0 -> FAST_DOWNLOAD_SYNC_STATUS_NULL
            1 -> FAST_DOWNLOAD_SYNC_STATUS_SUCCESS
            2 -> FAST_DOWNLOAD_SYNC_STATUS_ALL_REPEAT
            3 -> FAST_DOWNLOAD_SYNC_STATUS_PART_REPEAT
            4 -> FAST_DOWNLOAD_SYNC_STATUS_ALL_FAIL
            5 -> FAST_DOWNLOAD_SYNC_STATUS_PART_FAIL
            else -> null
        }
    }
}

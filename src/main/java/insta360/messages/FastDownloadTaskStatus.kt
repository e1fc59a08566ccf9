/*
 * Maps the wire integers 0 to 5 to the states of a fast-download task, and back, so that proto3
 * messages can carry this enum through ADAPTER.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class FastDownloadTaskStatus(
    override val value: Int
) : WireEnum {
    FAST_DOWNLOAD_TASK_STATUS_NULL(0),

    FAST_DOWNLOAD_TASK_STATUS_IDLE(1),

    FAST_DOWNLOAD_TASK_STATUS_WAITING(2),

    FAST_DOWNLOAD_TASK_STATUS_PROCESSING(3),

    FAST_DOWNLOAD_TASK_STATUS_RUNNING(4),

    FAST_DOWNLOAD_TASK_STATUS_PAUSE(5);

    companion object {
    	/**
    	 * The adapter resolves numbers through fromValue, and uses FAST_DOWNLOAD_TASK_STATUS_NULL
    	 * (0) as the proto3 default value; a number that fromValue rejects makes decoding throw an
    	 * EnumConstantNotFoundException.
    	 */
    	@JvmField
        val ADAPTER: ProtoAdapter<FastDownloadTaskStatus> = object : EnumAdapter<FastDownloadTaskStatus>(
            FastDownloadTaskStatus::class,
            Syntax.PROTO_3,
            FAST_DOWNLOAD_TASK_STATUS_NULL
        ) {
            protected override fun fromValue(`value`: Int): FastDownloadTaskStatus? =
                FastDownloadTaskStatus.fromValue(value)
        }

        /**
         * Any number outside 0 to 5, such as 6 or -1, gives null.
         */
        @JvmStatic
        fun fromValue(`value`: Int): FastDownloadTaskStatus? = when (value) {
            0 -> FAST_DOWNLOAD_TASK_STATUS_NULL
            1 -> FAST_DOWNLOAD_TASK_STATUS_IDLE
            2 -> FAST_DOWNLOAD_TASK_STATUS_WAITING
            3 -> FAST_DOWNLOAD_TASK_STATUS_PROCESSING
            4 -> FAST_DOWNLOAD_TASK_STATUS_RUNNING
            5 -> FAST_DOWNLOAD_TASK_STATUS_PAUSE
            else -> null
        }
    }
}

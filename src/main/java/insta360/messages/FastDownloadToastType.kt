/*
 * Maps the wire integers 0 to 13 to the fast-download notice kinds, which cover start, pause,
 * resume, end, busy and cancel cases, and back again, so that proto3 messages can carry them
 * through ADAPTER.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class FastDownloadToastType(
    override val value: Int
) : WireEnum {
    /**
     * Each entry's number must match a branch in fromValue, so adding an entry means adding its
     * case there too, or values sent with that number decode as unknown.
     */
    FAST_DOWNLOAD_TOAST_NULL(0),

    FAST_DOWNLOAD_TOAST_START(1),

    FAST_DOWNLOAD_TOAST_START_ALL_DONE(2),

    FAST_DOWNLOAD_TOAST_START_ALL_FAIL(3),

    FAST_DOWNLOAD_TOAST_START_PART_FAIL(4),

    FAST_DOWNLOAD_TOAST_PAUSE_APP(5),

    FAST_DOWNLOAD_TOAST_PAUSE_RECORD(6),

    FAST_DOWNLOAD_TOAST_PAUSE_DISCONNECT(7),

    FAST_DOWNLOAD_TOAST_RESUME_RECONNECT(8),

    FAST_DOWNLOAD_TOAST_END_COMPLETE(9),

    FAST_DOWNLOAD_TOAST_END_PART_FAIL(10),

    FAST_DOWNLOAD_TOAST_END_ALL_FAIL(11),

    FAST_DOWNLOAD_TOAST_BUSY(12),

    FAST_DOWNLOAD_TOAST_CANCEL(13);

    companion object {
    	/**
    	 * The adapter resolves each number through fromValue, and uses FAST_DOWNLOAD_TOAST_NULL
    	 * (0) as the proto3 default; a number with no constant, such as 14, makes decoding throw
    	 * an EnumConstantNotFoundException.
    	 */
    	@JvmField
        val ADAPTER: ProtoAdapter<FastDownloadToastType> = object : EnumAdapter<FastDownloadToastType>(
            FastDownloadToastType::class,
            Syntax.PROTO_3,
            FAST_DOWNLOAD_TOAST_NULL
        ) {
            protected override fun fromValue(`value`: Int): FastDownloadToastType? = FastDownloadToastType.fromValue(value)
        }

        /**
         * Gives null for any number outside 0 to 13.
         */
        @JvmStatic
        fun fromValue(`value`: Int): FastDownloadToastType? = when (value) {
            0 -> FAST_DOWNLOAD_TOAST_NULL
            1 -> FAST_DOWNLOAD_TOAST_START
            2 -> FAST_DOWNLOAD_TOAST_START_ALL_DONE
            3 -> FAST_DOWNLOAD_TOAST_START_ALL_FAIL
            4 -> FAST_DOWNLOAD_TOAST_START_PART_FAIL
            5 -> FAST_DOWNLOAD_TOAST_PAUSE_APP
            6 -> FAST_DOWNLOAD_TOAST_PAUSE_RECORD
            7 -> FAST_DOWNLOAD_TOAST_PAUSE_DISCONNECT
            8 -> FAST_DOWNLOAD_TOAST_RESUME_RECONNECT
            9 -> FAST_DOWNLOAD_TOAST_END_COMPLETE
            10 -> FAST_DOWNLOAD_TOAST_END_PART_FAIL
            11 -> FAST_DOWNLOAD_TOAST_END_ALL_FAIL
            12 -> FAST_DOWNLOAD_TOAST_BUSY
            13 -> FAST_DOWNLOAD_TOAST_CANCEL
            else -> null
        }
    }
}

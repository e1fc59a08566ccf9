/*
 * Load result codes, with a lookup that turns an integer code back into its constant.
 */
package com.melsatra.inskmp.editsdk.work.asset.bmg.stabilizer

enum class LoadResult(id: Int) {
    SUCCESS(0),
    ALREADY_LOAD(1), //already loaded before
    OUT_OF_MEMORY(2),
    CANCEL_LOAD(3), //load cancelled
    INVALID_GYRO_TIMESTAMP(4), //invalid gyro timestamp
    /**
     * Codes skip from 4 to 10, so 5 through 9 belong to no constant.
     */
    INTERNAL_ERROR(10),
    LOAD_CACHE_FILE_ERROR(11),
    LOAD_SEC_CACHE_FILE_ERROR(12),
    LOAD_BULLETTIME_CACHE_ERROR(13),
    LOAD_UNKNOWN(14);

    val value = id

    companion object {
        /**
         * Unlisted codes, such as 7 or -1, return LOAD_UNKNOWN, and its own code 14 also lands
         * there through the else branch.
         */
        fun getLoadResultOfInt(id: Int): LoadResult {
            return when (id) {
                0 -> SUCCESS
                1 -> ALREADY_LOAD
                2 -> OUT_OF_MEMORY
                3 -> CANCEL_LOAD
                4 -> INVALID_GYRO_TIMESTAMP
                10 -> INTERNAL_ERROR
                11 -> LOAD_CACHE_FILE_ERROR
                12 -> LOAD_SEC_CACHE_FILE_ERROR
                13 -> LOAD_BULLETTIME_CACHE_ERROR
                else -> LOAD_UNKNOWN
            }
        }
    }
}

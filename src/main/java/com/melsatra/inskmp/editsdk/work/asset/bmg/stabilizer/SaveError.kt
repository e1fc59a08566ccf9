/*
 * Save error codes, each constant holding an integer, with a reverse lookup from code to constant.
 */
package com.melsatra.inskmp.editsdk.work.asset.bmg.stabilizer

enum class SaveError(id: Int) {
    SUCCESS(0),
    ALREADY_EXIST(1),
    BUILD_DATA_FAILED(2),
    WRITE_FAILED(3),
    DATA_SHOULD_PREPARE(4),
    ERROR_UNKNOWN(5);

    val value = id

    companion object {
        /**
         * Code 5 and any other unmatched value, such as 9, resolve to ERROR_UNKNOWN.
         */
        fun getSaveErrorOfInt(id: Int): SaveError {
            return when (id) {
                0 -> SUCCESS
                1 -> ALREADY_EXIST
                2 -> BUILD_DATA_FAILED
                3 -> WRITE_FAILED
                4 -> DATA_SHOULD_PREPARE
                else -> ERROR_UNKNOWN
            }
        }
    }
}

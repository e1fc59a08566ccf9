/*
 * Load outcome codes with a lookup from an integer code back to its constant.
 */
package com.melsatra.inskmp.editsdk.work.asset.bmg.stabilizer

enum class LoadError(id: Int) {
    SUCCESS(0),
    NOT_EXIST(1), //result is not exist
    EXPIRED(2), //result is expired
    ERROR_UNKNOWN(3);

    val value = id

    companion object {
        /**
         * Codes 0 to 2 match directly; 3 or any other value, such as -1, gives ERROR_UNKNOWN.
         */
        fun getLoadErrorOfInt(id: Int): LoadError {
            return when (id) {
                0 -> SUCCESS
                1 -> NOT_EXIST
                2 -> EXPIRED
                else -> ERROR_UNKNOWN
            }
        }
    }
}

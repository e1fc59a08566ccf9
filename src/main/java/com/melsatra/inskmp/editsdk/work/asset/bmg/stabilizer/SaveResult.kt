/*
 * Save result codes with integer values and a reverse lookup from code to constant.
 */
package com.melsatra.inskmp.editsdk.work.asset.bmg.stabilizer

enum class SaveResult(id: Int) {
    SUCCESS(0),
    NOT_EXIST(1), //result is not exist
    EXPIRED(2),//result is expired
    BROKEN(3), //result is broken
    ERROR_UNKNOWN(4);

    val value = id

    companion object {
        /**
         * Codes 0 to 3 match their constants; 4 and everything else return ERROR_UNKNOWN.
         */
        fun getSaveResultOfInt(id: Int): SaveResult {
            return when (id) {
                0 -> SUCCESS
                1 -> NOT_EXIST
                2 -> EXPIRED
                3 -> BROKEN
                else -> ERROR_UNKNOWN
            }
        }
    }
}

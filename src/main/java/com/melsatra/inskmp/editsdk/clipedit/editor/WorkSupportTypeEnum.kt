/*
 * Maps an integer support code onto one of three work support states.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor

enum class WorkSupportTypeEnum(val type: Int) {
    SUPPORTED(1),
    UNSUPPORTED_FOR_PERFORMANCE(2),
    UNSUPPORTED_FOR_WORK(3);

    companion object {
        /**
         * Scans the entries in order, so any unknown code, such as 0 or 4, falls back to
         * UNSUPPORTED_FOR_WORK.
         */
        fun mapEnum(type: Int): WorkSupportTypeEnum {
            for (wste in entries) {
                if (wste.type == type)
                    return wste
            }
            return UNSUPPORTED_FOR_WORK
        }
    }
}

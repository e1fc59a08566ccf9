/*
 * Turns a Long into epoch milliseconds when it is a 14-digit yyyyMMddHHmmss stamp, parsing it into
 * LocalDateTime and converting it in the system zone. Any other value is returned as it is.
 */
package com.melsatra.inskmp.editsdk.utils

object DatetimeUtilCommon {

        /**
         * parse number like 20231118190449 as compact date to LocalDateTime(2023-11-18 19:04:49)
         */
        private fun Long.parseAsCompactDateToLocalDateTime(): LocalDateTime? {
            // The bounds admit exactly 14-digit values; the digit pairs are only split here, not
            // range-checked.
            if (this >= 10000000000000 && this < 100000000000000) {
                // like this 20231118190449
                return LocalDateTime(
                    year = (this / 10000000000).toInt(),
                    month = ((this / 100000000) % 100).toInt(),
                    day = ((this / 1000000) % 100).toInt(),
                    hour = ((this / 10000) % 100).toInt(),
                    minute = ((this / 100) % 100).toInt(),
                    second = (this % 100).toInt(),
                    millisecond = 0,
                )
            } else {
                return null
            }
        }

    fun Long.dateToEpochMilliseconds(): Long {
        val toParse = parseAsCompactDateToLocalDateTime();
        if (toParse != null) {
            // with(DatetimeUtil) brings its member extension toEpochMilliseconds into scope.
            return with(DatetimeUtil) { toParse.toEpochMilliseconds() };
        } else {
            return this;
        }
    }
}

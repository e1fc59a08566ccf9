/*
 * Two priority levels with integer values: SPECIAL 0, NORMAL 1.
 */
package com.melsatra.inskmp.editsdk.vision.entity.record

enum class Priority(val value: Int) {
    SPECIAL(0),
    NORMAL(1);
}

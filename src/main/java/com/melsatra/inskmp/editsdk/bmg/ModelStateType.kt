/*
 * Lists the integer codes for ModelState.valueType; NORMAL, value 0, is its default.
 */
package com.melsatra.inskmp.editsdk.bmg

object ModelStateType {
        const val NORMAL = 0
        const val ONLYORIENTATION = 1
        const val TRACK = 2
    }

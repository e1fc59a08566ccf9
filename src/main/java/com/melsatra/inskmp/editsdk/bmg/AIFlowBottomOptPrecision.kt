/*
 * Int constants for three precision levels; a larger value means a higher level.
 */
package com.melsatra.inskmp.editsdk.bmg

object AIFlowBottomOptPrecision {
    /**低档位*/
    const val LOW = 0
    /**中档位*/
    const val MIDDLE = 1
    /**高档位*/
    const val HIGH = 2
}

/*
 * Maps business contexts to integers, with Unknown as -1 and the others as 0 to 2.
 */
package com.melsatra.inskmp.business.task.hybridedit

enum class HybridEditBusiness(val value: Int) {
    Unknown(-1),
    Playback(0),
    Gallery(1),
    Editing(2)
}

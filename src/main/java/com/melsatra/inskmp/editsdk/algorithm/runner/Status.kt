/*
 * The three outcomes an AlgorithmResult can carry, checked by runAsync.
 */
package com.melsatra.inskmp.editsdk.algorithm.runner

enum class Status {
    Success, Cancel, Error
}

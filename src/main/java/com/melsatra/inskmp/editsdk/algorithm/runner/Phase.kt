/*
 * One named phase of a cost estimate with its estimated time.
 */
package com.melsatra.inskmp.editsdk.algorithm.runner

data class Phase(val name: String, val estimateTime: Double)

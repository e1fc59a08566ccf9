/*
 * Lists the estimated phases of a run; onlyTotal builds one phase named total.
 */
package com.melsatra.inskmp.editsdk.algorithm.runner

data class EstimateCost(
    val phases: List<Phase>,
) {
    companion object {
        fun onlyTotal(t: Double): EstimateCost {
            return EstimateCost(arrayListOf(Phase("total", t)))
        }
    }
}

/*
 * Contract the runner drives: progress callback, cost estimate, a run returning a result, and
 * cancel.
 */
package com.melsatra.inskmp.editsdk.algorithm.runner

interface IAlgorithmInterface<out T> {

    fun cancel()

    fun estimateCost(): EstimateCost

    fun run(): AlgorithmResult<T>

    fun setProgressBack(progressCallback: IRunnerProgressCallback)

}

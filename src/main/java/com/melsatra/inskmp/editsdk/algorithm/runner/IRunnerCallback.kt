/*
 * Receives the start estimate, then one of error, success or cancel.
 */
package com.melsatra.inskmp.editsdk.algorithm.runner

interface IRunnerCallback<in T> {

    fun onStart(estimateCost: EstimateCost)

    fun onError(error: AlgoError)

    fun onSuccess(result: T)

    fun onCancel()
}

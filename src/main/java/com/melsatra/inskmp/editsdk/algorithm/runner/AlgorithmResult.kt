/*
 * Wraps an algorithm outcome as a status, an error and an optional value. The factory functions
 * build each status: success and cancel carry NO_ERROR, while error and cancel leave the value
 * null.
 */
package com.melsatra.inskmp.editsdk.algorithm.runner

data class AlgorithmResult<out T>(val status: Status, val algoError: AlgoError, val algoResult: T?) {


    fun isSuccess(): Boolean {
        return status === Status.Success
    }

    fun isError(): Boolean {
        return status === Status.Error
    }

    fun isCanceled(): Boolean {
        return status === Status.Cancel
    }

    companion object {
        fun <T> error(algoError: AlgoError): AlgorithmResult<T> {
            return AlgorithmResult(Status.Error, algoError, null)
        }

        fun <T> success(result: T): AlgorithmResult<T> {
            return AlgorithmResult(Status.Success, NO_ERROR, result)
        }

        fun <T> cancel(): AlgorithmResult<T> {
            return AlgorithmResult(Status.Cancel, NO_ERROR, null)
        }
    }
}

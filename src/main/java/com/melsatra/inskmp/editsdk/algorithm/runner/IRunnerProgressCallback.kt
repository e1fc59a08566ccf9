/*
 * Receives progress updates as a Double during an algorithm run.
 */
package com.melsatra.inskmp.editsdk.algorithm.runner

interface IRunnerProgressCallback {
    fun onProgress(progress: Double)
}

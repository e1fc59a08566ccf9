/*
 * Holds two base numbers and NO_ERROR, a code-0 error with empty text.
 */
package com.melsatra.inskmp.editsdk.algorithm.runner

const val FCP_BASE = 100

const val RDA_BASE = 200

val NO_ERROR = AlgoError(0, "", "")

/*
 * Describes an analysis input by its algorithm type and a map of named parameters.
 */
package com.melsatra.inskmp.editsdk.algorithm

interface IAnalyzeDataSource {
    val type: AnalyzeAlgoType
    val parameters: Map<String, Any>
}

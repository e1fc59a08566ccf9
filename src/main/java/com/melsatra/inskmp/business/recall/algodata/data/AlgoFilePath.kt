package com.melsatra.inskmp.business.recall.algodata.data

/**
 * Path of an algorithm analysis file on the camera (analyzeFilePath), used as a map key.
 */
@JvmInline
value class AlgoFilePath(val value: String)

/*
 * Bundles a prefix string with a nullable array of strings, mUrls.
 */
package com.melsatra.inskmp.editsdk.pairwork

data class WorkInfo(var mPrefix: String, var mUrls: Array<String>?)

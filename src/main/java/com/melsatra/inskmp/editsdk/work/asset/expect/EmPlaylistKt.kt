/*
 * Negative Int error codes for file I/O, JSON and no-segment failures.
 */
package com.melsatra.inskmp.editsdk.work.asset.expect

const val kEmuErrorFileIO: Int = -10100
const val kEmuErrorJson: Int = -10101
const val kEmuErrorNoSegment: Int = -10102

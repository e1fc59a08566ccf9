/*
 * Android source of the GPUUtil implementation, always the GPUUtilAndroid singleton.
 */
package com.melsatra.inskmp.editsdk.common

fun getGPUUtil(): GPUUtil = GPUUtilAndroid

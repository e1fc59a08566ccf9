/*
 * Groups source size, destination size and an x/y offset as integers.
 */
package com.melsatra.sdk.media.core.model

data class WindowCropInfo(val srcWidth:Int,val srcHeight:Int,val dstWidth:Int,val dstHeight:Int,val offsetX:Int,val offsetY:Int)

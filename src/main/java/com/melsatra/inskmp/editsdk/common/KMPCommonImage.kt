/*
 * On Android, the shared image type is the platform Bitmap itself.
 */
package com.melsatra.inskmp.editsdk.common

typealias KMPCommonImage = android.graphics.Bitmap

/*
 * EXIF tag name to pass to ExifInterface.getAttribute when reading the file-source field.
 */
package com.melsatra.inskmp.editsdk.work.asset.expect

const val TAG_FILE_SOURCE: String = "FileSource"

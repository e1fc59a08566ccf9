/*
 * Reports zero total size and zero creation time for any input and reads no files.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

internal object NoFileSystemBehavior : IFileSystemStrategy {
    override fun getTotalSize(urls: List<String>, rawUrls: Array<String>?, bin3Url: String?): Long = 0L
    override fun getFileCreationTime(url: String): Long = 0L
}

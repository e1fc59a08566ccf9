/*
 * Sums the sizes of a work's files and reads a file's time. LocalFileSystemBehavior backs this
 * with the local disk.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

interface IFileSystemStrategy {
    fun getTotalSize(urls: List<String>, rawUrls: Array<String>?, bin3Url: String?): Long
    fun getFileCreationTime(url: String): Long
}

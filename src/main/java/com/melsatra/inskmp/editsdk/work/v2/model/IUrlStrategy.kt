/*
 * Turns a url into the string to parse and strips file prefixes. LocalFileSystemBehavior strips
 * the prefix before every disk lookup.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

interface IUrlStrategy {
    fun getUrlForParse(url: String): String
    fun cleanFilePrefix(url: String): String
}

/*
 * Adds nothing to MonoVideoAsset; it only builds one from a url string.
 */
package com.melsatra.inskmp.editsdk.work.asset.expect

class SafeMonoVideoAsset(url: String) : MonoVideoAsset(url) {
}

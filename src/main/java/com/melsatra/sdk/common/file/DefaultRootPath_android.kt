/*
 * Builds the app's external files and cache directory paths, or a fixed path under the package's
 * data folder when Android returns no external directory.
 */
package com.melsatra.sdk.common.file

import android.app.Application
import com.melsatra.sdk.common.InstaSDK

internal fun getDefaultFilePath(): String {
    // Throws if the context cannot be obtained or is not an Application.
    val application = InstaSDK.requireContext().getOrThrow() as Application
    return application.getExternalFilesDir(null)?.absolutePath
        ?: ("/storage/emulated/0/Android/data/" + application.packageName + "/files")
}

internal fun getDefaultCachePath(): String {
    val application = InstaSDK.requireContext().getOrThrow() as Application
    return application.externalCacheDir?.absolutePath
        ?: ("/storage/emulated/0/Android/data/" + application.packageName + "/cache")
}

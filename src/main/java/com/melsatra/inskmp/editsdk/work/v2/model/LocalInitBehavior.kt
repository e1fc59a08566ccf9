/*
 * Supplies init behaviour for a local work. Assets come from the local config, and it uses no
 * semaphore and does no raw-URL check. Validity depends on the entry file existing, and a file
 * watcher then reports later changes through onValidChange.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.thread.Semaphore
import com.melsatra.inskmp.editsdk.utils.FileStatUtils
import com.melsatra.inskmp.editsdk.utils.FileWatcher
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.foundation.log.LogUtil
import okio.Path.Companion.toPath

internal class LocalInitBehavior(
    private val config: WorkConfig.Local,
) : IInitStrategy {

    override fun presetAssets(): List<Asset>? = config.assets

    override val semaphore: Semaphore? = null

    override fun validateRawUrls(urls: Array<String>?) {}

    /**
     * Returns false for a null entry, an unparseable path or a missing file, and starts no watcher
     * in those cases.
     */
    override fun initValidState(entryUrl: String?, onValidChange: (Boolean) -> Unit): Boolean {
        val model = entryUrl ?: return false
        val fileStr = model.removePrefix("file://")
        val path = runCatching { fileStr.toPath() }.getOrNull() ?: return false
        if (!FileStatUtils.fileExistsOrFalse(fileStr)) return false

        val fileWatcher = FileWatcher(path.toString())
        try {
            fileWatcher.startWatching { _, event ->
                // 1024: the file is gone; 2048: recheck whether it still exists
                when (event) {
                    1024 -> onValidChange(false)
                    2048 -> onValidChange(FileStatUtils.fileExistsOrFalse(fileStr))
                }
            }
        } catch (e: Exception) {
            // A watcher that fails to start is only logged, and the work still counts as valid.
            LogUtil.e("WorkV2", e)
        }
        return true
    }
}

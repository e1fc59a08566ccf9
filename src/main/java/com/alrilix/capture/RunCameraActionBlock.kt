/*
 * Takes a new photo or lets the user pick camera panoramas, exports each group of source URLs to a
 * JPEG under filesDir/panoramas, and returns them to the caller as content URIs. A fresh shot's
 * URLs are kept in pendingShot, so a retry reuses them. It throws only if every export fails;
 * otherwise it sets RESULT_OK and finishes.
 */
package com.alrilix.capture

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException

internal suspend fun runCameraActionBlock(
    pickExisting: Boolean,
    activity: X6CaptureActivity,
    session: X6Camera,
    scope: CoroutineScope
) {
    val groups = if (!pickExisting) {
        // Wrapped in a one-element list so both branches give a list of URL groups.
        listOf(activity.pendingShot ?: run {
            activity.message.text = "正在拍摄…"
            val urls = session.takePhoto()
            activity.pendingShot = urls
            urls
        })
    } else {
        activity.message.text = "正在读取相机相册…"
        val photos = session.listPanoramas()
        if (photos.isEmpty()) error("相机内没有可用的全景照片。")
        val selected = activity.choosePhotos(photos)
        // An empty selection gives an empty list, so the function returns below without setting a
        // result.
        selected.map { photos[it].mainUrls.toList() }.also {
            if (it.isEmpty()) activity.message.text = "已取消选片。"
        }
    }
    if (groups.isEmpty()) return

    val panoramaDir = File(activity.filesDir, "panoramas").apply { mkdirs() }
    val writtenUris = mutableListOf<Uri>()
    var lastError: Exception? = null
    groups.forEachIndexed { index, urls ->
        activity.message.text = "正在生成全景 ${index + 1}/${groups.size}…"
        val output = File(panoramaDir, UUID.randomUUID().toString() + ".jpg")
        try {
            // Originals are archived only for fresh shots, never for album picks.
            session.exportPanorama(urls, output, { if (!pickExisting) activity.archiveOriginals(it) })
            // Drops the query, path and last extension, e.g. ".../IMG_01.insp?x=1" gives "IMG_01".
            val base = urls.first().substringBefore('?').substringAfterLast('/').substringBeforeLast('.')
            // The shared file is named after the camera's original file name.
            val displayName = (if (pickExisting) "camera-album-$base" else "camera-shot-$base") + ".jpg"
            writtenUris += FileProvider.getUriForFile(activity, activity.packageName + ".panoramas", output, displayName)
        } catch (e: TimeoutCancellationException) {
            output.delete(); lastError = e
        } catch (e: CancellationException) {
            output.delete(); throw e
        } catch (e: Exception) {
            output.delete(); lastError = e
        }
    }
    // lastError is non-null here because groups was non-empty and every group failed.
    if (writtenUris.isEmpty()) throw checkNotNull(lastError)
    lastError?.let { Toast.makeText(activity, "已导出 ${writtenUris.size} 张，失败 ${groups.size - writtenUris.size} 张，原片仍在相机。", Toast.LENGTH_LONG).show() }
    // The first URI is the intent data, and the rest ride as extra clip items under the same read
    // grant.
    val clip = ClipData.newUri(activity.contentResolver, "全景照片", writtenUris.first())
    writtenUris.drop(1).forEach { clip.addItem(ClipData.Item(it)) }
    activity.setResult(Activity.RESULT_OK, Intent().setDataAndType(writtenUris.first(), "image/jpeg").apply { clipData = clip; addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) })
    activity.finish()
}

package com.melsatra.inskmp.foundation.download

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Stand-in for the host app's platform downloader (the PlatformDownloadTaskProvider that the app
 * hands to DownloadManager.setPlatformDownloadTaskProvider). Each task downloads its URL over HTTP
 * on its own thread into config.filePath, reporting start, progress, success and errors; pause
 * stops the transfer and keeps the partial file, which resume continues with a Range request when
 * config.isBreakpointResume is set; cancel stops it and deletes the file.
 */
class HttpDownloadTaskProvider : PlatformDownloadTaskProvider {
    override fun createDownloadTask(
        taskId: String,
        config: DownloadConfig,
        listener: DownloadListener
    ): PlatformDownloadTaskAdapter = HttpDownloadTask(taskId, config, listener)

    private class HttpDownloadTask(
        private val taskId: String,
        private val config: DownloadConfig,
        private val listener: DownloadListener,
    ) : PlatformDownloadTaskAdapter {
        private enum class Stop { PAUSE, CANCEL }

        @Volatile private var stop: Stop? = null
        @Volatile private var worker: Thread? = null

        // A transfer that is still running when resumed just goes on.
        @Synchronized
        override fun start() {
            stop = null
            if (worker?.isAlive == true) return
            worker = Thread({ download() }, "download-$taskId").apply { start() }
        }

        override fun pause() {
            stop = Stop.PAUSE
        }

        override fun resume() = start()

        override fun cancel() {
            stop = Stop.CANCEL
            if (worker?.isAlive != true) finishCancel()
        }

        private fun finishCancel() {
            File(config.filePath).delete()
            listener.onCancel(taskId)
        }

        private fun download() {
            val file = File(config.filePath)
            try {
                listener.onStart(taskId)
                val offset = if (config.isBreakpointResume && file.exists()) file.length() else 0L
                val connection = URL(config.url).openConnection() as HttpURLConnection
                config.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
                if (offset > 0) connection.setRequestProperty("Range", "bytes=$offset-")
                val code = connection.responseCode
                if (code !in 200..299) {
                    connection.disconnect()
                    listener.onError(taskId, code, "HTTP $code")
                    return
                }
                val append = code == HttpURLConnection.HTTP_PARTIAL
                var soFar = if (append) offset else 0L
                val total = connection.contentLengthLong.let { if (it < 0) -1L else it + soFar }
                file.parentFile?.mkdirs()
                connection.inputStream.use { input ->
                    FileOutputStream(file, append).use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            if (stop != null) break
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            soFar += read
                            listener.onProgress(taskId, soFar, total)
                        }
                    }
                }
                connection.disconnect()
                when (stop) {
                    Stop.PAUSE -> listener.onPause(taskId)
                    Stop.CANCEL -> finishCancel()
                    null -> listener.onSuccess(taskId, config.filePath)
                }
            } catch (e: IOException) {
                if (stop == Stop.CANCEL) finishCancel() else listener.onError(taskId, -1, e.toString())
            }
        }
    }
}

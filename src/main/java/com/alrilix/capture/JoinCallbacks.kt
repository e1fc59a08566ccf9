package com.alrilix.capture

import android.app.AlertDialog
import android.net.Network
import kotlinx.coroutines.CompletableDeferred

/** X6Connection.join's choose: asks which of the cameras found to connect; -1 when cancelled. */
internal fun joinCallback(activity: X6CaptureActivity): suspend (List<String>) -> Int = { names ->
    val chosen = CompletableDeferred<Int>()
    val dialog = AlertDialog.Builder(activity)
        .setTitle("选择要连接的相机")
        .setItems(names.toTypedArray()) { _, which -> chosen.complete(which) }
        .setOnCancelListener { chosen.complete(-1) }
        .show()
    try {
        chosen.await()
    } finally {
        dialog.dismiss()
    }
}

/** X6Connection.join's handoff: connects the camera over the joined Wi-Fi. */
internal fun joinErrorCallback(activity: X6CaptureActivity): suspend (Network, () -> Unit) -> Unit =
    activity::connectCamera

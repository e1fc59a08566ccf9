package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.RecordCallbackExtraInfo

object KMPCameraMovementExtraUtils {
    /**
     * The extraInfo text of a camera movement record: the path of its animation file.
     */
    fun createRecordCallbackExtraInfo(animationFileInfo: String): String =
        RecordCallbackExtraInfo.CameraMovementExtraInfo(animationFileInfo).toString()
}

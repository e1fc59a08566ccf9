/*
 * Reduces a list of works, or of clip metadata or stream parameters that each carry a work, to one
 * project-level value. Each camera getter reads one property from the first work and returns it
 * only when every work matches it, falling back to "", -1 or CameraCoBrand.NONE for an empty or
 * mixed list. The adaptive-tone checks combine per-item AE filter state with each work's p3FakeOn
 * flag, and any photo in the list makes the result depend on p3FakeOn alone.
 */
package com.melsatra.inskmp.editsdk.utils

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.work.type.CameraCoBrand
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.assetInfo
import com.melsatra.inskmp.editsdk.work.v2.cameraCoBrand
import com.melsatra.inskmp.editsdk.work.v2.cameraLensType
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.editsdk.work.v2.isPhoto
import com.melsatra.inskmp.editsdk.work.v2.serial

internal object WatermarkUtils {

    fun getProjectCameraType(workList: List<IPairWorkV2>): String {
        // A null camera type on the first item gives "", and since the comparison below does not
        // map null to "", that item then fails the check, so the result stays "".
        val first = if (workList.isNotEmpty()) workList[0].cameraType ?: "" else ""
        return if (workList.all { (it.cameraType) == first }) first else ""
    }

    fun getProjectCameraSerial(workList: List<IPairWorkV2>): String {
        val first = if (workList.isNotEmpty()) workList[0].serial ?: "" else ""
        return if (workList.all { (it.serial) == first }) first else ""
    }

    fun getProjectCameraTypeFromWork(workList: List<IWorkV2>): String {
        val first = if (workList.isNotEmpty()) workList[0].cameraType ?: "" else ""
        // Here null and "" compare equal, so works without a camera type still match a first work
        // that has none.
        return if (workList.all { (it.cameraType ?: "") == first }) first else ""
    }

    fun getProjectCameraLensType(workList: List<IPairWorkV2>): Int {
        // For lens types [A, A] this returns A; for [A, B] or an empty list it returns -1.
        val first = if (workList.isNotEmpty()) workList[0].cameraLensType else -1
        return if (workList.all { it.cameraLensType == first }) first else -1
    }

    fun getProjectCameraLensTypeFromWork(workList: List<IWorkV2>): Int {
        val first = if (workList.isNotEmpty()) workList[0].cameraLensType else -1
        return if (workList.all { it.cameraLensType == first }) first else -1
    }

    fun getProjectCameraSerialFromWork(workList: List<IWorkV2>): String {
        val first = if (workList.isNotEmpty()) workList[0].serial ?: "" else ""
        return if (workList.all { (it.serial ?: "") == first }) first else ""
    }

    fun getProjectCameraCoBrand(workList: List<IPairWorkV2>): CameraCoBrand {
        val first = if (workList.isNotEmpty()) workList[0].cameraCoBrand else CameraCoBrand.NONE
        return if (workList.all { it.cameraCoBrand == first }) first else CameraCoBrand.NONE
    }

    fun getProjectCameraCoBrandFromWork(workList: List<IWorkV2>): CameraCoBrand {
        val first = if (workList.isNotEmpty()) workList[0].cameraCoBrand else CameraCoBrand.NONE
        return if (workList.all { it.cameraCoBrand == first }) first else CameraCoBrand.NONE
    }

    fun isAdaptivetoneForWorkList(workList: List<IWorkV2>): Boolean {
        // Only a positive AE state counts as on.
        val aeFilterOnValue = workList.all { it.getAeState() > 0 }
        val p3FakeOn = workList.all { it.assetInfo?.p3FakeOn == true }
        val isPhoto = workList.any { it.isPhoto }
        // Example: two videos with AE states 1 and 0, both with p3FakeOn true, fail the AE check
        // but return true. An empty list also returns true, because both all() checks pass on no
        // items.
        return if (isPhoto) p3FakeOn else (aeFilterOnValue || p3FakeOn)
    }

    fun isAdaptivetoneForMetadataList(metadataList: List<IClipEditMetaData>): Boolean {
        // A null aeFilterOnValue counts as off, as does a missing assetInfo below.
        val aeFilterOnValue = metadataList.all { it.aeFilterOnValue == true }
        val workList = metadataList.map { it.work }
        val p3FakeOn = workList.all { it.assetInfo?.p3FakeOn == true }
        val isPhoto = workList.any { it.isPhoto }
        return if (isPhoto) p3FakeOn else (aeFilterOnValue || p3FakeOn)
    }

    fun isAdaptivetoneForClipStreamParamsList(clipStreamParamsList: List<KMPClipStreamParams>): Boolean {
        val aeFilterOnValue = clipStreamParamsList.all { it.aeFilterOn == true }
        val workList = clipStreamParamsList.map { it.work }
        val p3FakeOn = workList.all { it.assetInfo?.p3FakeOn == true }
        val isPhoto = workList.any { it.isPhoto }
        return if (isPhoto) p3FakeOn else (aeFilterOnValue || p3FakeOn)
    }
}

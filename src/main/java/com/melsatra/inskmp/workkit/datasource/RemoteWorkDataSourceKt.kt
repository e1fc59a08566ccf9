/*
 * Maps the three camera card locations to their WorkLocation and returns null for any other, so
 * callers pick their own fallback.
 */
@file:JvmName("RemoteWorkDataSourceKt")

package com.melsatra.inskmp.workkit.datasource

import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation

/**
 * CardLocation 转换为 WorkLocation
 */
fun CardLocation.toBaseWorkLocation(): WorkLocation?{

    return when(this){
        CardLocation.STOR_CL_CAMERA -> WorkLocation.Camera
        CardLocation.STOR_CL_CAMERA_SD -> WorkLocation.CameraSd
        CardLocation.STOR_CL_CAMERA_INNER -> WorkLocation.CameraInternal
        else -> null
    }
}

package com.melsatra.inskmp.editsdk.pairwork

/**
 * 做配对的一些信息
 */
data class PairWorkInfo(
    var mLocalKey: String,
    var mCameraKey: String,
    var mUsbKey: String,
    var mUsbCameraKey: String,
    var mCloudKey: String,
    var mCameraSdKey: String = "",
    var mCameraInternalKey: String = ""
)

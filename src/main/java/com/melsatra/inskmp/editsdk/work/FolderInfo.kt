/*
 * Describes a folder by type, parent index, identifier and capacity limit. The companion's type
 * check lets callers test a raw type Int without building a FolderInfo.
 */
package com.melsatra.inskmp.editsdk.work

/**
 * 文件夹信息
 */
class FolderInfo(
    /** 文件夹类型 */
    val folderType: Int,
    /** 父文件夹索引位置 */
    val index: Int,
    /** 文件夹唯一标识 */
    val identify: String,
    /** 文件夹容量上限：个数 */
    val maxNum: Int
) {

    companion object {
        /**
         * Default type; isIntervalVideo is false for 0 and for every value except 1.
         */
        const val FOLDER_TYPE_UNKNOWN = 0
        /** 隔秒延时视频 */
        const val FOLDER_TYPE_INTERVAL_VIDEO = 1

        /** 判断是否隔秒延时摄影视频 */
        fun isIntervalVideo(folderType: Int) =
            folderType == FOLDER_TYPE_INTERVAL_VIDEO
    }

    /** 是否隔秒延时摄影视频 */
    val isIntervalVideo: Boolean
        get() = isIntervalVideo(folderType)
}

/*
 * Lists the accessories a clip supports and, per accessory type, reads, sets and gives the default
 * for its offset switch. KMPFloatyStickAccessoriesEditor reads the supported list to choose an
 * offset type.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.accessories

import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.data.CameraAccessoriesType

interface IKMPCameraAccessoriesEditor {

    /**
     * 支持的配件列表
     */
    fun getSupportAccessoriesList(): List<CameraAccessoriesType>

    /**
     * 指定的配件是否切换offset
     * 返回true offset切换
     */
    fun isAccessoriesOffsetOn(accessoriesType: CameraAccessoriesType): Boolean

    /**
     * 设置是否切换offset
     */
    fun setAccessoriesOffsetOn(accessoriesType: CameraAccessoriesType, isOn: Boolean)

    /**
     * 指定的配件的默认Offset开关状态
     */
    fun getAccessoriesEnableDefault(accessoriesType: CameraAccessoriesType): Boolean

}

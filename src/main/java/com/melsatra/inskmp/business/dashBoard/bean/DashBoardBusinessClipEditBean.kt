/*
 * Holds one clip's dashboard-business edit settings: dashboard data, stabilization, URL and offset
 * type, simulated camera movements and record sections.
 */
package com.melsatra.inskmp.business.dashBoard.bean

import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardEditData
import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement

/**
 * Every property has a default, so DashBoardBusinessClipEditBean() is a valid empty bean. Edits
 * are made through copy with named arguments.
 */
data class DashBoardBusinessClipEditBean(
    val dashBoardEditData: DashBoardEditData = DashBoardEditData(),
    val stabTypeEditBean: StabTypeEditBean = StabTypeEditBean(), //防抖
    val urlType: UrlType = UrlType.URL_ORIGINAL,
    val offsetType: OffsetType = OffsetType.ORIGINAL,
    val kmpCameraMovementList: List<KMPCameraMovement> = listOf(), // 模拟运镜
    val recordSectionEditBeans: List<RecordSectionEditBean> = listOf()

) : IClipEditBean

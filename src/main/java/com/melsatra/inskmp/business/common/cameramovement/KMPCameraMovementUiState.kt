package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement

/**
 * 运镜面板 UI State
 */
data class KMPCameraMovementUiState(
    val version: Int = 0,
    val isShowLoading: Boolean = false,
    val templateGroupList: List<KMPCameraMovementTemplateGroup> = emptyList(),
    val templateLoadState: KMPCameraMovementLoadState = KMPCameraMovementLoadState.Initial,
    val isShowConfirmButton: Boolean = false,
    val selectCameraMovement: KMPCameraMovement? = null,
    val isShowPanelInnerLoading: Boolean = false,
    val itemDownloadState: Map<String, DownloadingState> = linkedMapOf(),
    val isShowSaveTipsDialog: Boolean = false,
)

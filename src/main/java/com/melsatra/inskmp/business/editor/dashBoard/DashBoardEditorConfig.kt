/*
 * Editor config wrapping a required DashBoardEditData; unlike the watermark config, it has no
 * default.
 */
package com.melsatra.inskmp.business.editor.dashBoard

import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardEditData
import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

data class DashBoardEditorConfig(
    val dashBoardEditData: DashBoardEditData,
): IEditorConfig

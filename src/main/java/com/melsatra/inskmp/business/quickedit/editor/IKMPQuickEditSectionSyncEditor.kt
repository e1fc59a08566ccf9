/*
 * Pushes QuickSectionEditBean data outward: camera movement and record offset per section into
 * IRecord data, and a whole list of sections into the preview.
 */
package com.melsatra.inskmp.business.quickedit.editor

import com.melsatra.inskmp.business.quickedit.data.bean.QuickSectionEditBean

interface IKMPQuickEditSectionSyncEditor {
    //================Section数据同步到IRecord==========================
    //region IRecord的同步
    //同步Section的机位
    fun syncSectionCameraMovement(
        section: QuickSectionEditBean
    )

    //同步Section的流偏移
    fun syncSectionRecordOffset(section: QuickSectionEditBean)

    //将Section同步到预览
    fun syncSectionsToPreview(sections: List<QuickSectionEditBean>)

    //endregion
}

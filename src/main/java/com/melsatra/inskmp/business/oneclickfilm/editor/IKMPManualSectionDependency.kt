package com.melsatra.inskmp.business.oneclickfilm.editor

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

/**
 * 手动Section编辑依赖的数据接口
 */
interface IKMPManualSectionDependency : IEditMetaData {
}

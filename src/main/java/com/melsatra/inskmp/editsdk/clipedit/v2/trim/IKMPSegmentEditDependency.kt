package com.melsatra.inskmp.editsdk.clipedit.v2.trim

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

/**
 * 切段编辑依赖项接口
 *
 */
interface IKMPSegmentEditDependency : IEditMetaData

/*
 * Dependency type for the global-apply editor; it adds nothing to IEditMetaData.
 */
package com.melsatra.inskmp.business.oneclickfilm.editor

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

interface IGlobalApplyEditDependency : IEditMetaData {
}

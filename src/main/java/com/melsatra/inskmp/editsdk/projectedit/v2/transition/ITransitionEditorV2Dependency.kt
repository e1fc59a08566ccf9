/*
 * Adds no members of its own; it only extends IEditMetaData.
 */
package com.melsatra.inskmp.editsdk.projectedit.v2.transition

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

interface ITransitionEditorV2Dependency : IEditMetaData {
}

/*
 * Declares no members of its own; the transition editor uses it only as its IEditMetaData source.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.transition

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

interface ITransitionEditDependency : IEditMetaData {
}

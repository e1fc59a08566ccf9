/*
 * Gives ratio editors the project's edit metadata plus the constraint editors whose ratio lists
 * they read.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.screenratio

import com.melsatra.inskmp.editsdk.clipedit.editor.constraint.IConstraintEditor
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

interface IRatioEditDependency : IEditMetaData {

    val constraintRatioEditorList: List<IConstraintEditor>

}

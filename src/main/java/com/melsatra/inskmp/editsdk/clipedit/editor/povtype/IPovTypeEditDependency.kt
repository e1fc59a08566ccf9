/*
 * Extends the pov editor dependency with feature-edit, free pov record and constraint editor
 * contracts for pov type editing.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype

import com.melsatra.inskmp.editsdk.clipedit.editor.constraint.IConstraintEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.insta.IFeatureEditDependency

interface IPovTypeEditDependency : IPovEditorDependency, IFeatureEditDependency,
        IFreePovRecordEditor, IConstraintEditor

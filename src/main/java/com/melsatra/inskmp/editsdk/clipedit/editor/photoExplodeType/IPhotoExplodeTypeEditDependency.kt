/*
 * Bundles IFeatureEditDependency, IConstraintEditor and IStabTypeOptionsEditor into one photo
 * explode editing dependency, adding no members of its own.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.photoExplodeType

import com.melsatra.inskmp.editsdk.clipedit.editor.constraint.IConstraintEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.IStabTypeOptionsEditor
import com.melsatra.inskmp.editsdk.clipedit.insta.IFeatureEditDependency

interface IPhotoExplodeTypeEditDependency : IFeatureEditDependency,
    IConstraintEditor, IStabTypeOptionsEditor

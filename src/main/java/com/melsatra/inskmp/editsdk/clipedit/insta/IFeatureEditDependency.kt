/*
 * Joins clip metadata, the feature whitelist and constraint editing into one type that an editor
 * can hold as its single dependency.
 */
package com.melsatra.inskmp.editsdk.clipedit.insta

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.constraint.IConstraintEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.workfeature.IClipFeatureEditor

interface IFeatureEditDependency :
    IClipEditMetaData, IClipFeatureEditor, IConstraintEditor

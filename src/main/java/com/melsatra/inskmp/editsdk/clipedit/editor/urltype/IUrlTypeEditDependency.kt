/*
 * Combines the feature-edit and offset-editor contracts into the single dependency that
 * UrlTypeEditor receives in init.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.urltype

import com.melsatra.inskmp.editsdk.clipedit.editor.offset.IOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.insta.IFeatureEditDependency

@Deprecated("This interface is deprecated, use IKMPUrlTypeEditDependency instead")
interface IUrlTypeEditDependency : IFeatureEditDependency, IOffsetEditor

/*
 * Bundles clip-edit metadata, the feature-edit dependency and URL-type editing into one deprecated
 * dependency type for offset editing.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.offset

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.IUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.insta.IFeatureEditDependency

@Deprecated("This interface is deprecated, use IKMPOffsetEditDependency instead")
interface IOffsetEditDependency : IClipEditMetaData, IFeatureEditDependency, IUrlTypeEditor

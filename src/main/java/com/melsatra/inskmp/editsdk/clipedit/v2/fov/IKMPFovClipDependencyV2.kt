/*
 * Marker interface that gives the FOV clip dependency constraint editing and adds no members.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.fov

import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2

internal interface IKMPFovClipDependencyV2 : IKMPConstraintEditorV2

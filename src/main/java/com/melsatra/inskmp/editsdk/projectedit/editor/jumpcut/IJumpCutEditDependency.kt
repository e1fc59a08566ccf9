/*
 * Declares the controller contract JumpCutEditor needs, adding no members beyond
 * INodeEditDependency's.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.jumpcut

import com.melsatra.inskmp.editsdk.projectedit.editor.INodeEditDependency

@Deprecated(message = "This interface is deprecated, use IKMPSegmentCutDependency instead")
interface IJumpCutEditDependency : INodeEditDependency

/*
 * Merges the IAPEIEditor, IAIForwardEditor, IAIProtagonistEditor and IVirtualGimbalEditor
 * contracts into one pov editing dependency and declares nothing beyond them.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.apei.IAPEIEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.forward.IAIForwardEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.gimbal.IVirtualGimbalEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.protagonist.IAIProtagonistEditor

@Deprecated("IPovEditorDependency is deprecated, use IKMPPovEditorDependency instead")
interface IPovEditorDependency : IAPEIEditor, IAIForwardEditor, IAIProtagonistEditor, IVirtualGimbalEditor

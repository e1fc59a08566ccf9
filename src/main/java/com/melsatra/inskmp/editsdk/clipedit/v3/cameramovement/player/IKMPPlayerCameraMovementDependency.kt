/*
 * Merges three interfaces into the single dependency type that the player camera movement editor,
 * analyse task and apply data builder read.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player

import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerImageFeatureEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.IKMPPerformanceSupportEditor

interface IKMPPlayerCameraMovementDependency : IClipEditMetaData, IKMPPerformanceSupportEditor,
    IKMPPlayerImageFeatureEditor

/*
 * Gives the player feature editor clip metadata plus gesture and performance-support editing
 * through one combined dependency.
 */
package com.melsatra.inskmp.business.player.editor.support

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.IKMPPerformanceSupportEditor

interface IKMPPlayerFeatureEditDependency : IClipEditMetaData,
    IKMPGestureEditor,
    IKMPPerformanceSupportEditor

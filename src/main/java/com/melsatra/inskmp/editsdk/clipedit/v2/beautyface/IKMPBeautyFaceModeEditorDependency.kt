/*
 * Clip metadata through which the beauty-face editor stores its parameters.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.beautyface

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData

interface IKMPBeautyFaceModeEditorDependency : IClipEditMetaData

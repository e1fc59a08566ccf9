/*
 * Bundles clip edit metadata with the camera accessories, stabilization-type, underwater color
 * restoration, image fusion, logo and stitch-type editors. A settings item data provider can then
 * read and change all of them through one dependency object.
 */
package com.melsatra.inskmp.business.player.editor.setting

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2

interface IKMPSettingItemDataProviderDependency: IClipEditMetaData,
    IKMPCameraAccessoriesEditor,
    IKMPStabTypeOptionsEditorV2,
    IKMPUnderWaterColorRestorationFilterEditorV2,
    IKMPImageFusionEditor,
    IKMPLogoEditor,
    IStitchTypeEditor

/*
 * Bundles clip metadata, URL-type editing and AI stream conversion into the single dependency the
 * HDR editor needs.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.hdr

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream

interface IKMPHDRDependency : IClipEditMetaData, IKMPUrlTypeEditor, IClipAIStream {

}

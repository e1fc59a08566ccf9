/*
 * Joins clip metadata access and offset editing into the one dependency the url type editor needs.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.urltype

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor

interface IKMPUrlTypeEditDependency : IClipEditMetaData, IKMPOffsetTypeEditor

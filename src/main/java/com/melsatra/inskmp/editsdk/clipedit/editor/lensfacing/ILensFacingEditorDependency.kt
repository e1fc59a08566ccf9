/*
 * Supplies clip metadata to the lens facing editor and adds nothing else.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.lensfacing

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData

interface ILensFacingEditorDependency : IClipEditMetaData

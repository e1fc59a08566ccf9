/*
 * Clip metadata needed by the bullet time tailor detection editor.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.bullettimetailor

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData

interface IKMPBulletTimeTailorDetectEditDependency : IClipEditMetaData

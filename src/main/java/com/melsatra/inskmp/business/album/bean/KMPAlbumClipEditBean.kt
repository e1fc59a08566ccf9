/*
 * Holds the edit settings of one album clip as a data class implementing IClipEditBean, whose
 * defaults describe a fresh clip: original URL and offset types, free-capture POV, apeiTrackId 0,
 * all five need…Detect flags true, no trim, and null state point offsets and mark points.
 */
package com.melsatra.inskmp.business.album.bean

import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.nodeType.NodeType
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.photoExplodeType.PhotoExplodeTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.RecordEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3EditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

/**
 * Val fields change only through copy(), while var fields are changed in place. Equals and
 * hashCode cover every constructor property, so changing a var changes equality and hash, and an
 * instance stored in a hash-based collection should not be mutated. Copy() passes the same nested
 * bean objects and markPointList reference to the new instance, so a change made inside one of
 * them shows in both.
 */
data class KMPAlbumClipEditBean(
    val stabTypeEditBean: StabTypeEditBean = StabTypeEditBean(),
    val urlType: UrlType = UrlType.URL_ORIGINAL,
    val offsetType: OffsetType = OffsetType.ORIGINAL,
    val photoExplodeTypeEditBean: PhotoExplodeTypeEditBean = PhotoExplodeTypeEditBean(),
    val povType: PovType = PovType.FREE_CAPTURE,
    val recordEditBean: RecordEditBean = RecordEditBean(),
    val apeiTrackId: Int = 0,
    var recommendStatePointOffset: StatePointOffset? = null,
    var backupStatePointOffset: StatePointOffset? = null,
    var vbStatePointOffset: StatePointOffset? = null,
    var forwardStatePointOffset: StatePointOffset? = null,
    var protagonistStatePointOffset: StatePointOffset? = null,
    var isPovManualSelected: Boolean = false,
    var markPointList: List<Double>? = null,
    var nodeType: NodeType = NodeType.NORMAL,
    var needStabTypeDetect: Boolean = true,
    var needOffsetTypeDetect: Boolean = true,
    var needCoolingShellDetect: Boolean = true,
    var needTimeWrapDetect: Boolean = true,
    var needBulletTimeTailorDetect: Boolean = true,
    var hasTrim: Boolean = false,
    var livePhotoCoverTime: Double = 0.0,
    var underwater3EditBean: Underwater3EditBean = Underwater3EditBean(),
    var aeFilterEditBean: AeFilterEditBean = AeFilterEditBean(),
    var isTimeWaterMarkOn: Boolean = false
) : IClipEditBean

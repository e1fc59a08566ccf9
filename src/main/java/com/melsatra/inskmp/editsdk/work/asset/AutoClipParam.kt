/*
 * Decodes a fixed 68-byte binary record of auto-clip parameters into an AutoClipParam.
 * byteArray2AutoClipParam reads seventeen 4-byte values through a ByteReader in a fixed order: the
 * version block (platform and algorithm, then model and service versions of three ints each), the
 * sample rate float, the image geometry, the storage type and the frame timing fields. Most fields
 * pass through ByteConvertUtils.uint32ToLong into Long fields, while the version triples, sample
 * rate and storage type are stored as read.
 */
package com.melsatra.inskmp.editsdk.work.asset

import com.melsatra.inskmp.editsdk.utils.ByteConvertUtils
import com.melsatra.inskmp.editsdk.utils.ByteReader

class AutoClipParam {
    @JvmField
    var version: AutoClipVersion? = null
    @JvmField
    var sample_rate = 0F
    @JvmField
    var img_w: Long = 0
    @JvmField
    var img_h: Long = 0
    @JvmField
    var img_pitch: Long = 0
    /**
     * Raw storage-type int; the companion names 0 as normal and 1 as loop, but any value read is
     * kept as is.
     */
    @JvmField
    var auto_clip_data_storage = 0
    @JvmField
    var fps: Long = 0
    @JvmField
    var seq_diff: Long = 0
    @JvmField
    var pts_diff: Long = 0
    @JvmField
    var total_frame: Long = 0
    /**
     * Prints every field except version, so the nested version numbers never show up in this text.
     */
    override fun toString(): String {
        return "AutoClipParam{" +
                "sample_rate=" + sample_rate +
                ", img_w=" + img_w +
                ", img_h=" + img_h +
                ", img_pitch=" + img_pitch +
                ", auto_clip_data_storage=" + auto_clip_data_storage +
                ", fps=" + fps +
                ", seq_diff=" + seq_diff +
                ", pts_diff=" + pts_diff +
                ", total_frame=" + total_frame +
                "}"
    }

    class AutoClipVersion {
        var platform: Long = 0
        var algorithm: Long = 0
        var model_ver: AiLibVersion? = null
        var svc_ver: AiLibVersion? = null
    }

    class AiLibVersion {
        var major = 0
        var minor = 0
        var patch = 0
    }

    companion object {
        /**
         * 自动裁剪数据存储类型：普通模式
         */
        const val STORAGE_TYPE_NORMAL = 0

        /**
         * 自动裁剪数据存储类型：循环模式
         */
        const val STORAGE_TYPE_LOOP = 1

        /**
         * 自动裁剪数据获取算法：单镜头
         */
        const val ALGO_SINGLE = 0L

        /**
         * 自动裁剪数据获取算法：全景
         */
        const val ALGO_PANO = 1L
        /**
         * Sum of the reads below: 8 version ints (32 bytes) plus the float and 8 more ints (36
         * bytes) gives 68.
         */
        private const val DATA_BYTE_SIZE = 68
        fun byteArray2AutoClipParam(data: ByteArray?): AutoClipParam? {
            var ret: AutoClipParam? = null
            // A null or shorter array, e.g. 67 bytes, returns null with no partial object, and
            // bytes past the first 68 are never read.
            if (data != null && data.size >= DATA_BYTE_SIZE) {
                ret = AutoClipParam()
                val br = ByteReader(data, true)
                val ver = AutoClipVersion()
                // The reads must follow the record's field order exactly; swapping any two lines
                // shifts every later field.
                ver.platform = ByteConvertUtils.uint32ToLong(br.readInt())
                ver.algorithm = ByteConvertUtils.uint32ToLong(br.readInt())
                val modelVer = AiLibVersion()
                modelVer.major = br.readInt()
                modelVer.minor = br.readInt()
                modelVer.patch = br.readInt()
                ver.model_ver = modelVer
                val svcVer = AiLibVersion()
                svcVer.major = br.readInt()
                svcVer.minor = br.readInt()
                svcVer.patch = br.readInt()
                ver.svc_ver = svcVer
                ret.version = ver
                ret.sample_rate = br.readFloat()
                ret.img_w = ByteConvertUtils.uint32ToLong(br.readInt())
                ret.img_h = ByteConvertUtils.uint32ToLong(br.readInt())
                ret.img_pitch = ByteConvertUtils.uint32ToLong(br.readInt())
                ret.auto_clip_data_storage = br.readInt()
                ret.fps = ByteConvertUtils.uint32ToLong(br.readInt())
                ret.seq_diff = ByteConvertUtils.uint32ToLong(br.readInt())
                ret.pts_diff = ByteConvertUtils.uint32ToLong(br.readInt())
                ret.total_frame = ByteConvertUtils.uint32ToLong(br.readInt())
            }
            return ret
        }
    }
}

/*
 * Loads Ape-i tracking data from a protobuf file and converts it into Kotlin Track and TrackView
 * lists, grouped by ratio. One constructor parses the whole message. The other streams the file
 * tag by tag and keeps only the ratios entries whose ratio matches. All lookups read the held
 * message, and clear() drops that message.
 */
package com.melsatra.inskmp.editsdk.bmg.apei

import com.melsatra.arvbmg.apei.proto.ApeiOneShotResultOuterClass
import com.google.protobuf.CodedInputStream
import java.io.FileInputStream
import java.io.IOException

/**
 * Ape-i渲染需要的跟踪数据
 */
public class ApeiOneShotResult {

    public var apeiOneShotResult: ApeiOneShotResultOuterClass.ApeiOneShotResult? = null

    private companion object {
        /**
         * The low three bits of a protobuf tag hold the wire type, and type 2 marks
         * length-delimited data such as embedded messages; field number 1 is used only if the
         * descriptor has no ratios field.
         */
        private const val PROTOBUF_WIRETYPE_BITS = 3
        private const val PROTOBUF_LENGTH_DELIMITED_WIRETYPE = 2
        private const val DEFAULT_RATIOS_FIELD_NUMBER = 1
    }

    @Throws(IOException::class)
    public constructor(filePath: String) {
        FileInputStream(filePath).use { inputStream ->
            apeiOneShotResult = ApeiOneShotResultOuterClass.ApeiOneShotResult.parseFrom(inputStream)
        }
    }

    @Throws(IOException::class)
    public constructor(filePath: String, ratio: Int) {
        apeiOneShotResult = parseSingleRatio(filePath, ratio)
    }

    @Throws(IOException::class)
    private fun parseSingleRatio(filePath: String, targetRatio: Int): ApeiOneShotResultOuterClass.ApeiOneShotResult {
        val builder = ApeiOneShotResultOuterClass.ApeiOneShotResult.newBuilder()
        // With field number 1, the expected tag is (1 shl 3) or 2 = 10.
        val ratiosFieldTag = resolveRatiosFieldTag()
        FileInputStream(filePath).use { inputStream ->
            val codedInputStream = CodedInputStream.newInstance(inputStream)
            while (true) {
                val tag = codedInputStream.readTag()
                if (tag == 0) {
                    break
                }
                if (tag == ratiosFieldTag) {
                    // Each ratios entry is parsed from its own bytes, and every entry with the
                    // target ratio is kept, duplicates included.
                    val ratioItem = ApeiOneShotResultOuterClass.ApeiOneShotRatio.parseFrom(codedInputStream.readBytes())
                    if (ratioItem.ratio == targetRatio) {
                        builder.addRatios(ratioItem)
                    }
                } else {
                    // All other fields are skipped, so the built message holds only the selected
                    // ratios.
                    codedInputStream.skipField(tag)
                }
            }
        }
        return builder.build()
    }

    private fun resolveRatiosFieldTag(): Int {
        val fieldNumber = ApeiOneShotResultOuterClass.ApeiOneShotResult.getDescriptor().findFieldByName("ratios")
            ?.number
            ?: DEFAULT_RATIOS_FIELD_NUMBER
        return (fieldNumber shl PROTOBUF_WIRETYPE_BITS) or PROTOBUF_LENGTH_DELIMITED_WIRETYPE
    }

    /**
     * 获取所有比例及其轨迹数据
     */
    public fun getApeiOneShotRatioList(): List<ApeiOneShotRatio> {
        val result = apeiOneShotResult ?: return emptyList()
        // Each entry is looked up again by its ratio, so two entries sharing a ratio both yield
        // the first one.
        return result.ratiosList?.asSequence()?.mapNotNull {
            getApeiOneShotRatio(it.ratio)
        }?.toList() ?: emptyList()
    }



    /**
     * 获取当前文件包含的比例列表
     */
    public fun getRatioList(): List<Int> {
        val result = apeiOneShotResult ?: return emptyList()
        return result.ratiosList?.map { it.ratio } ?: emptyList()
    }

    /**
     * 获取指定比例的跟踪数据
     */
    public fun getApeiOneShotRatio(ratio: Int): ApeiOneShotRatio? {
        val result = apeiOneShotResult ?: return null
        // Only the first entry with this ratio is used.
        val apeiOneShotRatio = result.ratiosList?.firstOrNull {
            it.ratio == ratio
        }?: return null
        val trackList = (apeiOneShotRatio.tracksList ?: emptyList()).asSequence().map { track ->
            val trackViewList = (track.viewsList ?: emptyList()).asSequence().map { view ->
                TrackView(
                    frameId = view.frameId,
                    dataList = view.dataList
                )
            }.toList()
            Track(
                trackId = track.trackId,
                viewsList = trackViewList
            )
        }.toList()
        return ApeiOneShotRatio(
            ratio =  apeiOneShotRatio.ratio,
            trackList = trackList
        )
    }

    /**
     * 清理数据，释放内存
     */
    public fun clear() {
        // Afterwards the list getters return empty lists and getApeiOneShotRatio returns null.
        apeiOneShotResult = null
    }

}

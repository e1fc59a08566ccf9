/*
 * Holds an immutable proto3 message describing a cloud video: an optional cube map description, a
 * list of file item strings, an optional original video description and an optional trim flag.
 * Instances are made through Builder, either directly or with the build lambda helper, and
 * newBuilder copies a message back into a Builder so it can be edited. ADAPTER converts instances
 * to and from the protobuf wire format and produces redacted copies. Tags it does not recognize
 * are carried along as unknownFields.
 */
package insta360.cloud.message

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.checkElementsNotNull
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import okio.ByteString

/**
 * The constructor is private, so every instance comes from Builder.build or from ADAPTER's decode
 * and redact, which pass a builder in directly.
 */
class CloudVideoInfo private constructor(
    builder: Builder,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<CloudVideoInfo, CloudVideoInfo.Builder>(ADAPTER, unknownFields) {
    /**
     * With OMIT_IDENTITY, a null value is left out of the encoded output entirely.
     */
    @JvmField
    @field:WireField(
        tag = 1,
        adapter = "insta360.cloud.message.CubeMapInfo#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0
    )
    val cubeMapInfo: CubeMapInfo? = builder.cubeMapInfo

    @JvmField
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING_VALUE",
        label = WireField.Label.REPEATED,
        schemaIndex = 1
    )
    /**
     * The list is copied into an immutable list, so later changes to the builder's list do not
     * affect this message. Each element is written as its own tag 2 entry, wrapped as a string
     * value.
     */
    val fileItems: List<String?> = immutableCopyOf("fileItems", builder.fileItems)

    @JvmField
    @field:WireField(
        tag = 3,
        adapter = "insta360.cloud.message.OriginalVideoInfo#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 2
    )
    val originalVideoInfo: OriginalVideoInfo? = builder.originalVideoInfo

    /**
     * A boolean wrapper is used instead of a plain bool, so an absent value (null) stays distinct
     * from false after a round trip.
     */
    @JvmField
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL_VALUE",
        schemaIndex = 3
    )
    val trim: Boolean? = builder.trim

    override fun newBuilder(): Builder {
        val builder = Builder()
        builder.cubeMapInfo = cubeMapInfo
        builder.fileItems = fileItems
        builder.originalVideoInfo = originalVideoInfo
        builder.trim = trim
        // Unknown fields are copied too, so rebuilding an unchanged message gives one equal to the
        // original.
        builder.addUnknownFields(unknownFields)
        return builder
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CloudVideoInfo) return false
        if (unknownFields != other.unknownFields) return false
        if (cubeMapInfo != other.cubeMapInfo) return false
        if (fileItems != other.fileItems) return false
        if (originalVideoInfo != other.originalVideoInfo) return false
        if (trim != other.trim) return false
        return true
    }

    override fun hashCode(): Int {
        // A cached value of 0 means the hash has not been computed yet. If the computed hash is
        // itself 0, it is recomputed on every call, with the same result.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // A null field hashes to 0, through Kotlin's nullable hashCode.
            result = result * 37 + cubeMapInfo.hashCode()
            result = result * 37 + fileItems.hashCode()
            result = result * 37 + originalVideoInfo.hashCode()
            result = result * 37 + trim.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        cubeMapInfo?.also { result += """cubeMapInfo=$it""" }
        // An empty list is left out, like the null fields, so a default message prints as
        // CloudVideoInfo{}.
        if (fileItems.isNotEmpty()) {
            result += """fileItems=$fileItems"""
        }
        originalVideoInfo?.also { result += """originalVideoInfo=$it""" }
        trim?.also { result += """trim=$it""" }
        return result.joinToString(
            prefix = "CloudVideoInfo{",
            separator = ", ",
            postfix = "}"
        )
    }

    class Builder : Message.Builder<CloudVideoInfo, Builder>() {
        @JvmField
        var cubeMapInfo: CubeMapInfo? = null

        @JvmField
        var fileItems: List<String?> = emptyList()

        @JvmField
        var originalVideoInfo: OriginalVideoInfo? = null

        @JvmField
        var trim: Boolean? = null

        /**
         * @param cubeMapInfo cube图像的描述信息
         */
        fun cubeMapInfo(cubeMapInfo: CubeMapInfo?): Builder {
            this.cubeMapInfo = cubeMapInfo
            return this
        }

        fun fileItems(fileItems: List<String?>): Builder {
            // Throws if any element is null, even though the list type allows nullable elements.
            checkElementsNotNull(fileItems)
            this.fileItems = fileItems
            return this
        }

        /**
         * @param originalVideoInfo 原视频的描述信息
         */
        fun originalVideoInfo(originalVideoInfo: OriginalVideoInfo?): Builder {
            this.originalVideoInfo = originalVideoInfo
            return this
        }

        fun trim(trim: Boolean?): Builder {
            this.trim = trim
            return this
        }

        override fun build(): CloudVideoInfo {
            return CloudVideoInfo(this, buildUnknownFields())
        }
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CloudVideoInfo> = object :
            ProtoAdapter<CloudVideoInfo>(
                FieldEncoding.LENGTH_DELIMITED,
                CloudVideoInfo::class,
                "type.googleapis.com/insta360.cloud.message.CloudVideoInfo",
                Syntax.PROTO_3,
                null,
                "ins_cloud_proxy_info.proto"
            ) {
            // Must match the bytes that encode writes. Fields that are null, or an empty list, add
            // nothing to the size.
            override fun encodedSize(value: CloudVideoInfo): Int {
                var size = value.unknownFields.size
                size += CubeMapInfo.ADAPTER.encodedSizeWithTag(1, value.cubeMapInfo)
                size += STRING_VALUE.asRepeated().encodedSizeWithTag(2, value.fileItems)
                size += OriginalVideoInfo.ADAPTER.encodedSizeWithTag(3, value.originalVideoInfo)
                size += BOOL_VALUE.encodedSizeWithTag(4, value.trim)
                return size
            }

            override fun encode(writer: ProtoWriter, value: CloudVideoInfo) {
                CubeMapInfo.ADAPTER.encodeWithTag(writer, 1, value.cubeMapInfo)
                STRING_VALUE.asRepeated().encodeWithTag(writer, 2, value.fileItems)
                OriginalVideoInfo.ADAPTER.encodeWithTag(writer, 3, value.originalVideoInfo)
                BOOL_VALUE.encodeWithTag(writer, 4, value.trim)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its output from the end backward. Writing unknown fields
            // first and then tags in descending order therefore gives the same byte layout as the
            // forward encode.
            override fun encode(writer: ReverseProtoWriter, value: CloudVideoInfo) {
                writer.writeBytes(value.unknownFields)
                BOOL_VALUE.encodeWithTag(writer, 4, value.trim)
                OriginalVideoInfo.ADAPTER.encodeWithTag(writer, 3, value.originalVideoInfo)
                STRING_VALUE.asRepeated().encodeWithTag(writer, 2, value.fileItems)
                CubeMapInfo.ADAPTER.encodeWithTag(writer, 1, value.cubeMapInfo)
            }

            override fun decode(reader: ProtoReader): CloudVideoInfo {
                val builder = Builder()
                // Repeated tag 2 entries are gathered here in arrival order and handed to the
                // builder once, at the end.
                val fileItems = mutableListOf<String?>()
                // Unrecognized tags are kept as raw bytes and returned here as unknownFields, so
                // they survive re-encoding.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // If tag 1, 3 or 4 appears more than once, the last occurrence wins,
                        // because each call replaces the builder's value.
                        1 -> builder.cubeMapInfo(CubeMapInfo.ADAPTER.decode(reader))
                        2 -> fileItems.add(STRING_VALUE.decode(reader))
                        3 -> builder.originalVideoInfo(OriginalVideoInfo.ADAPTER.decode(reader))
                        4 -> builder.trim(BOOL_VALUE.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                return CloudVideoInfo(builder.fileItems(fileItems), unknownFields)
            }

            // Redacts each nested message and each string element, and drops all unknown fields.
            // The builder goes straight to the constructor with an empty ByteString, so any
            // unknown fields it holds are ignored.
            override fun redact(value: CloudVideoInfo): CloudVideoInfo =
                CloudVideoInfo(
                    value.newBuilder()
                        .cubeMapInfo(value.cubeMapInfo?.let(CubeMapInfo.ADAPTER::redact))
                        .fileItems(value.fileItems.redactElements(STRING_VALUE))
                        .originalVideoInfo(value.originalVideoInfo?.let(OriginalVideoInfo.ADAPTER::redact))
                        .trim(value.trim?.let(BOOL_VALUE::redact)),
                    ByteString.EMPTY
                )
        }

        private const val serialVersionUID: Long = 0L

        /**
         * Runs the lambda on a fresh Builder and returns the built message.
         */
        fun build(body: Builder.() -> Unit): CloudVideoInfo {
            val builder = Builder()
            builder.body()
            return builder.build()
        }
    }
}

/*
 * Holds four optional 32-bit integers (cubeWidthExtend, panoWidth, projectionType, width) as an
 * immutable protobuf message. You create it through the nested Builder or the companion build
 * block. Each field uses the Int32Value wrapper adapter, so null means the field is absent, which
 * is not the same as zero. ADAPTER decodes bytes by filling a Builder tag by tag, and encodes by
 * writing each non-null field under tags 1 to 4. Tags it does not recognise are kept as unknown
 * fields and written back out, so a round trip through newBuilder and build keeps data this class
 * does not model.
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
import okio.ByteString

class CubeMapInfo : Message<CubeMapInfo, CubeMapInfo.Builder> {
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32_VALUE",
    schemaIndex = 0
  )
  /**
   * Tag 1. It is null when the field was missing from the wire; an explicit zero arrives as 0.
   */
  @JvmField
  val cubeWidthExtend: kotlin.Int?

  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT32_VALUE",
    schemaIndex = 1
  )
  @JvmField
  val panoWidth: kotlin.Int?

  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INT32_VALUE",
    schemaIndex = 2
  )
  @JvmField
  val projectionType: kotlin.Int?

  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#INT32_VALUE",
    schemaIndex = 3
  )
  @JvmField
  val width: kotlin.Int?

  private constructor(
    builder: Builder,
    unknownFields: ByteString = ByteString.EMPTY
  ) : super(ADAPTER, unknownFields) {
    // Values are copied out of the builder, so later changes to that builder leave this message
    // unchanged.
    this.cubeWidthExtend = builder.cubeWidthExtend
    this.panoWidth = builder.panoWidth
    this.projectionType = builder.projectionType
    this.width = builder.width
  }

  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.cubeWidthExtend = cubeWidthExtend
    builder.panoWidth = panoWidth
    builder.projectionType = projectionType
    builder.width = width
    // Unknown fields are carried over, so a rebuilt message still writes out the unrecognised tags
    // it was decoded with.
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CubeMapInfo) return false
    // Unknown fields take part in equality, so two messages with the same four values but
    // different unrecognised bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (cubeWidthExtend != other.cubeWidthExtend) return false
    if (panoWidth != other.panoWidth) return false
    if (projectionType != other.projectionType) return false
    if (width != other.width) return false
    return true
  }

  override fun hashCode(): Int {
    // The hashCode property caches the result, and 0 means not yet computed. A message whose real
    // hash is 0 therefore recomputes it on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies by 37 and then adds the next field's hash, with null counting as 0.
      // Swapping two field values therefore usually changes the result.
      result = result * 37 + (cubeWidthExtend?.hashCode() ?: 0)
      result = result * 37 + (panoWidth?.hashCode() ?: 0)
      result = result * 37 + (projectionType?.hashCode() ?: 0)
      result = result * 37 + (width?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Null fields are left out. For example, a message with only width = 1024 prints as
    // CubeMapInfo{width=1024}.
    if (cubeWidthExtend != null) result += """cubeWidthExtend=$cubeWidthExtend"""
    if (panoWidth != null) result += """panoWidth=$panoWidth"""
    if (projectionType != null) result += """projectionType=$projectionType"""
    if (width != null) result += """width=$width"""
    return result.joinToString(prefix = "CubeMapInfo{", separator = ", ", postfix = "}")
  }

  class Builder : Message.Builder<CubeMapInfo, Builder>() {
    @JvmField
    var cubeWidthExtend: kotlin.Int? = null

    @JvmField
    var panoWidth: kotlin.Int? = null

    @JvmField
    var projectionType: kotlin.Int? = null

    @JvmField
    var width: kotlin.Int? = null

    fun cubeWidthExtend(cubeWidthExtend: kotlin.Int?): Builder {
      this.cubeWidthExtend = cubeWidthExtend
      return this
    }

    fun panoWidth(panoWidth: kotlin.Int?): Builder {
      this.panoWidth = panoWidth
      return this
    }

    fun projectionType(projectionType: kotlin.Int?): Builder {
      this.projectionType = projectionType
      return this
    }

    fun width(width: kotlin.Int?): Builder {
      this.width = width
      return this
    }

    /**
     * buildUnknownFields supplies whatever was added through addUnknownFields, such as the bytes
     * newBuilder copies over.
     */
    override fun build(): CubeMapInfo = CubeMapInfo(this, buildUnknownFields())
  }

  companion object {
    private const val serialVersionUID: kotlin.Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<CubeMapInfo> = object : ProtoAdapter<CubeMapInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      CubeMapInfo::class, 
      "type.googleapis.com/insta360.cloud.message.CubeMapInfo", 
      Syntax.PROTO_3, 
      null, 
      "ins_cloud_proxy_info.proto"
    ) {
      override fun encodedSize(`value`: CubeMapInfo): Int {
        var size = value.unknownFields.size
        // This sums the tagged wrapper size of each non-null field plus the raw unknown bytes. It
        // must match exactly what encode writes.
        if (value.cubeWidthExtend != null) size += ProtoAdapter.INT32_VALUE.encodedSizeWithTag(1, value.cubeWidthExtend)
        if (value.panoWidth != null) size += ProtoAdapter.INT32_VALUE.encodedSizeWithTag(2, value.panoWidth)
        if (value.projectionType != null) size += ProtoAdapter.INT32_VALUE.encodedSizeWithTag(3, value.projectionType)
        if (value.width != null) size += ProtoAdapter.INT32_VALUE.encodedSizeWithTag(4, value.width)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: CubeMapInfo) {
        if (value.cubeWidthExtend != null) ProtoAdapter.INT32_VALUE.encodeWithTag(writer, 1, value.cubeWidthExtend)
        if (value.panoWidth != null) ProtoAdapter.INT32_VALUE.encodeWithTag(writer, 2, value.panoWidth)
        if (value.projectionType != null) ProtoAdapter.INT32_VALUE.encodeWithTag(writer, 3, value.projectionType)
        if (value.width != null) ProtoAdapter.INT32_VALUE.encodeWithTag(writer, 4, value.width)
        // Unknown bytes are appended after the known fields, unchanged.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: CubeMapInfo) {
        // The reverse writer fills its buffer from the end. Writing unknown fields first and then
        // tags 4 down to 1 gives the same byte order as the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.width != null) ProtoAdapter.INT32_VALUE.encodeWithTag(writer, 4, value.width)
        if (value.projectionType != null) ProtoAdapter.INT32_VALUE.encodeWithTag(writer, 3, value.projectionType)
        if (value.panoWidth != null) ProtoAdapter.INT32_VALUE.encodeWithTag(writer, 2, value.panoWidth)
        if (value.cubeWidthExtend != null) ProtoAdapter.INT32_VALUE.encodeWithTag(writer, 1, value.cubeWidthExtend)
      }

      override fun decode(reader: ProtoReader): CubeMapInfo {
        val builder = Builder()
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message
          if (tag == -1) break
          when (tag) {
            // If a tag appears more than once, each occurrence overwrites the builder value, so
            // the last one wins.
            1 -> builder.cubeWidthExtend(ProtoAdapter.INT32_VALUE.decode(reader))
            2 -> builder.panoWidth(ProtoAdapter.INT32_VALUE.decode(reader))
            3 -> builder.projectionType(ProtoAdapter.INT32_VALUE.decode(reader))
            4 -> builder.width(ProtoAdapter.INT32_VALUE.decode(reader))
            else -> reader.readUnknownField(tag) 
          }
        }
        // Tags passed to readUnknownField are collected here and attached to the decoded message.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return CubeMapInfo(builder, unknownFields)
      }

      // Each non-null value goes through INT32_VALUE.redact, and null values stay null.
      override fun redact(`value`: CubeMapInfo): CubeMapInfo {
        val builder = value.newBuilder()
          .cubeWidthExtend(value.cubeWidthExtend?.let { INT32_VALUE.redact(it) })
          .panoWidth(value.panoWidth?.let { INT32_VALUE.redact(it) })
          .projectionType(value.projectionType?.let { INT32_VALUE.redact(it) })
          .width(value.width?.let { INT32_VALUE.redact(it) })
        // The redacted copy drops all unknown fields.
        return CubeMapInfo(builder, ByteString.EMPTY)
      }
    }

    /**
     * Runs the block on a fresh Builder and then builds it. For example, CubeMapInfo.build { width
     * = 1024 } yields a message with only width set.
     */
    fun build(body: Builder.() -> Unit): CubeMapInfo {
      val builder = Builder()
      builder.body()
      return builder.build()
    }
  }
}

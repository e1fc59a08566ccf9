/*
 * Holds metadata about a media file (bitrate, size in pixels, rotation, codec name, duration,
 * frame rate, byte size and several flags) as an immutable protobuf message built on Wire.
 * Instances come from Builder, the companion build block or ADAPTER.decode. The private
 * constructor reads each builder field once, so a message never changes after creation. ADAPTER
 * converts messages to bytes and back. Every field uses a protobuf wrapper adapter, so null means
 * the field is absent on the wire, which is distinct from zero or false. Tags this class does not
 * know are kept in unknownFields and survive a decode-then-encode round trip.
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

/**
 * The constructor is private, so callers must go through Builder, the companion build block or
 * ADAPTER. unknownFields defaults to empty when a message is built locally rather than decoded.
 */
class OriginalVideoInfo private constructor(builder: Builder, unknownFields: ByteString = ByteString.EMPTY) : Message<OriginalVideoInfo, OriginalVideoInfo.Builder>(ADAPTER, unknownFields) {
  @field:WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE_VALUE",
      schemaIndex = 0
  )
  /**
   * The tag in each annotation must match the number used for the same field in every ADAPTER
   * method. Otherwise reflection-driven tooling and the codec below would read different fields.
   */
  val bitrate: Double? = builder.bitrate

  @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL_VALUE",
      schemaIndex = 1
  )
  val hasAudio: Boolean? = builder.hasAudio

  @field:WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32_VALUE",
      schemaIndex = 2
  )
  val height: Int? = builder.height

  @field:WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL_VALUE",
      schemaIndex = 3
  )
  val isFileDualStream: Boolean? = builder.isFileDualStream

  @field:WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL_VALUE",
      schemaIndex = 4
  )
  val isPanoramaFormat: Boolean? = builder.isPanoramaFormat

  @field:WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL_VALUE",
      schemaIndex = 5
  )
  val isVideo: Boolean? = builder.isVideo

  @field:WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#INT32_VALUE",
      schemaIndex = 6
  )
  val planeRotationDegree: Int? = builder.planeRotationDegree

  @field:WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#STRING_VALUE",
      schemaIndex = 7
  )
  val videoCodecName: String? = builder.videoCodecName

  @field:WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE_VALUE",
      schemaIndex = 8
  )
  val videoDurationMs: Double? = builder.videoDurationMs

  @field:WireField(
      tag = 10,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE_VALUE",
      schemaIndex = 9
  )
  val videoFramerate: Double? = builder.videoFramerate

  @field:WireField(
      tag = 11,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE_VALUE",
      schemaIndex = 10
  )
  val videoRotate: Double? = builder.videoRotate

  @field:WireField(
      tag = 12,
      adapter = "com.squareup.wire.ProtoAdapter#INT32_VALUE",
      schemaIndex = 11
  )
  val width: Int? = builder.width

  @field:WireField(
      tag = 13,
      adapter = "com.squareup.wire.ProtoAdapter#INT64_VALUE",
      schemaIndex = 12
  )
  /**
   * This is the only 64-bit integer field, so sizes beyond the Int range are kept intact.
   */
  val fileSize: Long? = builder.fileSize

  /**
   * Copies every field and the unknown fields into a fresh Builder. A caller can then change a few
   * values and build a new message without touching this one.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.bitrate = bitrate
    builder.hasAudio = hasAudio
    builder.height = height
    builder.isFileDualStream = isFileDualStream
    builder.isPanoramaFormat = isPanoramaFormat
    builder.isVideo = isVideo
    builder.planeRotationDegree = planeRotationDegree
    builder.videoCodecName = videoCodecName
    builder.videoDurationMs = videoDurationMs
    builder.videoFramerate = videoFramerate
    builder.videoRotate = videoRotate
    builder.width = width
    builder.fileSize = fileSize
    // Without this line, fields from a newer schema that were kept on decode would be lost when a
    // message is copied and rebuilt.
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Two messages are equal only when every field matches, null included, and their unknown fields
   * match byte for byte. Messages with the same known fields but different unrecognised tags are
   * not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OriginalVideoInfo) return false
    // Unknown fields are compared first because the ByteString comparison settles the common case
    // of two messages decoded from different sources.
    if (unknownFields != other.unknownFields) return false
    if (bitrate != other.bitrate) return false
    if (hasAudio != other.hasAudio) return false
    if (height != other.height) return false
    if (isFileDualStream != other.isFileDualStream) return false
    if (isPanoramaFormat != other.isPanoramaFormat) return false
    if (isVideo != other.isVideo) return false
    if (planeRotationDegree != other.planeRotationDegree) return false
    if (videoCodecName != other.videoCodecName) return false
    if (videoDurationMs != other.videoDurationMs) return false
    if (videoFramerate != other.videoFramerate) return false
    if (videoRotate != other.videoRotate) return false
    if (width != other.width) return false
    if (fileSize != other.fileSize) return false
    return true
  }

  /**
   * The hash mixes the unknown fields and then each field in tag order with the multiplier 37,
   * using 0 for a null field. For example, with hash h for the unknown fields, bitrate null and
   * hasAudio true, the first steps give h*37+0, then (h*37)*37 plus the hash of true.
   */
  override fun hashCode(): Int {
    // hashCode is a cache field inherited from Message, and 0 means it has not been computed yet.
    // A message whose real hash is 0 is therefore recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (bitrate?.hashCode() ?: 0)
      result = result * 37 + (hasAudio?.hashCode() ?: 0)
      result = result * 37 + (height?.hashCode() ?: 0)
      result = result * 37 + (isFileDualStream?.hashCode() ?: 0)
      result = result * 37 + (isPanoramaFormat?.hashCode() ?: 0)
      result = result * 37 + (isVideo?.hashCode() ?: 0)
      result = result * 37 + (planeRotationDegree?.hashCode() ?: 0)
      result = result * 37 + (videoCodecName?.hashCode() ?: 0)
      result = result * 37 + (videoDurationMs?.hashCode() ?: 0)
      result = result * 37 + (videoFramerate?.hashCode() ?: 0)
      result = result * 37 + (videoRotate?.hashCode() ?: 0)
      result = result * 37 + (width?.hashCode() ?: 0)
      result = result * 37 + (fileSize?.hashCode() ?: 0)
      // Caching is valid only because every property is a val, so the inputs can never change
      // after construction.
      hashCode = result
    }
    return result
  }

  /**
   * Only non-null fields are listed. A message with every field null prints as
   * OriginalVideoInfo{}, and unknown fields are never printed.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (bitrate != null) result += """bitrate=$bitrate"""
    if (hasAudio != null) result += """hasAudio=$hasAudio"""
    if (height != null) result += """height=$height"""
    if (isFileDualStream != null) result += """isFileDualStream=$isFileDualStream"""
    if (isPanoramaFormat != null) result += """isPanoramaFormat=$isPanoramaFormat"""
    if (isVideo != null) result += """isVideo=$isVideo"""
    if (planeRotationDegree != null) result += """planeRotationDegree=$planeRotationDegree"""
    if (videoCodecName != null) result += """videoCodecName=$videoCodecName"""
    if (videoDurationMs != null) result += """videoDurationMs=$videoDurationMs"""
    if (videoFramerate != null) result += """videoFramerate=$videoFramerate"""
    if (videoRotate != null) result += """videoRotate=$videoRotate"""
    if (width != null) result += """width=$width"""
    if (fileSize != null) result += """fileSize=$fileSize"""
    // Fields appear in tag order, separated by a comma and a space.
    return result.joinToString(prefix = "OriginalVideoInfo{", separator = ", ", postfix = "}")
  }

  /**
   * A mutable staging area that decode, newBuilder and callers fill in. Each setter overwrites the
   * previous value and returns the same Builder, so calls can be chained.
   */
  class Builder : Message.Builder<OriginalVideoInfo, Builder>() {
    @JvmField
    var bitrate: Double? = null

    @JvmField
    var hasAudio: Boolean? = null

    @JvmField
    var height: Int? = null

    @JvmField
    var isFileDualStream: Boolean? = null

    @JvmField
    var isPanoramaFormat: Boolean? = null

    @JvmField
    var isVideo: Boolean? = null

    @JvmField
    var planeRotationDegree: Int? = null

    @JvmField
    var videoCodecName: String? = null

    @JvmField
    var videoDurationMs: Double? = null

    @JvmField
    var videoFramerate: Double? = null

    @JvmField
    var videoRotate: Double? = null

    @JvmField
    var width: Int? = null

    @JvmField
    var fileSize: Long? = null

    fun bitrate(bitrate: Double?): Builder {
      this.bitrate = bitrate
      return this
    }

    fun hasAudio(hasAudio: Boolean?): Builder {
      this.hasAudio = hasAudio
      return this
    }

    fun height(height: Int?): Builder {
      this.height = height
      return this
    }

    fun isFileDualStream(isFileDualStream: Boolean?): Builder {
      this.isFileDualStream = isFileDualStream
      return this
    }

    fun isPanoramaFormat(isPanoramaFormat: Boolean?): Builder {
      this.isPanoramaFormat = isPanoramaFormat
      return this
    }

    fun isVideo(isVideo: Boolean?): Builder {
      this.isVideo = isVideo
      return this
    }

    fun planeRotationDegree(planeRotationDegree: Int?): Builder {
      this.planeRotationDegree = planeRotationDegree
      return this
    }

    fun videoCodecName(videoCodecName: String?): Builder {
      this.videoCodecName = videoCodecName
      return this
    }

    fun videoDurationMs(videoDurationMs: Double?): Builder {
      this.videoDurationMs = videoDurationMs
      return this
    }

    fun videoFramerate(videoFramerate: Double?): Builder {
      this.videoFramerate = videoFramerate
      return this
    }

    fun videoRotate(videoRotate: Double?): Builder {
      this.videoRotate = videoRotate
      return this
    }

    fun width(width: Int?): Builder {
      this.width = width
      return this
    }

    fun fileSize(fileSize: Long?): Builder {
      this.fileSize = fileSize
      return this
    }

    /**
     * buildUnknownFields gathers anything added through addUnknownFields, such as the bytes
     * newBuilder copied, and attaches it to the new message.
     */
    override fun build(): OriginalVideoInfo = OriginalVideoInfo(this, buildUnknownFields())
  }

  companion object {
    /**
     * A single shared codec for this type. LENGTH_DELIMITED means an enclosing message writes it
     * as a length prefix followed by its bytes. The type URL, proto3 syntax and source file name
     * are registered with the adapter as metadata.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<OriginalVideoInfo> = object : ProtoAdapter<OriginalVideoInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      OriginalVideoInfo::class, 
      "type.googleapis.com/insta360.cloud.message.OriginalVideoInfo", 
      Syntax.PROTO_3, 
      null, 
      "ins_cloud_proxy_info.proto"
    ) {
      // This must equal the number of bytes encode produces, because writers use it for the length
      // prefix when this message is nested. A field added to encode but not here would corrupt the
      // framing of everything after it.
      override fun encodedSize(`value`: OriginalVideoInfo): Int {
        // Starts from the raw size of the preserved unknown fields, which encode writes verbatim
        // after the known fields.
        var size = value.unknownFields.size
        size += ProtoAdapter.DOUBLE_VALUE.encodedSizeWithTag(1, value.bitrate)
        size += ProtoAdapter.BOOL_VALUE.encodedSizeWithTag(2, value.hasAudio)
        size += ProtoAdapter.INT32_VALUE.encodedSizeWithTag(3, value.height)
        size += ProtoAdapter.BOOL_VALUE.encodedSizeWithTag(4, value.isFileDualStream)
        size += ProtoAdapter.BOOL_VALUE.encodedSizeWithTag(5, value.isPanoramaFormat)
        size += ProtoAdapter.BOOL_VALUE.encodedSizeWithTag(6, value.isVideo)
        size += ProtoAdapter.INT32_VALUE.encodedSizeWithTag(7, value.planeRotationDegree)
        size += ProtoAdapter.STRING_VALUE.encodedSizeWithTag(8, value.videoCodecName)
        size += ProtoAdapter.DOUBLE_VALUE.encodedSizeWithTag(9, value.videoDurationMs)
        size += ProtoAdapter.DOUBLE_VALUE.encodedSizeWithTag(10, value.videoFramerate)
        size += ProtoAdapter.DOUBLE_VALUE.encodedSizeWithTag(11, value.videoRotate)
        size += ProtoAdapter.INT32_VALUE.encodedSizeWithTag(12, value.width)
        size += ProtoAdapter.INT64_VALUE.encodedSizeWithTag(13, value.fileSize)
        return size
      }

      // Writes the fields in ascending tag order. A null field writes nothing, so an all-null
      // message with no unknown fields encodes to zero bytes.
      override fun encode(writer: ProtoWriter, `value`: OriginalVideoInfo) {
        ProtoAdapter.DOUBLE_VALUE.encodeWithTag(writer, 1, value.bitrate)
        ProtoAdapter.BOOL_VALUE.encodeWithTag(writer, 2, value.hasAudio)
        ProtoAdapter.INT32_VALUE.encodeWithTag(writer, 3, value.height)
        ProtoAdapter.BOOL_VALUE.encodeWithTag(writer, 4, value.isFileDualStream)
        ProtoAdapter.BOOL_VALUE.encodeWithTag(writer, 5, value.isPanoramaFormat)
        ProtoAdapter.BOOL_VALUE.encodeWithTag(writer, 6, value.isVideo)
        ProtoAdapter.INT32_VALUE.encodeWithTag(writer, 7, value.planeRotationDegree)
        ProtoAdapter.STRING_VALUE.encodeWithTag(writer, 8, value.videoCodecName)
        ProtoAdapter.DOUBLE_VALUE.encodeWithTag(writer, 9, value.videoDurationMs)
        ProtoAdapter.DOUBLE_VALUE.encodeWithTag(writer, 10, value.videoFramerate)
        ProtoAdapter.DOUBLE_VALUE.encodeWithTag(writer, 11, value.videoRotate)
        ProtoAdapter.INT32_VALUE.encodeWithTag(writer, 12, value.width)
        ProtoAdapter.INT64_VALUE.encodeWithTag(writer, 13, value.fileSize)
        // Unrecognised fields are written last, after every known field.
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter builds output from the end backwards. The calls run in the opposite
      // order so that the final bytes match the forward encode: tags 1 to 13, then the unknown
      // fields.
      override fun encode(writer: ReverseProtoWriter, `value`: OriginalVideoInfo) {
        // This is written first because it must end up last in the output.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.INT64_VALUE.encodeWithTag(writer, 13, value.fileSize)
        ProtoAdapter.INT32_VALUE.encodeWithTag(writer, 12, value.width)
        ProtoAdapter.DOUBLE_VALUE.encodeWithTag(writer, 11, value.videoRotate)
        ProtoAdapter.DOUBLE_VALUE.encodeWithTag(writer, 10, value.videoFramerate)
        ProtoAdapter.DOUBLE_VALUE.encodeWithTag(writer, 9, value.videoDurationMs)
        ProtoAdapter.STRING_VALUE.encodeWithTag(writer, 8, value.videoCodecName)
        ProtoAdapter.INT32_VALUE.encodeWithTag(writer, 7, value.planeRotationDegree)
        ProtoAdapter.BOOL_VALUE.encodeWithTag(writer, 6, value.isVideo)
        ProtoAdapter.BOOL_VALUE.encodeWithTag(writer, 5, value.isPanoramaFormat)
        ProtoAdapter.BOOL_VALUE.encodeWithTag(writer, 4, value.isFileDualStream)
        ProtoAdapter.INT32_VALUE.encodeWithTag(writer, 3, value.height)
        ProtoAdapter.BOOL_VALUE.encodeWithTag(writer, 2, value.hasAudio)
        ProtoAdapter.DOUBLE_VALUE.encodeWithTag(writer, 1, value.bitrate)
      }

      // Starts from an empty Builder, so any tag missing from the input stays null.
      override fun decode(reader: ProtoReader): OriginalVideoInfo {
        val builder = Builder()
        // The token marks where this message's bytes end. nextTag then reports -1 at that boundary
        // rather than reading into the enclosing message.
        val token = reader.beginMessage()
        // Loops until nextTag returns -1. If a tag appears more than once, the later value
        // overwrites the earlier one through the setter.
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            // Each wrapper adapter reads a nested length-delimited value and yields the unwrapped
            // Kotlin value for the builder.
            1 -> builder.bitrate(ProtoAdapter.DOUBLE_VALUE.decode(reader))
            2 -> builder.hasAudio(ProtoAdapter.BOOL_VALUE.decode(reader))
            3 -> builder.height(ProtoAdapter.INT32_VALUE.decode(reader))
            4 -> builder.isFileDualStream(ProtoAdapter.BOOL_VALUE.decode(reader))
            5 -> builder.isPanoramaFormat(ProtoAdapter.BOOL_VALUE.decode(reader))
            6 -> builder.isVideo(ProtoAdapter.BOOL_VALUE.decode(reader))
            7 -> builder.planeRotationDegree(ProtoAdapter.INT32_VALUE.decode(reader))
            8 -> builder.videoCodecName(ProtoAdapter.STRING_VALUE.decode(reader))
            9 -> builder.videoDurationMs(ProtoAdapter.DOUBLE_VALUE.decode(reader))
            10 -> builder.videoFramerate(ProtoAdapter.DOUBLE_VALUE.decode(reader))
            11 -> builder.videoRotate(ProtoAdapter.DOUBLE_VALUE.decode(reader))
            12 -> builder.width(ProtoAdapter.INT32_VALUE.decode(reader))
            // Any tag not listed here is handed to readUnknownField, which keeps its bytes instead
            // of failing, so newer senders can add fields.
            13 -> builder.fileSize(ProtoAdapter.INT64_VALUE.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        // The unknown bytes collected since beginMessage become this message's unknownFields and
        // are re-emitted by both encode methods.
        return OriginalVideoInfo(builder, reader.endMessageAndGetUnknownFields(token))
      }

      // Passes each non-null field through its own adapter's redact and leaves null fields null.
      // newBuilder copies the unknown fields, but they are discarded below.
      override fun redact(`value`: OriginalVideoInfo): OriginalVideoInfo {
        val builder = value.newBuilder()
          .bitrate(value.bitrate?.let { ProtoAdapter.DOUBLE_VALUE.redact(it) })
          .hasAudio(value.hasAudio?.let { ProtoAdapter.BOOL_VALUE.redact(it) })
          .height(value.height?.let { ProtoAdapter.INT32_VALUE.redact(it) })
          .isFileDualStream(value.isFileDualStream?.let { ProtoAdapter.BOOL_VALUE.redact(it) })
          .isPanoramaFormat(value.isPanoramaFormat?.let { ProtoAdapter.BOOL_VALUE.redact(it) })
          .isVideo(value.isVideo?.let { ProtoAdapter.BOOL_VALUE.redact(it) })
          .planeRotationDegree(value.planeRotationDegree?.let { ProtoAdapter.INT32_VALUE.redact(it) })
          .videoCodecName(value.videoCodecName?.let { ProtoAdapter.STRING_VALUE.redact(it) })
          .videoDurationMs(value.videoDurationMs?.let { ProtoAdapter.DOUBLE_VALUE.redact(it) })
          .videoFramerate(value.videoFramerate?.let { ProtoAdapter.DOUBLE_VALUE.redact(it) })
          .videoRotate(value.videoRotate?.let { ProtoAdapter.DOUBLE_VALUE.redact(it) })
          .width(value.width?.let { ProtoAdapter.INT32_VALUE.redact(it) })
          .fileSize(value.fileSize?.let { ProtoAdapter.INT64_VALUE.redact(it) })
        // Passing ByteString.EMPTY removes every unknown field from the result, regardless of what
        // the builder carried.
        return OriginalVideoInfo(builder, ByteString.EMPTY)
      }
    }

    /**
     * Message is serializable, and this fixed value keeps the serial form identifier constant for
     * this class.
     */
    private const val serialVersionUID: Long = 0L

    /**
     * Kotlin convenience builder: creates a Builder, runs the block on it to assign fields, then
     * calls build. For example, build { width = 1920; height = 1080 } produces a message with only
     * those two fields set.
     */
    inline fun build(block: Builder.() -> Unit): OriginalVideoInfo = Builder().apply(block).build()
  }
}

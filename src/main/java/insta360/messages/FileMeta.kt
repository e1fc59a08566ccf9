/*
 * Holds one protobuf message of five scalar and enum fields and converts it to and from the wire
 * format with the Wire library. Callers either construct it directly, use copy, or fill a Builder
 * and call build; the companion ADAPTER then sizes, encodes, decodes and redacts instances. Every
 * field uses proto3 rules: a field equal to its zero value or first enum constant is neither
 * written nor distinguishable from absent after decoding. Bytes for tags the adapter does not
 * know, and enum numbers outside the two nested enums, are carried in unknownFields so re-encoding
 * keeps them.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import com.squareup.wire.WireField
import okio.ByteString

/**
 * Instances are immutable; the constructor defaults are the same identity values that encode skips
 * and decode falls back to, so a default-constructed FileMeta encodes to zero bytes.
 */
class FileMeta(
  creation_time_ms: Long = 0L,
  duration_ms: Int = 0,
  sub_media_type: FileMeta.SubMediaType = FileMeta.SubMediaType.SUB_MEDIA_TYPE_VIDEO_NORMAL,
  file_category: FileMeta.FileCategory = FileMeta.FileCategory.FILE_CATEGORY_UNKNOW,
  file_scene_info_type: Int = 0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<FileMeta, FileMeta.Builder>(ADAPTER, unknownFields) {
  /**
   * Signed 64-bit varint under tag 1; a negative value is still written (only 0 is omitted) and
   * takes the full ten varint bytes on the wire.
   */
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "creationTimeMs",
    schemaIndex = 0,
  )
  @JvmField
  val creation_time_ms: Long = creation_time_ms

  /**
   * Unsigned 32-bit on the wire but held in a Kotlin Int, so wire values above 2147483647 read
   * back as negative numbers with the same bits.
   */
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "durationMs",
    schemaIndex = 1,
  )
  @JvmField
  val duration_ms: Int = duration_ms

  /**
   * Tag 3 is omitted whenever this is SUB_MEDIA_TYPE_VIDEO_NORMAL, because that constant has
   * number 0.
   */
  @field:WireField(
    tag = 3,
    adapter = "insta360.messages.FileMeta${'$'}SubMediaType#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "subMediaType",
    schemaIndex = 2,
  )
  @JvmField
  val sub_media_type: FileMeta.SubMediaType = sub_media_type

  /**
   * Tag 4 is omitted whenever this is FILE_CATEGORY_UNKNOW, the constant numbered 0.
   */
  @field:WireField(
    tag = 4,
    adapter = "insta360.messages.FileMeta${'$'}FileCategory#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "fileCategory",
    schemaIndex = 3,
  )
  @JvmField
  val file_category: FileMeta.FileCategory = file_category

  /**
   * Same unsigned-in-Int rule as duration_ms, under tag 5.
   */
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "fileSceneInfoType",
    schemaIndex = 4,
  )
  @JvmField
  val file_scene_info_type: Int = file_scene_info_type

  /**
   * Copies every field and the unknown bytes, so newBuilder().build() yields an instance equal to
   * this one.
   */
  override fun newBuilder(): Builder {
    val result = Builder()
    result.creation_time_ms = creation_time_ms
    result.duration_ms = duration_ms
    result.sub_media_type = sub_media_type
    result.file_category = file_category
    result.file_scene_info_type = file_scene_info_type
    result.addUnknownFields(unknownFields)
    return result
  }

  /**
   * Unknown fields take part in equality, so two messages with the same five fields differ if one
   * kept extra bytes from decoding.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is FileMeta) return false
    if (unknownFields != other.unknownFields) return false
    if (creation_time_ms != other.creation_time_ms) return false
    if (duration_ms != other.duration_ms) return false
    if (sub_media_type != other.sub_media_type) return false
    if (file_category != other.file_category) return false
    if (file_scene_info_type != other.file_scene_info_type) return false
    return true
  }

  /**
   * The hash is computed once and stored in the inherited hashCode field; a message whose real
   * hash is 0 is recomputed on every call because 0 also means not yet computed.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + creation_time_ms.hashCode()
      result = result * 37 + duration_ms.hashCode()
      result = result * 37 + sub_media_type.hashCode()
      result = result * 37 + file_category.hashCode()
      result = result * 37 + file_scene_info_type.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * Prints all five fields, including defaults, but never the unknown bytes.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """creation_time_ms=$creation_time_ms"""
    result += """duration_ms=$duration_ms"""
    result += """sub_media_type=$sub_media_type"""
    result += """file_category=$file_category"""
    result += """file_scene_info_type=$file_scene_info_type"""
    return result.joinToString(prefix = "FileMeta{", separator = ", ", postfix = "}")
  }

  /**
   * Any argument left out keeps this instance's value, unknownFields included.
   */
  fun copy(
    creation_time_ms: Long = this.creation_time_ms,
    duration_ms: Int = this.duration_ms,
    sub_media_type: FileMeta.SubMediaType = this.sub_media_type,
    file_category: FileMeta.FileCategory = this.file_category,
    file_scene_info_type: Int = this.file_scene_info_type,
    unknownFields: ByteString = this.unknownFields,
  ): FileMeta = FileMeta(creation_time_ms, duration_ms, sub_media_type, file_category,
      file_scene_info_type, unknownFields)

  /**
   * Mutable counterpart used by newBuilder and the companion build; fields start at the same
   * identity values as the constructor.
   */
  class Builder : Message.Builder<FileMeta, Builder>() {
    @JvmField
    var creation_time_ms: Long = 0L

    @JvmField
    var duration_ms: Int = 0

    @JvmField
    var sub_media_type: FileMeta.SubMediaType = FileMeta.SubMediaType.SUB_MEDIA_TYPE_VIDEO_NORMAL

    @JvmField
    var file_category: FileMeta.FileCategory = FileMeta.FileCategory.FILE_CATEGORY_UNKNOW

    @JvmField
    var file_scene_info_type: Int = 0

    fun creation_time_ms(creation_time_ms: Long): Builder = apply {
      this.creation_time_ms = creation_time_ms
    }

    fun duration_ms(duration_ms: Int): Builder = apply {
      this.duration_ms = duration_ms
    }

    fun sub_media_type(sub_media_type: FileMeta.SubMediaType): Builder = apply {
      this.sub_media_type = sub_media_type
    }

    fun file_category(file_category: FileMeta.FileCategory): Builder = apply {
      this.file_category = file_category
    }

    fun file_scene_info_type(file_scene_info_type: Int): Builder = apply {
      this.file_scene_info_type = file_scene_info_type
    }

    // Unknown fields added through addUnknownFields are collected here, so a builder taken from a
    // decoded message keeps them.
    override fun build(): FileMeta = FileMeta(
      creation_time_ms,
      duration_ms,
      sub_media_type,
      file_category,
      file_scene_info_type,
      buildUnknownFields()
    )
  }

  /**
   * Wire numbers run from 0 to 32 without gaps; value is the number written on the wire, not the
   * ordinal, although the two happen to match here.
   */
  enum class SubMediaType(
    override val value: Int,
  ) : WireEnum {
    SUB_MEDIA_TYPE_VIDEO_NORMAL(0),
    SUB_MEDIA_TYPE_VIDEO_BULLETTIME(1),
    SUB_MEDIA_TYPE_VIDEO_TIMELAPSE(2),
    SUB_MEDIA_TYPE_PHOTO_NORMAL(3),
    SUB_MEDIA_TYPE_PHOTO_HDR(4),
    SUB_MEDIA_TYPE_PHOTO_INTERVALSHOOTING(5),
    SUB_MEDIA_TYPE_VIDEO_HDR(6),
    SUB_MEDIA_TYPE_PHOTO_BURST(7),
    SUB_MEDIA_TYPE_VIDEO_STATIC_TIMELAPSE(8),
    SUB_MEDIA_TYPE_VIDEO_TIMESHIFT(9),
    SUB_MEDIA_TYPE_PHOTO_AEB_NIGHT_MODE(10),
    SUB_MEDIA_TYPE_VIDEO_SUPER_NORMAL(11),
    SUB_MEDIA_TYPE_VIDEO_LOOPRECORDING(12),
    SUB_MEDIA_TYPE_PHOTO_STARLAPSE(13),
    SUB_MEDIA_TYPE_PHOTO_PANO_MODE(14),
    SUB_MEDIA_TYPE_VIDEO_FPV(15),
    SUB_MEDIA_TYPE_VIDEO_MOVIE(16),
    SUB_MEDIA_TYPE_VIDEO_SLOWMOTION(17),
    SUB_MEDIA_TYPE_VIDEO_SELFIE(18),
    SUB_MEDIA_TYPE_PHOTO_PURESHOTPLUS(19),
    SUB_MEDIA_TYPE_VIDEO_PURE(20),
    SUB_MEDIA_TYPE_VIDEO_STARLAPSE(21),
    SUB_MEDIA_TYPE_PHOTO_STARTRAIL(22),
    SUB_MEDIA_TYPE_VIDEO_DASH_CAM(23),
    SUB_MEDIA_TYPE_VIDEO_VIR_PTZ(24),
    SUB_MEDIA_TYPE_VIDEO_ORDINARY(25),
    SUB_MEDIA_TYPE_PHOTO_ORDINARY(26),
    SUB_MEDIA_TYPE_VIDEO_IEV(27),
    SUB_MEDIA_TYPE_PHOTO_AEB(28),
    SUB_MEDIA_TYPE_LONG_EXP(29),
    SUB_MEDIA_TYPE_PHOTO_360_PANO(30),
    SUB_MEDIA_TYPE_PHOTO_SUPER_PANO(31),
    SUB_MEDIA_TYPE_PHOTO_GIMBAL_PANO_MODE(32),
    ;

    companion object {
      /**
       * The third argument names the constant treated as the zero value; unknown numbers make
       * decode throw EnumConstantNotFoundException, which the message decode catches.
       */
      @JvmField
      val ADAPTER: ProtoAdapter<SubMediaType> = object : EnumAdapter<SubMediaType>(
        SubMediaType::class,
        Syntax.PROTO_3,
        SubMediaType.SUB_MEDIA_TYPE_VIDEO_NORMAL
      ) {
        override fun fromValue(`value`: Int): SubMediaType? = SubMediaType.fromValue(value)
      }

      @JvmStatic
      fun fromValue(`value`: Int): SubMediaType? = when (value) {
        0 -> SUB_MEDIA_TYPE_VIDEO_NORMAL
        1 -> SUB_MEDIA_TYPE_VIDEO_BULLETTIME
        2 -> SUB_MEDIA_TYPE_VIDEO_TIMELAPSE
        3 -> SUB_MEDIA_TYPE_PHOTO_NORMAL
        4 -> SUB_MEDIA_TYPE_PHOTO_HDR
        5 -> SUB_MEDIA_TYPE_PHOTO_INTERVALSHOOTING
        6 -> SUB_MEDIA_TYPE_VIDEO_HDR
        7 -> SUB_MEDIA_TYPE_PHOTO_BURST
        8 -> SUB_MEDIA_TYPE_VIDEO_STATIC_TIMELAPSE
        9 -> SUB_MEDIA_TYPE_VIDEO_TIMESHIFT
        10 -> SUB_MEDIA_TYPE_PHOTO_AEB_NIGHT_MODE
        11 -> SUB_MEDIA_TYPE_VIDEO_SUPER_NORMAL
        12 -> SUB_MEDIA_TYPE_VIDEO_LOOPRECORDING
        13 -> SUB_MEDIA_TYPE_PHOTO_STARLAPSE
        14 -> SUB_MEDIA_TYPE_PHOTO_PANO_MODE
        15 -> SUB_MEDIA_TYPE_VIDEO_FPV
        16 -> SUB_MEDIA_TYPE_VIDEO_MOVIE
        17 -> SUB_MEDIA_TYPE_VIDEO_SLOWMOTION
        18 -> SUB_MEDIA_TYPE_VIDEO_SELFIE
        19 -> SUB_MEDIA_TYPE_PHOTO_PURESHOTPLUS
        20 -> SUB_MEDIA_TYPE_VIDEO_PURE
        21 -> SUB_MEDIA_TYPE_VIDEO_STARLAPSE
        22 -> SUB_MEDIA_TYPE_PHOTO_STARTRAIL
        23 -> SUB_MEDIA_TYPE_VIDEO_DASH_CAM
        24 -> SUB_MEDIA_TYPE_VIDEO_VIR_PTZ
        25 -> SUB_MEDIA_TYPE_VIDEO_ORDINARY
        26 -> SUB_MEDIA_TYPE_PHOTO_ORDINARY
        27 -> SUB_MEDIA_TYPE_VIDEO_IEV
        28 -> SUB_MEDIA_TYPE_PHOTO_AEB
        29 -> SUB_MEDIA_TYPE_LONG_EXP
        30 -> SUB_MEDIA_TYPE_PHOTO_360_PANO
        31 -> SUB_MEDIA_TYPE_PHOTO_SUPER_PANO
        32 -> SUB_MEDIA_TYPE_PHOTO_GIMBAL_PANO_MODE
        else -> null
      }
    }
  }

  /**
   * Numbers 0 to 6 without gaps; FILE_CATEGORY_UNKNOW is the constant number 0 and so doubles as
   * the absent value.
   */
  enum class FileCategory(
    override val value: Int,
  ) : WireEnum {
    FILE_CATEGORY_UNKNOW(0),
    FILE_CATEGORY_PLANE(1),
    FILE_CATEGORY_DOUBLE_FISH_EYE_PANO(2),
    FILE_CATEGORY_FISH_EYE(3),
    FILE_CATEGORY_WIDE_ANGLE(4),
    FILE_CATEGORY_DOUBLE_HALF_FISH_EYE_PANO(5),
    FILE_CATEGORY_EQUIRECTANGULAR_PANO(6),
    ;

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<FileCategory> = object : EnumAdapter<FileCategory>(
        FileCategory::class,
        Syntax.PROTO_3,
        FileCategory.FILE_CATEGORY_UNKNOW
      ) {
        override fun fromValue(`value`: Int): FileCategory? = FileCategory.fromValue(value)
      }

      @JvmStatic
      fun fromValue(`value`: Int): FileCategory? = when (value) {
        0 -> FILE_CATEGORY_UNKNOW
        1 -> FILE_CATEGORY_PLANE
        2 -> FILE_CATEGORY_DOUBLE_FISH_EYE_PANO
        3 -> FILE_CATEGORY_FISH_EYE
        4 -> FILE_CATEGORY_WIDE_ANGLE
        5 -> FILE_CATEGORY_DOUBLE_HALF_FISH_EYE_PANO
        6 -> FILE_CATEGORY_EQUIRECTANGULAR_PANO
        else -> null
      }
    }
  }

  companion object {
    /**
     * Message instances are serializable through the Wire base class; the fixed id keeps that form
     * stable.
     */
    private const val serialVersionUID: Long = 0L

    /**
     * LENGTH_DELIMITED describes how this message appears when nested as a field of another
     * message; the proto file path is passed as the source of the schema.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<FileMeta> = object : ProtoAdapter<FileMeta>(
      FieldEncoding.LENGTH_DELIMITED,
      FileMeta::class,
      "type.googleapis.com/insta360.messages.FileMeta",
      Syntax.PROTO_3,
      null,
      "commands/editinfo_list.proto"
    ) {
      // Must agree byte for byte with both encode methods, since Wire uses it to size the output.
      // Example: creation_time_ms 1000 with all else default gives one tag byte plus a two-byte
      // varint (1000 is above 127 and below 16384), so 3 plus the unknown-field length.
      override fun encodedSize(`value`: FileMeta): Int {
        var size = value.unknownFields.size
        if (value.creation_time_ms != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1,
            value.creation_time_ms)
        if (value.duration_ms != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(2,
            value.duration_ms)
        if (value.sub_media_type != FileMeta.SubMediaType.SUB_MEDIA_TYPE_VIDEO_NORMAL) size +=
            FileMeta.SubMediaType.ADAPTER.encodedSizeWithTag(3, value.sub_media_type)
        if (value.file_category != FileMeta.FileCategory.FILE_CATEGORY_UNKNOW) size +=
            FileMeta.FileCategory.ADAPTER.encodedSizeWithTag(4, value.file_category)
        if (value.file_scene_info_type != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(5,
            value.file_scene_info_type)
        return size
      }

      // Writes fields in ascending tag order and applies the same zero-value skips as encodedSize.
      override fun encode(writer: ProtoWriter, `value`: FileMeta) {
        if (value.creation_time_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1,
            value.creation_time_ms)
        if (value.duration_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2,
            value.duration_ms)
        if (value.sub_media_type != FileMeta.SubMediaType.SUB_MEDIA_TYPE_VIDEO_NORMAL)
            FileMeta.SubMediaType.ADAPTER.encodeWithTag(writer, 3, value.sub_media_type)
        if (value.file_category != FileMeta.FileCategory.FILE_CATEGORY_UNKNOW)
            FileMeta.FileCategory.ADAPTER.encodeWithTag(writer, 4, value.file_category)
        if (value.file_scene_info_type != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 5,
            value.file_scene_info_type)
        // Unknown bytes go after the known fields, exactly as they were read.
        writer.writeBytes(value.unknownFields)
      }

      // A reverse writer prepends each write, so the steps run in the opposite order: unknown
      // bytes first and tag 1 last, giving output identical to the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: FileMeta) {
        writer.writeBytes(value.unknownFields)
        if (value.file_scene_info_type != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 5,
            value.file_scene_info_type)
        if (value.file_category != FileMeta.FileCategory.FILE_CATEGORY_UNKNOW)
            FileMeta.FileCategory.ADAPTER.encodeWithTag(writer, 4, value.file_category)
        if (value.sub_media_type != FileMeta.SubMediaType.SUB_MEDIA_TYPE_VIDEO_NORMAL)
            FileMeta.SubMediaType.ADAPTER.encodeWithTag(writer, 3, value.sub_media_type)
        if (value.duration_ms != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2,
            value.duration_ms)
        if (value.creation_time_ms != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1,
            value.creation_time_ms)
      }

      // Locals start at the identity values, so any field missing from the input keeps its
      // default.
      override fun decode(reader: ProtoReader): FileMeta {
        var creation_time_ms: Long = 0L
        var duration_ms: Int = 0
        var sub_media_type: FileMeta.SubMediaType
            = FileMeta.SubMediaType.SUB_MEDIA_TYPE_VIDEO_NORMAL
        var file_category: FileMeta.FileCategory
            = FileMeta.FileCategory.FILE_CATEGORY_UNKNOW
        var file_scene_info_type: Int = 0
        // Tags other than 1 to 5 fall to readUnknownField, and forEachTag returns all such bytes
        // as the ByteString stored in the message; a repeated tag simply overwrites the earlier
        // value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> creation_time_ms = ProtoAdapter.INT64.decode(reader)
            2 -> duration_ms = ProtoAdapter.UINT32.decode(reader)
            // An out-of-range enum number is kept as an unknown varint under tag 3 instead of
            // failing the decode, and sub_media_type stays at its default or earlier value.
            3 -> try {
              sub_media_type = FileMeta.SubMediaType.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            // Same handling for tag 4: an unlisted category number, such as 9, is kept in
            // unknownFields while file_category keeps its current value.
            4 -> try {
              file_category = FileMeta.FileCategory.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            5 -> file_scene_info_type = ProtoAdapter.UINT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Built through the constructor rather than the Builder, so no extra copy of the unknown
        // bytes is made.
        return FileMeta(
          creation_time_ms = creation_time_ms,
          duration_ms = duration_ms,
          sub_media_type = sub_media_type,
          file_category = file_category,
          file_scene_info_type = file_scene_info_type,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; none of the five fields is marked redacted, so all of
      // them stay as they are.
      override fun redact(`value`: FileMeta): FileMeta = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Runs the lambda on a fresh Builder and then builds, for example FileMeta.build { duration_ms
     * = 5000 }.
     */
    fun build(body: Builder.() -> Unit): FileMeta = Builder().apply(body).build()
  }
}

/*
 * Defines a protobuf message with three fields: an exposure program, an ISO value and a shutter
 * speed, plus any unknown fields, and converts it to and from the binary wire format through Wire.
 * Instances are immutable; changes go through copy(), or through newBuilder() followed by
 * Builder.build(), which carries the unknown field bytes across. ADAPTER in the companion object
 * does the encoding, sizing and decoding. It leaves out any field that holds its proto3 default
 * (AUTO, 0 or 0.0), so a message with every field at its default encodes to just its unknown field
 * bytes.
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
 * Field tags 1 to 3 in the annotations below must match the tags used in ADAPTER, or
 * reflection-based Wire code and the hand-written adapter would disagree.
 */
class ExposureOptions(
  @field:WireField(
    tag = 1,
    adapter = "insta360.messages.ExposureOptions${'$'}Program#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  @JvmField
  val program: ExposureOptions.Program = ExposureOptions.Program.AUTO,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  @JvmField
  val iso: Int = 0,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
    jsonName = "shutterSpeed",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  @JvmField
  val shutter_speed: Double = 0.0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ExposureOptions, ExposureOptions.Builder>(ADAPTER, unknownFields) {
  /**
   * Unknown fields are copied into the builder so that a value rebuilt from it keeps bytes that
   * the decoder did not recognise.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.program = program
    builder.iso = iso
    builder.shutter_speed = shutter_speed
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Unknown fields take part in equality, so two messages with the same three fields but different
   * preserved bytes are not equal. Shutter speeds are compared with the IEEE != operator, so a NaN
   * speed never equals another NaN speed.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ExposureOptions) return false
    if (unknownFields != other.unknownFields) return false
    if (program != other.program) return false
    if (iso != other.iso) return false
    if (shutter_speed != other.shutter_speed) return false
    return true
  }

  /**
   * The result is cached in the inherited hashCode field, which holds 0 until the first call. A
   * hash that happens to compute to 0 is therefore recomputed on every call.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + program.hashCode()
      result = result * 37 + iso.hashCode()
      result = result * 37 + shutter_speed.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * Unknown fields are left out of the text, so two unequal messages can print the same.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """program=$program"""
    result += """iso=$iso"""
    result += """shutter_speed=$shutter_speed"""
    return result.joinToString(prefix = "ExposureOptions{", separator = ", ", postfix = "}")
  }

  fun copy(
    program: ExposureOptions.Program = this.program,
    iso: Int = this.iso,
    shutter_speed: Double = this.shutter_speed,
    unknownFields: ByteString = this.unknownFields,
  ): ExposureOptions = ExposureOptions(program, iso, shutter_speed, unknownFields)

  /**
   * Program values are stored on the wire as their integer value, not their position; AUTO (0) is
   * the proto3 default and is never written.
   */
  enum class Program(
    override val value: Int,
  ) : WireEnum {
    AUTO(0),
    ISO_PRIORITY(1),
    SHUTTER_PRIORITY(2),
    MANUAL(3),
    ADAPTIVE(4),
    FULL_AUTO(5),
    ;

    companion object {
      /**
       * AUTO is passed as the identity value, the one an encoder skips under OMIT_IDENTITY.
       */
      @JvmField
      val ADAPTER: ProtoAdapter<Program> = object : EnumAdapter<Program>(
        Program::class,
        Syntax.PROTO_3,
        AUTO
      ) {
        override fun fromValue(value: Int): Program? = Program.fromValue(value)
      }

      @JvmStatic
      fun fromValue(value: Int): Program? = when (value) {
        0 -> AUTO
        1 -> ISO_PRIORITY
        2 -> SHUTTER_PRIORITY
        3 -> MANUAL
        4 -> ADAPTIVE
        5 -> FULL_AUTO
        else -> null
      }
    }
  }

  /**
   * Builder fields start at the same defaults as the constructor, so build() on a fresh builder
   * gives a message equal to ExposureOptions().
   */
  class Builder : Message.Builder<ExposureOptions, Builder>() {
    @JvmField
    var program: ExposureOptions.Program = ExposureOptions.Program.AUTO

    @JvmField
    var iso: Int = 0

    @JvmField
    var shutter_speed: Double = 0.0

    fun program(program: ExposureOptions.Program): Builder {
      this.program = program
      return this
    }

    fun iso(iso: Int): Builder {
      this.iso = iso
      return this
    }

    fun shutter_speed(shutter_speed: Double): Builder {
      this.shutter_speed = shutter_speed
      return this
    }

    override fun build(): ExposureOptions = ExposureOptions(
      program,
      iso,
      shutter_speed,
      buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ExposureOptions> = object : ProtoAdapter<ExposureOptions>(
      FieldEncoding.LENGTH_DELIMITED, 
      ExposureOptions::class, 
      "type.googleapis.com/insta360.messages.ExposureOptions", 
      Syntax.PROTO_3, 
      null, 
      "exposure.proto"
    ) {
      // Each default-valued field adds nothing. For example, program MANUAL, iso 100 and shutter
      // speed 0.5 give 2 bytes (tag and varint 3) + 2 bytes (tag and varint 100) + 9 bytes (tag
      // and 8-byte double) = 13, plus the unknown field length.
      override fun encodedSize(value: ExposureOptions): Int {
        var size = value.unknownFields.size
        if (value.program != ExposureOptions.Program.AUTO) size += ExposureOptions.Program.ADAPTER.encodedSizeWithTag(1, value.program)
        if (value.iso != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(2, value.iso)
        if (!value.shutter_speed.equals(0.0)) size += ProtoAdapter.DOUBLE.encodedSizeWithTag(3, value.shutter_speed)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ExposureOptions) {
        // The skip conditions here must match those in encodedSize, or the length written for an
        // enclosing message would be wrong.
        if (value.program != ExposureOptions.Program.AUTO) ExposureOptions.Program.ADAPTER.encodeWithTag(writer, 1, value.program)
        if (value.iso != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.iso)
        if (!value.shutter_speed.equals(0.0)) ProtoAdapter.DOUBLE.encodeWithTag(writer, 3, value.shutter_speed)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: ExposureOptions) {
        // The reverse writer fills its buffer from the end, so fields go in reverse order (unknown
        // bytes first, tag 1 last) to come out in the same order as the forward encode.
        writer.writeBytes(value.unknownFields)
        if (!value.shutter_speed.equals(0.0)) ProtoAdapter.DOUBLE.encodeWithTag(writer, 3, value.shutter_speed)
        if (value.iso != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.iso)
        if (value.program != ExposureOptions.Program.AUTO) ExposureOptions.Program.ADAPTER.encodeWithTag(writer, 1, value.program)
      }

      override fun decode(reader: ProtoReader): ExposureOptions {
        // Locals start at the defaults because an absent field means its default in proto3. A
        // repeated tag simply overwrites the earlier value.
        var program: ExposureOptions.Program = ExposureOptions.Program.AUTO
        var iso: Int = 0
        var shutter_speed: Double = 0.0
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> try {
              // An unrecognised program number is kept as an unknown varint under tag 1 rather
              // than failing the whole decode. The program then stays AUTO, and the number is
              // written back out on re-encode.
              program = ExposureOptions.Program.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            // UINT32 is read into a signed Int, so a wire value above Int.MAX_VALUE, such as
            // 4294967295, comes back as a negative number, here -1.
            2 -> iso = ProtoAdapter.UINT32.decode(reader)
            3 -> shutter_speed = ProtoAdapter.DOUBLE.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ExposureOptions(
          program = program,
          iso = iso,
          shutter_speed = shutter_speed,
          unknownFields = unknownFields
        )
      }

      // Redaction only drops unknown fields; program, iso and shutter speed pass through
      // unchanged.
      override fun redact(value: ExposureOptions): ExposureOptions = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Kotlin entry point that runs the block against a new Builder and then builds, e.g.
     * ExposureOptions.build { iso = 200 }.
     */
    inline fun build(body: Builder.() -> kotlin.Unit): ExposureOptions = Builder().apply(body).build()
  }
}

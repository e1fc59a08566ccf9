/*
 * Holds one proto3 message with five scalar fields, plus a companion ADAPTER that converts it to
 * and from protobuf bytes. A field equal to its default (0, an UNKNOWN enum constant or an empty
 * ByteString) is left off the wire when encoding, and an absent field decodes back to that
 * default. Bytes with tags the decoder does not recognize, and enum numbers it cannot map, are
 * carried in unknownFields. Those bytes are written out again on encode. Instances are immutable:
 * change one with copy or newBuilder, or build one with the Builder or the build DSL.
 */
package insta360.messages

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
 * Each constructor parameter's WireField annotation gives its tag, the adapter used for it and its
 * JSON name, and OMIT_IDENTITY marks it as skipped when equal to its default.
 */
class CameraBluetoothCurrInfo(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    jsonName = "sessionId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  @JvmField
  val session_id: Int = 0,
  @field:WireField(
    tag = 2,
    adapter = "insta360.messages.BluetoothType#ADAPTER",
    jsonName = "bluetoothType",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1
  )
  @JvmField
  val bluetooth_type: BluetoothType = BluetoothType.BLUETOOTHTYPE_UNKNOWN,
  @field:WireField(
    tag = 3,
    adapter = "insta360.messages.BluetoothOpenType#ADAPTER",
    jsonName = "openType",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2
  )
  @JvmField
  val open_type: BluetoothOpenType = BluetoothOpenType.OPEN_TYPE_UNKNOWN,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    jsonName = "macAddr",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3
  )
  @JvmField
  val mac_addr: ByteString = ByteString.EMPTY,
  @field:WireField(
    tag = 5,
    adapter = "insta360.messages.BluetoothOperateResult#ADAPTER",
    jsonName = "btOperateResult",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4
  )
  @JvmField
  val bt_operate_result: BluetoothOperateResult = BluetoothOperateResult.OPERATERESULT_UNKNOWN,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<CameraBluetoothCurrInfo, CameraBluetoothCurrInfo.Builder>(ADAPTER, unknownFields) {
  /**
   * Copies every field and the preserved unknown bytes, so calling build() on the result gives a
   * message equal to this one.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.session_id = session_id
    builder.bluetooth_type = bluetooth_type
    builder.open_type = open_type
    builder.mac_addr = mac_addr
    builder.bt_operate_result = bt_operate_result
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CameraBluetoothCurrInfo) return false
    // Unknown fields take part in equality, so two messages whose five known fields match but
    // whose unrecognized bytes differ are not equal.
    if (unknownFields != other.unknownFields) return false
    if (session_id != other.session_id) return false
    if (bluetooth_type != other.bluetooth_type) return false
    if (open_type != other.open_type) return false
    if (mac_addr != other.mac_addr) return false
    if (bt_operate_result != other.bt_operate_result) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the base class, and 0 means "not yet computed"; if the real hash
    // happens to be 0, it is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each field folds in as result * 37 + fieldHash, starting from the hash of unknownFields.
      result = result * 37 + session_id.hashCode()
      result = result * 37 + bluetooth_type.hashCode()
      result = result * 37 + open_type.hashCode()
      result = result * 37 + mac_addr.hashCode()
      result = result * 37 + bt_operate_result.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * Lists only the five known fields; unknownFields is left out of the text.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """session_id=$session_id"""
    result += """bluetooth_type=$bluetooth_type"""
    result += """open_type=$open_type"""
    result += """mac_addr=$mac_addr"""
    result += """bt_operate_result=$bt_operate_result"""
    return result.joinToString(prefix = "CameraBluetoothCurrInfo{", separator = ", ", postfix = "}")
  }

  /**
   * Every parameter defaults to the current value, so only the named arguments change;
   * unknownFields is kept unless passed explicitly.
   */
  fun copy(
    session_id: Int = this.session_id,
    bluetooth_type: BluetoothType = this.bluetooth_type,
    open_type: BluetoothOpenType = this.open_type,
    mac_addr: ByteString = this.mac_addr,
    bt_operate_result: BluetoothOperateResult = this.bt_operate_result,
    unknownFields: ByteString = this.unknownFields
  ): CameraBluetoothCurrInfo = CameraBluetoothCurrInfo(session_id, bluetooth_type, open_type,
      mac_addr, bt_operate_result, unknownFields)

  class Builder : Message.Builder<CameraBluetoothCurrInfo,
      Builder>() {
    @JvmField
    var session_id: Int = 0

    @JvmField
    var bluetooth_type: BluetoothType = BluetoothType.BLUETOOTHTYPE_UNKNOWN

    @JvmField
    var open_type: BluetoothOpenType = BluetoothOpenType.OPEN_TYPE_UNKNOWN

    @JvmField
    var mac_addr: ByteString = ByteString.EMPTY

    @JvmField
    var bt_operate_result: BluetoothOperateResult = BluetoothOperateResult.OPERATERESULT_UNKNOWN

    fun session_id(session_id: Int): Builder {
      this.session_id = session_id
      return this
    }

    fun bluetooth_type(bluetooth_type: BluetoothType): Builder {
      this.bluetooth_type = bluetooth_type
      return this
    }

    fun open_type(open_type: BluetoothOpenType): Builder {
      this.open_type = open_type
      return this
    }

    fun mac_addr(mac_addr: ByteString): Builder {
      this.mac_addr = mac_addr
      return this
    }

    fun bt_operate_result(bt_operate_result: BluetoothOperateResult): Builder {
      this.bt_operate_result = bt_operate_result
      return this
    }

    // buildUnknownFields() gathers the bytes added through addUnknownFields, such as those copied
    // in by newBuilder.
    override fun build(): CameraBluetoothCurrInfo = CameraBluetoothCurrInfo(
      session_id = session_id,
      bluetooth_type = bluetooth_type,
      open_type = open_type,
      mac_addr = mac_addr,
      bt_operate_result = bt_operate_result,
      unknownFields = buildUnknownFields()
    )
  }

  companion object {
    /**
     * LENGTH_DELIMITED is the wire type used when this message is nested in another; the type URL
     * and "bluetooth_operate.proto" identify its schema.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<CameraBluetoothCurrInfo> = object :
        ProtoAdapter<CameraBluetoothCurrInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      CameraBluetoothCurrInfo::class, 
      "type.googleapis.com/insta360.messages.CameraBluetoothCurrInfo", 
      Syntax.PROTO_3, 
      null, 
      "bluetooth_operate.proto"
    ) {
      // Default-valued fields add nothing, so a message with all defaults and no unknown bytes has
      // size 0; this must agree byte for byte with what both encode methods write.
      override fun encodedSize(`value`: CameraBluetoothCurrInfo): Int {
        var size = value.unknownFields.size
        if (value.session_id != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.session_id)
        if (value.bluetooth_type != BluetoothType.BLUETOOTHTYPE_UNKNOWN) size += BluetoothType.ADAPTER.encodedSizeWithTag(2, value.bluetooth_type)
        if (value.open_type != BluetoothOpenType.OPEN_TYPE_UNKNOWN) size += BluetoothOpenType.ADAPTER.encodedSizeWithTag(3, value.open_type)
        if (value.mac_addr != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(4, value.mac_addr)
        if (value.bt_operate_result != BluetoothOperateResult.OPERATERESULT_UNKNOWN) size += BluetoothOperateResult.ADAPTER.encodedSizeWithTag(5, value.bt_operate_result)
        return size
      }

      // Writes the present fields in tag order 1 to 5, then appends the preserved unknown bytes
      // unchanged.
      override fun encode(writer: ProtoWriter, `value`: CameraBluetoothCurrInfo) {
        if (value.session_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.session_id)
        if (value.bluetooth_type != BluetoothType.BLUETOOTHTYPE_UNKNOWN) BluetoothType.ADAPTER.encodeWithTag(writer, 2, value.bluetooth_type)
        if (value.open_type != BluetoothOpenType.OPEN_TYPE_UNKNOWN) BluetoothOpenType.ADAPTER.encodeWithTag(writer, 3, value.open_type)
        if (value.mac_addr != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.mac_addr)
        if (value.bt_operate_result != BluetoothOperateResult.OPERATERESULT_UNKNOWN) BluetoothOperateResult.ADAPTER.encodeWithTag(writer, 5, value.bt_operate_result)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end backward, so the calls run in the
      // opposite order to produce the same byte layout as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: CameraBluetoothCurrInfo) {
        writer.writeBytes(value.unknownFields)
        if (value.bt_operate_result != BluetoothOperateResult.OPERATERESULT_UNKNOWN) BluetoothOperateResult.ADAPTER.encodeWithTag(writer, 5, value.bt_operate_result)
        if (value.mac_addr != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.mac_addr)
        if (value.open_type != BluetoothOpenType.OPEN_TYPE_UNKNOWN) BluetoothOpenType.ADAPTER.encodeWithTag(writer, 3, value.open_type)
        if (value.bluetooth_type != BluetoothType.BLUETOOTHTYPE_UNKNOWN) BluetoothType.ADAPTER.encodeWithTag(writer, 2, value.bluetooth_type)
        if (value.session_id != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.session_id)
      }

      // Each local starts at its default, so a tag absent from the input keeps that default; if a
      // tag repeats, the later value overwrites the earlier one.
      override fun decode(reader: ProtoReader): CameraBluetoothCurrInfo {
        var session_id: Int = 0
        var bluetooth_type: BluetoothType = BluetoothType.BLUETOOTHTYPE_UNKNOWN
        var open_type: BluetoothOpenType = BluetoothOpenType.OPEN_TYPE_UNKNOWN
        var mac_addr: ByteString = ByteString.EMPTY
        var bt_operate_result: BluetoothOperateResult = BluetoothOperateResult.OPERATERESULT_UNKNOWN
        // The token from beginMessage must be passed to endMessageAndGetUnknownFields after the
        // loop ends at tag -1.
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            // The UINT32 adapter yields a Kotlin Int, so wire values above 2147483647 appear as
            // negative numbers.
            1 -> session_id = ProtoAdapter.UINT32.decode(reader)
            2 -> try {
              bluetooth_type = BluetoothType.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              // An enum number with no matching constant leaves the field at its default, and the
              // raw number is stored as an unknown varint field so re-encoding still emits it.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            3 -> try {
              open_type = BluetoothOpenType.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            4 -> mac_addr = ProtoAdapter.BYTES.decode(reader)
            5 -> try {
              bt_operate_result = BluetoothOperateResult.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        // The unknown bytes collected during the loop, including unmapped enum numbers, become the
        // new message's unknownFields.
        return CameraBluetoothCurrInfo(
          session_id = session_id,
          bluetooth_type = bluetooth_type,
          open_type = open_type,
          mac_addr = mac_addr,
          bt_operate_result = bt_operate_result,
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // No field is marked for redaction, so only the unknown bytes are dropped and mac_addr and
      // the other fields stay as they are.
      override fun redact(`value`: CameraBluetoothCurrInfo): CameraBluetoothCurrInfo = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    /**
     * Runs the lambda on a fresh Builder, so any field the lambda does not set keeps its default.
     */
    fun build(body: Builder.() -> Unit): CameraBluetoothCurrInfo {
      val builder = Builder()
      builder.body()
      return builder.build()
    }
  }
}

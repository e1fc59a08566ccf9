/*
 * Lists the codec identifiers a cloud message can carry, each tied to a fixed protobuf enum
 * number. ADAPTER converts between those numbers and the constants.
 */
package insta360.cloud.message

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class CodecId(
  override val value: Int
) : WireEnum {
  /**
   * 占位
   */
  NONECODEC(0),
  H264(27),
  H265(173),
  PRORES(147);

  companion object {
    /**
     * NONECODEC is passed as the identity value, matching the proto3 default of 0.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<CodecId> = object : EnumAdapter<CodecId>(
      CodecId::class,
      Syntax.PROTO_3,
      NONECODEC
    ) {
      override fun fromValue(value: Int): CodecId? = CodecId.fromValue(value)
    }

    /**
     * Returns null for any number other than the four listed.
     */
    @JvmStatic
    fun fromValue(value: Int): CodecId? = when (value) {
      0 -> NONECODEC
      27 -> H264
      147 -> PRORES
      173 -> H265
      else -> null
    }
  }
}

/*
 * Lists the kinds of extra data as a proto3 enum, each constant bound to the integer written on
 * the wire, with an adapter that turns those integers back into constants. Decoding goes through
 * fromValue, which maps each known number to its constant and any other number to null. The
 * mapping in fromValue has to be kept in step with the numbers passed to the constructors.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class ExtraType(
  override val value: Int,
) : WireEnum {
  /**
   * Value 0 is the proto3 default, so a field of this type set to EXTRA_TYPE_ALL is skipped when
   * an OMIT_IDENTITY field is encoded.
   */
  EXTRA_TYPE_ALL(0),
  EXTRA_TYPE_METADATA(1),
  EXTRA_TYPE_THUMBNAIL(2),
  EXTRA_TYPE_GYRO(3),
  EXTRA_TYPE_EXPOSURE(4),
  EXTRA_TYPE_EXT_THUMBNAIL(5),
  EXTRA_TYPE_FRAME_PTS(6),
  EXTRA_TYPE_GPS(7),
  EXTRA_TYPE_STAR_NUM(8),
  EXTRA_TYPE_AAA_DATA(9),
  EXTRA_TYPE_HIGHLIGHT(10),
  EXTRA_TYPE_AAA_SIM(11),
  EXTRA_TYPE_EXPOTIME_VIN1(12),
  EXTRA_TYPE_MAGNETIC(13),
  EXTRA_TYPE_EULER(14),
  EXTRA_TYPE_SECGYRO(15),
  EXTRA_TYPE_SPEED(16),
  EXTRA_TYPE_TBOX(17),
  EXTRA_TYPE_EDITOR(18),
  EXTRA_TYPE_HEARTRATE(19),
  EXTRA_TYPE_FORWARD_DIRECTION(20),
  EXTRA_TYPE_UPVIEW(21),
  EXTRA_TYPE_SHELL_RECOGNITION_DATA(22),
  EXTRA_TYPE_POS(23),
  EXTRA_TYPE_TIMELAPSE_QUAT(24),
  EXTRA_TYPE_QUATERNION(25),
  EXTRA_TYPE_APEI(26),
  EXTRA_TYPE_BEISP_DYNAMICDATA(27),
  EXTRA_TYPE_BEISP_STATICDATA(28),
  EXTRA_TYPE_AEFLICKER(29),
  EXTRA_TYPE_VEHICAL_INFO(30),
  EXTRA_TYPE_TRAJECTORYSEGMENT(31),
  EXTRA_TYPE_PLANEVIEW(32),
  EXTRA_TYPE_AUTOEDIT_META(33),
  EXTRA_TYPE_ADVANCEFUNC_META(34),
  EXTRA_TYPE_DGMAG_DATA(35),
  EXTRA_TYPE_TM_DATA(36),
  EXTRA_TYPE_UAV_QUAT_VEL(37),
  EXTRA_TYPE_TEMP_COMPENSATION(38),
  EXTRA_TYPE_3A_DESCRIPTION(39),
  EXTRA_TYPE_TRACK_INFO(40),
  EXTRA_TYPE_EISSUBTITLE(41),
  EXTRA_TYPE_RECIPE(42),
  /**
   * Numbering jumps from 42 to 48, so 43 through 47 have no constant and decode as unknown.
   */
  EXTRA_TYPE_UAV_TRACK_STAT(48),
  EXTRA_TYPE_UAV_STATUS(49),
  EXTRA_TYPE_TRACK_BOX(50),
  EXTRA_TYPE_ONLINE_QUATERNION(51),
  EXTRA_TYPE_SUB_STREAM_EXPOSURE(52),
  EXTRA_TYPE_SENSOR_MODULE_TEMPER(53),
  EXTRA_TYPE_SUB_STREAM_EXPOTIME_VIN1(54),
  EXTRA_TYPE_PANO_EDITOR_RESULT(55),
  EXTRA_TYPE_PLANEVIEW_V2(56),
  EXTRA_TYPE_PANO_STILL_ROT(57),
  EXTRA_TYPE_TM01_DATA(58),
  ;

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ExtraType> = object : EnumAdapter<ExtraType>(
      ExtraType::class,
      Syntax.PROTO_3,
      EXTRA_TYPE_ALL
    ) {
      override fun fromValue(value: Int): ExtraType? = ExtraType.fromValue(value)
    }

    @JvmStatic
    fun fromValue(value: Int): ExtraType? = when (value) {
      0 -> EXTRA_TYPE_ALL
      1 -> EXTRA_TYPE_METADATA
      2 -> EXTRA_TYPE_THUMBNAIL
      3 -> EXTRA_TYPE_GYRO
      4 -> EXTRA_TYPE_EXPOSURE
      5 -> EXTRA_TYPE_EXT_THUMBNAIL
      6 -> EXTRA_TYPE_FRAME_PTS
      7 -> EXTRA_TYPE_GPS
      8 -> EXTRA_TYPE_STAR_NUM
      9 -> EXTRA_TYPE_AAA_DATA
      10 -> EXTRA_TYPE_HIGHLIGHT
      11 -> EXTRA_TYPE_AAA_SIM
      12 -> EXTRA_TYPE_EXPOTIME_VIN1
      13 -> EXTRA_TYPE_MAGNETIC
      14 -> EXTRA_TYPE_EULER
      15 -> EXTRA_TYPE_SECGYRO
      16 -> EXTRA_TYPE_SPEED
      17 -> EXTRA_TYPE_TBOX
      18 -> EXTRA_TYPE_EDITOR
      19 -> EXTRA_TYPE_HEARTRATE
      20 -> EXTRA_TYPE_FORWARD_DIRECTION
      21 -> EXTRA_TYPE_UPVIEW
      22 -> EXTRA_TYPE_SHELL_RECOGNITION_DATA
      23 -> EXTRA_TYPE_POS
      24 -> EXTRA_TYPE_TIMELAPSE_QUAT
      25 -> EXTRA_TYPE_QUATERNION
      26 -> EXTRA_TYPE_APEI
      27 -> EXTRA_TYPE_BEISP_DYNAMICDATA
      28 -> EXTRA_TYPE_BEISP_STATICDATA
      29 -> EXTRA_TYPE_AEFLICKER
      30 -> EXTRA_TYPE_VEHICAL_INFO
      31 -> EXTRA_TYPE_TRAJECTORYSEGMENT
      32 -> EXTRA_TYPE_PLANEVIEW
      33 -> EXTRA_TYPE_AUTOEDIT_META
      34 -> EXTRA_TYPE_ADVANCEFUNC_META
      35 -> EXTRA_TYPE_DGMAG_DATA
      36 -> EXTRA_TYPE_TM_DATA
      37 -> EXTRA_TYPE_UAV_QUAT_VEL
      38 -> EXTRA_TYPE_TEMP_COMPENSATION
      39 -> EXTRA_TYPE_3A_DESCRIPTION
      40 -> EXTRA_TYPE_TRACK_INFO
      41 -> EXTRA_TYPE_EISSUBTITLE
      42 -> EXTRA_TYPE_RECIPE
      48 -> EXTRA_TYPE_UAV_TRACK_STAT
      49 -> EXTRA_TYPE_UAV_STATUS
      50 -> EXTRA_TYPE_TRACK_BOX
      51 -> EXTRA_TYPE_ONLINE_QUATERNION
      52 -> EXTRA_TYPE_SUB_STREAM_EXPOSURE
      53 -> EXTRA_TYPE_SENSOR_MODULE_TEMPER
      54 -> EXTRA_TYPE_SUB_STREAM_EXPOTIME_VIN1
      55 -> EXTRA_TYPE_PANO_EDITOR_RESULT
      56 -> EXTRA_TYPE_PLANEVIEW_V2
      57 -> EXTRA_TYPE_PANO_STILL_ROT
      58 -> EXTRA_TYPE_TM01_DATA
      else -> null
    }
  }
}

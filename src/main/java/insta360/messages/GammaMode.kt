/*
 * Lists the camera's gamma or colour-profile modes as protocol-buffer enum constants, each holding
 * its wire number, and supplies a Wire adapter that maps decoded numbers back to constants through
 * fromValue. Numbers run without gaps from 0 to 47, so a new mode needs its own constant and a
 * matching fromValue branch.
 */
package insta360.messages

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * Each constant's value equals its declaration position, from STANDARD at 0 to WARM_GOLD at 47.
 */
enum class GammaMode(
  override val value: Int
) : WireEnum {
  STANDARD(0),
  LOG(1),
  VIVID(2),
  FLAT(3),
  URBAN_1(4),
  URBAN_2(5),
  OCEANBLUE_1(6),
  OCEANBLUE_2(7),
  SNOW_1(8),
  SNOW_2(9),
  BIKING_1(10),
  BIKING_2(11),
  NIGHTLIGHT_1(12),
  NIGHTLIGHT_2(13),
  PORTRAIT(14),
  LEICA_1(15),
  LEICA_2(16),
  FILM(17),
  VINTAGE(18),
  URBAN(19),
  NIGHT(20),
  CLEAR(21),
  GLOW(22),
  SELFIE(23),
  NC_FILM(24),
  NC_FILM_2(25),
  CC_FILM(26),
  CC_FILM_2(27),
  NEON(28),
  VACATION(29),
  BWHC(30),
  LEICA_ETN(31),
  LEICA_BW_HC(32),
  NEGATIVE_FILM(33),
  POSITIVE_FILM(34),
  NEGATIVE_FILM_2(35),
  LEICA_3(36),
  EUROAMERICAN(37),
  JAPANESE(38),
  BLUE(39),
  FROSTED_CCD(40),
  AMBER_CCD(41),
  BLUE_CCD(42),
  STICKER_1(43),
  STICKER_2(44),
  STICKER_3(45),
  NORDIC(46),
  WARM_GOLD(47),
  ;

  companion object {
    /**
     * Proto3 adapter whose identity value is STANDARD, the zero number.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<GammaMode> = object : EnumAdapter<GammaMode>(
      GammaMode::class,
      Syntax.PROTO_3,
      STANDARD
    ) {
      // Delegates to the companion lookup, so the adapter recognises exactly the numbers mapped
      // there.
      override fun fromValue(value: Int) = GammaMode.fromValue(value)
    }

    /**
     * Maps a wire number to its constant, so 17 gives FILM; numbers outside 0..47, such as -1 or
     * 48, give null rather than STANDARD.
     */
    @JvmStatic
    fun fromValue(value: Int): GammaMode? = when (value) {
      0 -> STANDARD
      1 -> LOG
      2 -> VIVID
      3 -> FLAT
      4 -> URBAN_1
      5 -> URBAN_2
      6 -> OCEANBLUE_1
      7 -> OCEANBLUE_2
      8 -> SNOW_1
      9 -> SNOW_2
      10 -> BIKING_1
      11 -> BIKING_2
      12 -> NIGHTLIGHT_1
      13 -> NIGHTLIGHT_2
      14 -> PORTRAIT
      15 -> LEICA_1
      16 -> LEICA_2
      17 -> FILM
      18 -> VINTAGE
      19 -> URBAN
      20 -> NIGHT
      21 -> CLEAR
      22 -> GLOW
      23 -> SELFIE
      24 -> NC_FILM
      25 -> NC_FILM_2
      26 -> CC_FILM
      27 -> CC_FILM_2
      28 -> NEON
      29 -> VACATION
      30 -> BWHC
      31 -> LEICA_ETN
      32 -> LEICA_BW_HC
      33 -> NEGATIVE_FILM
      34 -> POSITIVE_FILM
      35 -> NEGATIVE_FILM_2
      36 -> LEICA_3
      37 -> EUROAMERICAN
      38 -> JAPANESE
      39 -> BLUE
      40 -> FROSTED_CCD
      41 -> AMBER_CCD
      42 -> BLUE_CCD
      43 -> STICKER_1
      44 -> STICKER_2
      45 -> STICKER_3
      46 -> NORDIC
      47 -> WARM_GOLD
      else -> null
    }
  }
}

/*
 * Gathers lens-type codes as Int compile-time constants in one object, so callers can compare
 * integer lens ids against named values without an enum. The codes are not listed in numeric
 * order, and no value repeats.
 */
package com.melsatra.inskmp.editsdk.work.asset

object LensType {
  /**
   * The only negative code, so it cannot clash with any lens value listed here.
   */
  const val UNKNOWN = -1
  const val NANO = 2
  const val PANOCLIP = 15
  /**
   * Hex 0x17 is 23, which no other entry uses.
   */
  const val PANOCLIP2 = 0x17
  const val AIR = 11
  const val ONE = 13
  const val ONEX = 19
  const val NANOS = 16
  const val ONERS_FISHEYE283 = 62
  const val ONERS_PANTILT586 = 63
  const val AKIKO_WIDEANGLE_586 = 58
  const val GO2 = 50
  const val ONEH = 45
  /**
   * Hex 0x29 is 41, which no other entry uses.
   */
  const val ONEX2 = 0x29
  const val CAMERA_4K = 4
  const val GO = 30
  const val EVO = 32
  const val ONER_FISHEYE_577 = 33
  const val ONER_WIDEANGLE_577 = 34
  const val ONER_WIDEANGLE_283 = 35
  const val ONEX3_FISHEYE586HJ_PROTECT = 76
  const val ONEX3_FISHEYE586HJ_SPHEREPROTECT = 77
  const val ONEX3_FISHEYE586_HJ = 71
  const val ONEX3_FISHEYE586HJ_DIVING_WATER = 78
  const val ONEX3_FISHEYE586HJ_DIVING_AIR = 79
  const val ONEX3_FISHEYE586HJ_AS_AVG = 84
  const val ONEX3_FISHEYE586HJ_DIVING_VER2_WATER = 86
  const val ONEX3_FISHEYE586HJ_DIVING_VER2_AIR = 87
  const val IAC1 = 80
  const val TC1 = 81
  const val TC2 = 82
  const val TC2_SPHERE = 111
  const val TC4 = 132
  const val IAC2 = 89
  const val IAC2_AAC = 103
  const val TC2_VER2 = 102
  const val ONEX3_FISHEYE586 = 70
  const val AKIKO_WIDEANGLE_586_BETA = 75
  const val AKIKO_WIDEANGLE_586_ALPHA = 74
  const val X4_SPHEREPROTECT_D1 = 106
  const val X4_SPHEREPROTECT_D15 = 107
  const val X4_SPHEREPROTECT_D1D15 = 108
  const val A3 = 113
  const val A3SPHEREPROTECTD15 = 115
  const val A3DivingWater = 117
  const val A3DivingAir = 118
  const val IAC3 = 126
  const val B2 = 131
  const val Z03Z03 = 144
  const val Z03TIGA = 145
  const val C9 = 193
  const val Z05 = 242
}

package com.melsatra.sdk.camera.core.model

/**
 * Camera models. [type] is the model string the camera reports (and its files carry);
 * [simpleName] is the part of the Bluetooth name that identifies the model.
 */
enum class CameraType(val type: String, val simpleName: String) {
    UNKNOWN("", ""),
    ONE("ONE", "ONE"),
    EVO("EVO", "EVO"),
    ONEX("ONE X", "ONE X"),
    ONEX2("ONE X2", "ONE X2"),
    ONERS("ONE RS", "ONE RS"),
    AKIKO("AKIKO", "AKIKO"),
    NANOS("NANO S", "NANO S"),
    GO("GO", "GO"),
    GO2("GO 2", "GO 2"),
    GO3("GO 3", "GO 3"),
    GO3S("GO 3S", "GO 3S"),
    GO_ULTRA("GO Ultra", "GO Ultra"),
    X3("X3", "X3"),
    X4("X4", "X4"),
    X5("X5", "X5"),
    X6("X6", "X6"),
    ACE("Ace", "Ace"),
    ACE_PRO("Ace Pro", "Ace Pro"),
    ACE_PRO_2("Ace Pro 2", "Ace Pro 2"),
    FLOW_PRO("Flow Pro", "Flow Pro"),
    B2("B2", "B2"),
    C9("C9", "C9"),
    TC4("TC4", "TC4"),
    Z03("Z03", "Z03"),
    Z05("Z05", "Z05"),
    IAC1("IAC1", "IAC1"),
    IAC2("IAC2", "IAC2"),
    IAC3("IAC3", "IAC3"),
    DRONE("Drone", "Drone"),
    ;

    companion object {
        /** The model whose [type] matches, ignoring case; [UNKNOWN] when none does. */
        @JvmStatic
        fun getForType(type: String?): CameraType =
            entries.firstOrNull { it != UNKNOWN && it.type.equals(type, ignoreCase = true) } ?: UNKNOWN
    }
}

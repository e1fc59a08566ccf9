package com.melsatra.fmg.response.model

/** Values of the gimbal's commands. */
object FmgModel {
    /** An axis the hand may drag the gimbal along. */
    enum class PtzHandDrag { YAW, PITCH, ROLL }

    /** The run-control state asked for. */
    enum class PtzGrfState { FOLLOW, LOCK, FPV }

    enum class PtzBaksetballMode { OFF, TRACK }

    enum class PtzBaksetballState { IDLE, SHOOTING }

    enum class PtzBaksetballTransition { CUT, SMOOTH }
}

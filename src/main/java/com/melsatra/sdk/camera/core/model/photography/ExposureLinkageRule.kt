package com.melsatra.sdk.camera.core.model.photography

import com.melsatra.sdk.camera.core.model.photography.Exposure.ExposureProgram

/**
 * Exposure-linkage rules. Each trigger returns the [Exposure] (or mode change) to write.
 */
object ExposureLinkageRule {

    /** ADAPTIVE and FULL_AUTO are kept; otherwise the program follows which of ISO (0 = auto) and shutter are auto. */
    fun deriveProgram(currentProgram: ExposureProgram, iso: Int, shutterSpeed: Pair<Double, Double>): ExposureProgram {
        // ADAPTIVE and FULL_AUTO survive any ISO or shutter edit, so only a mode switch or the
        // pano toggle leaves them.
        if (currentProgram == ExposureProgram.ADAPTIVE || currentProgram == ExposureProgram.FULL_AUTO) {
            return currentProgram
        }
        val isoAuto = iso == 0
        val shutterAuto = Exposure(currentProgram, iso, shutterSpeed).isAutoShutterSpeed()
        return when {
            isoAuto && shutterAuto -> ExposureProgram.AUTO
            !isoAuto && shutterAuto -> ExposureProgram.ISO_PRIORITY
            // Reached only with ISO auto and a fixed shutter.
            isoAuto -> ExposureProgram.SHUTTER_PRIORITY
            else -> ExposureProgram.MANUAL
        }
    }

    /**
     * Only the program is re-derived. For example, MANUAL with ISO set to 0 and a fixed shutter
     * becomes SHUTTER_PRIORITY.
     */
    fun onIsoChanged(current: Exposure, iso: Int): Exposure =
        Exposure(deriveProgram(current.program, iso, current.shutterSpeed), iso, current.shutterSpeed)

    fun onShutterChanged(current: Exposure, shutterSpeed: Pair<Double, Double>): Exposure =
        Exposure(deriveProgram(current.program, current.iso, shutterSpeed), current.iso, shutterSpeed)

    /**
     * A non-zero ISO top limit forces ISO to auto (0) and derives the program accordingly.
     */
    fun onIsoTopLimitChanged(current: Exposure, isoTopLimit: Int): Exposure =
        if (isoTopLimit == 0) current else Exposure(deriveProgram(current.program, 0, current.shutterSpeed), 0, current.shutterSpeed)

    /** Maps a program onto the [ExposureMode] a tier reports; `null` = no mapping (UNKNOWN). */
    fun toExposureMode(tier: ExposureLinkageTier, program: ExposureProgram, isoTopLimit: Int): ExposureMode? = when (program) {
        ExposureProgram.UNKNOWN -> null
        ExposureProgram.FULL_AUTO, ExposureProgram.ADAPTIVE -> ExposureMode.AUTO
        ExposureProgram.AUTO -> when (tier) {
            ExposureLinkageTier.DISABLED -> ExposureMode.AUTO
            // Under NEW_FROM_RS, AUTO reports as AUTO only while no ISO top limit is set. Any
            // non-zero limit reports it as MANUAL.
            ExposureLinkageTier.NEW_FROM_RS -> if (isoTopLimit == 0) ExposureMode.AUTO else ExposureMode.MANUAL
            else -> ExposureMode.MANUAL
        }
        ExposureProgram.ISO_PRIORITY, ExposureProgram.SHUTTER_PRIORITY, ExposureProgram.MANUAL -> ExposureMode.MANUAL
    }

    sealed class ModeChange {
        data class Write(val exposure: Exposure) : ModeChange()
        data object Unchanged : ModeChange()
        data object AdaptiveBlocksManual : ModeChange()
    }

    /**
     * Exposure-mode switch, both directions. Returns [ModeChange.Unchanged] when the program already
     * maps to [target], [ModeChange.AdaptiveBlocksManual] while in `ADAPTIVE`, otherwise the
     * tier-dependent exposure to write.
     */
    fun onModeChanged(tier: ExposureLinkageTier, current: Exposure, isoTopLimit: Int, target: ExposureMode): ModeChange {
        // This runs before the ADAPTIVE check. ADAPTIVE maps to AUTO, so asking it for AUTO
        // returns Unchanged; only a switch to MANUAL is blocked.
        if (toExposureMode(tier, current.program, isoTopLimit) == target) return ModeChange.Unchanged
        if (current.program == ExposureProgram.ADAPTIVE) return ModeChange.AdaptiveBlocksManual
        val newExposure = if (target == ExposureMode.AUTO) {
            when (tier) {
                ExposureLinkageTier.DISABLED ->
                    Exposure(ExposureProgram.AUTO, current.iso, current.shutterSpeed)
                // Both ISO and shutter are reset to auto, so a later deriveProgram still yields
                // AUTO.
                ExposureLinkageTier.NEW_FROM_RS ->
                    Exposure(ExposureProgram.AUTO, 0, Exposure.AUTO_SHUTTER_SPEED)
                // FULL_AUTO keeps the current values, and deriveProgram never leaves it on later
                // edits.
                ExposureLinkageTier.NEW_FROM_X3,
                ExposureLinkageTier.EXPOSURE_FIRST,
                ExposureLinkageTier.AUTO_M_APART ->
                    Exposure(ExposureProgram.FULL_AUTO, current.iso, current.shutterSpeed)
            }
        } else {
            when (tier) {
                ExposureLinkageTier.DISABLED,
                ExposureLinkageTier.NEW_FROM_RS,
                ExposureLinkageTier.NEW_FROM_X3,
                ExposureLinkageTier.AUTO_M_APART ->
                    Exposure(ExposureProgram.MANUAL, current.iso, current.shutterSpeed)
                ExposureLinkageTier.EXPOSURE_FIRST -> {
                    val isAuto = current.iso == 0
                    val shutterAuto = current.isAutoShutterSpeed()
                    val program = if (isAuto && shutterAuto) ExposureProgram.AUTO else ExposureProgram.MANUAL
                    // The program is judged from the values before substitution. For example, ISO
                    // 0, auto shutter and limit 3200 write AUTO with ISO 3200.
                    val iso = if (isAuto && isoTopLimit != 0) isoTopLimit else current.iso
                    Exposure(program, iso, current.shutterSpeed)
                }
            }
        }
        return ModeChange.Write(newExposure)
    }

    /**
     * Pano-exposure toggle: enter `ADAPTIVE`, or exit to the tier's default program.
     * Returns the exposure to write, or `null` to leave the program untouched.
     */
    fun onPanoExposureChanged(tier: ExposureLinkageTier, current: Exposure, enabled: Boolean): Exposure? {
        if (enabled) {
            // Already ADAPTIVE, so nothing is written.
            if (current.program == ExposureProgram.ADAPTIVE) return null
            return Exposure(ExposureProgram.ADAPTIVE, current.iso, current.shutterSpeed)
        }
        // Disabling only acts from ADAPTIVE. Any other program was set elsewhere and is kept.
        if (current.program != ExposureProgram.ADAPTIVE) return null
        val program = when (tier) {
            ExposureLinkageTier.DISABLED, ExposureLinkageTier.NEW_FROM_RS -> ExposureProgram.AUTO
            ExposureLinkageTier.NEW_FROM_X3,
            ExposureLinkageTier.EXPOSURE_FIRST,
            ExposureLinkageTier.AUTO_M_APART -> ExposureProgram.FULL_AUTO
        }
        return Exposure(program, current.iso, current.shutterSpeed)
    }

    /**
     * Whether the panel is in PRO mode: it must be declared and offer at least one option naming an
     * [Iq3AMode]. Option names outside [Iq3AMode] are ignored rather than throwing.
     */
    fun isProPanel(declared: Boolean, iq3AModeOptionNames: List<String>): Boolean =
        declared && iq3AModeOptionNames.any { name -> Iq3AMode.entries.any { it.name == name } }

    fun toExposureMode(iq3AMode: Iq3AMode): ExposureMode = when (iq3AMode) {
        Iq3AMode.NORMAL -> ExposureMode.AUTO
        Iq3AMode.PRO -> ExposureMode.MANUAL
    }

    fun toIq3AMode(mode: ExposureMode): Iq3AMode = when (mode) {
        ExposureMode.AUTO -> Iq3AMode.NORMAL
        ExposureMode.MANUAL -> Iq3AMode.PRO
    }

    /**
     * [Iq3AMode]s -> [ExposureMode]s, deduplicated. Order follows the enum (`AUTO, MANUAL`), not the input list.
     */
    fun supportedModesOfIq3A(iq3AModes: List<Iq3AMode>): List<ExposureMode> {
        // Several inputs can map to one mode, so the result is deduplicated. For example, [PRO,
        // NORMAL, PRO] gives [AUTO, MANUAL].
        val mapped = iq3AModes.map { toExposureMode(it) }.toSet()
        return ExposureMode.entries.filter { it in mapped }
    }

    /**
     * Whether the linkage is active: never for [ExposureLinkageTier.DISABLED], and for PRO panels
     * only when [proPanelLinksProgram] is set.
     */
    fun isForwardLinkageActive(tier: ExposureLinkageTier, proPanel: Boolean, proPanelLinksProgram: Boolean = false): Boolean =
        tier != ExposureLinkageTier.DISABLED && (!proPanel || proPanelLinksProgram)

    /** Write `Mode` only if it changed. */
    fun shouldWriteIq3AMode(current: Iq3AMode, target: Iq3AMode): Boolean = current != target
}

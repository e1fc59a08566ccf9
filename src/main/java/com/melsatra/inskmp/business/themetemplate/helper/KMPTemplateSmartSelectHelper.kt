package com.melsatra.inskmp.business.themetemplate.helper

object KMPTemplateSmartSelectHelper {

    fun selectManualMaterialsForAuto(materials: List<SwitchMaterial>): List<Int> {
        val seenKeys = hashSetOf<Any>()
        val selectedSourceIndices = mutableListOf<Int>()
        materials.forEachIndexed { sourceIndex, material ->
            if (material == null) return@forEachIndexed
            // add returns false for a repeated key, so only the first material per key is kept, in
            // source order.
            if (seenKeys.add(material.key)) {
                selectedSourceIndices.add(sourceIndex)
            }
        }
        return selectedSourceIndices
    }

    /**
     * Assign source material indices to slots.
     * - If materials are too few or too short to fill sequentially, use weighted mode.
     * - Returns size == slots.size. Assigned indices are packed to the front, the rest are null.
     */
    fun assignMaterialsToSlots(
        slots: List<SwitchSlot>,
        materials: List<SwitchMaterial>,
        isPhotoTemplate: Boolean
    ): List<Int?> {
        if (slots.isEmpty()) return emptyList()
        if (materials.isEmpty()) return List(slots.size) { null }

        // Quick check: can we just fill sequentially?
        val canSequential = canFillSequentially(slots, materials, isPhotoTemplate)
        if (canSequential) {
            // Identity mapping: slot i gets material i; materials beyond slots.size are left
            // unused.
            return List(slots.size) { it }
        }

        // Weighted mode: photos get one material each, videos get fill slots in duration order
        val result = arrayOfNulls<Int>(slots.size)
        val usedSlots = BooleanArray(slots.size)

        // First pass: assign photos to the slot with the same index (photos are never too short)
        for (mi in materials.indices.take(minOf(materials.size, slots.size))) {
            // In a photo template every material counts as a photo, so the video pass below gets
            // only materials beyond the slot count.
            if (materials[mi].isPhoto || isPhotoTemplate) {
                result[mi] = mi
                usedSlots[mi] = true
            }
        }

        // Second pass: assign videos to slots they fit, prioritizing shortest videos first
        val videoIndices = materials.indices.filter { it >= slots.size || (!materials[it].isPhoto && !isPhotoTemplate) }
            .sortedBy { materials[it].durationMs }
            .toMutableList()

        for (si in slots.indices) {
            if (usedSlots[si]) continue
            // Takes the shortest video that still fits, keeping longer ones for later slots.
            val fitIdx = videoIndices.indexOfFirst { canFit(materials[it], slots[si], isPhotoTemplate) }
            if (fitIdx >= 0) {
                result[si] = videoIndices.removeAt(fitIdx)
            } else {
                // A slot with no fitting video stays unassigned; later slots are still tried.
                continue // no remaining material fits this slot
            }
        }

        // Pack assigned indices to the front and pad the remainder with null
        val assigned = result.filterNotNull()
        // Packing shifts slot alignment, e.g. [0, null, 3] becomes [0, 3, null].
        return List(slots.size) { if (it < assigned.size) assigned[it] else null }
    }

    private fun canFit(mat: SwitchMaterial, slot: SwitchSlot, isPhotoTemplate: Boolean): Boolean {
        return mat.isPhoto || isPhotoTemplate || mat.durationMs >= slot.durationMs
    }

    private fun canFillSequentially(
        slots: List<SwitchSlot>,
        materials: List<SwitchMaterial>,
        isPhotoTemplate: Boolean
    ): Boolean {
        // Fewer materials than slots always forces weighted mode.
        if (materials.size < slots.size) return false
        for (si in slots.indices) {
            if (!canFit(materials[si], slots[si], isPhotoTemplate)) return false
        }
        return true
    }
}

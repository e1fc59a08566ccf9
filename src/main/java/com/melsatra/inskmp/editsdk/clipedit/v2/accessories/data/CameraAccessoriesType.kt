/*
 * Lists the camera accessories and ties each one to the offset type used for it, so code can go
 * from a chosen accessory to its offset.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.accessories.data

import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType

enum class CameraAccessoriesType(val offsetType: OffsetType) {
    /**
     * 保护套
     */
    PROTECT_AS_AVERAGE(OffsetType.PROTECTOR_AS_AVERAGE),

    /**
     * A系列
     */
    PROTECT_A(OffsetType.PROTECTOR_A),

    /**
     * S系列
     */
    PROTECT_S(OffsetType.PROTECTOR_S),

    /**
     * 粘贴式
     */
    PROTECTOR_ADHERE(OffsetType.PROTECTOR_ADHERE),

    /**
     * 螺丝固定式
     */
    PROTECTOR_FASTEN(OffsetType.PROTECTOR_FASTEN),

    /**
     * 保护套关闭
     */
    ACCESSORIES_OFF(OffsetType.ORIGINAL),

    FILTER_ND_16(OffsetType.FILTER_ND16),
    FILTER_ND_32(OffsetType.FILTER_ND32),
    FILTER_ND_64(OffsetType.FILTER_ND64),
    FILTER_ND_128(OffsetType.FILTER_ND128),

    /**
     * 水下拍（水下壳）
     */
    DIVING_WATER_PRO(OffsetType.DIVING_WATER_PRO),
    DIVING_AIR_PRO(OffsetType.DIVING_AIR_PRO),

    FLOATY_STICK(OffsetType.ORIGINAL),
    /**
     * 水下潜水壳
     */
    DIVING_INVISIBLE_WATER(OffsetType.DIVING_INVISIBLE_WATER),
    DIVING_INVISIBLE_AIR(OffsetType.DIVING_INVISIBLE_AIR),
    /**
     * The shell entries map to offset types without the SHELL suffix, DIVING_WATER and DIVING_AIR,
     * so names here and in OffsetType differ.
     */
    DIVING_WATER_SHELL(OffsetType.DIVING_WATER),
    DIVING_AIR_SHELL(OffsetType.DIVING_AIR),
    WATER_PROOF(OffsetType.WATERPROOF),

    /**
     * 散热壳
     */
    COOLING_SHELL(OffsetType.ORIGINAL),
    LENS_SELFIE(OffsetType.ORIGINAL),
    COLD_SHOE(OffsetType.ORIGINAL),
    BARE_UNDER_WATER(OffsetType.ORIGINAL)
}

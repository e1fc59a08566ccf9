package com.melsatra.inskmp.editsdk.clipedit.editor.cameraaccessories

/**
 * Most isAccessories…On properties pair with a support… check, and the two
 * supportAccessories…Options methods below group them into bottom and top sets.
 */
interface ICameraAccessoriesEditor {

    /**
     * 是否支持设置相机配件
     */
    fun supportCameraAccessor(): Boolean

    /**
     * 是否处于平拖状态
     */
    fun isStabTypeFlowStateEnabled(): Boolean

    /**
     * 是否支持配件平拖状态
     */
    fun supportFlowStateOnOff(): Boolean

    /**
     * 是否支持配件切换裸机、配件模式
     */
    fun supportSwitchApplyAccessoriesMode(): Boolean

    /**
     * 是否平拖时矫正
     */
    fun isFlowStateHorizontalCorrection(): Boolean


    /**
     * 是否非平拖时矫正
     */
    fun isDirectionalHorizontalCorrection(): Boolean


    /**
     *  是否支持裸机模式
     */
    fun supportBareUnderWater(): Boolean

    /**
     *  是否支持拼接
     */
    fun supportStitchType(): Boolean


    /**
     * Bottom-set option, gated by supportFloatyStick.
     */
    var isAccessoriesFloatyStickOn: Boolean

    /**
     *  是否支持漂浮杆模式
     */
    fun supportFloatyStick(): Boolean

    /**
     * Bottom-set option, gated by supportDivingWaterShell.
     */
    var isAccessoriesDivingWaterOffsetOn: Boolean

    /**
     * 是否支持潜水壳
     */
    fun supportDivingWaterShell(): Boolean


    /**
     * Bottom-set option, gated by supportDivingProShell.
     */
    var isAccessoriesDivingWaterProOffsetOn: Boolean

    /**
     * 是否支持潜水壳专业版
     */
    fun supportDivingProShell(): Boolean

    /**
     * 是否潜水空气过滤器Offset模式开启（进水壳）
     */
    var isAccessoriesDivingAirOffsetOn: Boolean

    /**
     * 是否支持潜水空气过滤器Offset模式（进水壳）
     */
    fun supportDivingWaterAndAirShell(): Boolean

    /**
     * 是否潜水空气PRO过滤器Offset模式开启（进水壳PRO）
     */
    var isAccessoriesDivingAirProOffsetOn: Boolean

    /**
     * Bottom-set option listed under supportAccessoriesWaterShellOptions.
     */
    var isAccessoriesDivingInvisibleWaterOffsetOn: Boolean


    /**
     * Top-set option listed under supportAccessoriesProtectOptions.
     */
    var isAccessoriesSphereProtectOriginalOn: Boolean


    var isAccessoriesDivingInvisibleAirOffsetOn: Boolean

    /**
     * 是否支持隐形潜水壳
     */
    fun supportInvisibleDivingWaterShell(): Boolean


    /**
     * 是否支持超级夜景
     */
    fun supportSuperNight(): Boolean

    /**
     * 是否支持 HDR
     */
    fun supportHDR(): Boolean

    /**
     * 是否支持圆形保护壳A+
     */
    fun supportSphereProtectorA(): Boolean


    /**
     * 是否开启圆形保护壳A+ OFFSET模式
     */
    var isAccessoriesSphereProtectAOffsetOn: Boolean


    /**
     * 是否支持圆形保护壳A+AVERAGE OFFSET模式
     */
    fun supportSphereProtectorASAverage(): Boolean

    /**
     * 是否自拍杯
     */
    var isAccessoriesSelfieMounted: Boolean

    /**
     * 是否支持自拍杯
     */
    fun supportSelfie(): Boolean

    /**
     * 是否开启圆形保护壳A+ 平均值 OFFSET模式
     */
    var isAccessoriesSphereProtectASAverageOffsetOn: Boolean


    /**
     * Top-set option, gated by supportSphereProtectorS.
     */
    var isAccessoriesSphereProtectSOffsetOn: Boolean

    /**
     * 是否支持球形保护壳 S 滤镜 Offset 模式
     */
    fun supportSphereProtectorS(): Boolean

    /**
     * ND16, ND32, ND64 and ND128 offsets are top-set options, each with its own
     * supportSphereFilterND… check.
     */
    var isAccessoriesFilterND16OffsetOn: Boolean

    /**
     * 是否支持 ND16 滤镜 Offset 模式
     */
    fun supportSphereFilterND16(): Boolean


    var isAccessoriesFilterND32OffsetOn: Boolean

    /**
     * 是否支持 ND32 滤镜 Offset 模式
     */
    fun supportSphereFilterND32(): Boolean


    var isAccessoriesFilterND64OffsetOn: Boolean

    /**
     * 是否支持 ND64 滤镜 Offset 模式
     */
    fun supportSphereFilterND64(): Boolean


    var isAccessoriesFilterND128OffsetOn: Boolean

    /**
     * 是否支持 ND128 滤镜 Offset 模式
     */
    fun supportSphereFilterND128(): Boolean

    /**
     * Top-set option, gated by supportFastenProtector.
     */
    var isAccessoriesFastenProtectOffsetOn: Boolean

    /**
     * 是否支持固定保护壳
     */
    fun supportFastenProtector(): Boolean


    /**
     * Top-set option, gated by supportAdhereProtector.
     */
    var isAccessoriesAdhereProtectOffsetOn: Boolean

    /**
     * 是否支持贴附保护壳
     */
    fun supportAdhereProtector(): Boolean


    /**
     * Top-set option, gated by supportColdShoeMode.
     */
    var isAccessoriesColdShoeOn: Boolean

    /**
     * 是否支持冷靴
     */
    fun supportColdShoeMode(): Boolean


    /**
     * Top-set option, gated by supportCoolingShell.
     */
    var isAccessoriesCoolingShellOn: Boolean

    /**
     * 是否支持散热壳
     */
    fun supportCoolingShell(): Boolean

    /**
     * Top-set option, gated by supportWaterproofShell.
     */
    var isAccessoriesWaterProofOffsetOn: Boolean

    /**
     * 是否支持防水壳
     */
    fun supportWaterproofShell(): Boolean


    /**
     * 是否支持底部设置相机配件
     *
     * @see isAccessoriesFloatyStickOn 漂浮杆模式
     * @see isAccessoriesDivingWaterOffsetOn 潜水壳模式
     * @see isAccessoriesDivingWaterProOffsetOn 潜水壳 PRO 模式
     * @see isAccessoriesDivingAirOffsetOn 空气滤镜模式
     * @see isAccessoriesDivingAirProOffsetOn 空气滤镜 PRO 模式
     * @see isAccessoriesDivingInvisibleWaterOffsetOn 隐形潜水壳模式 水下
     */
    fun supportAccessoriesWaterShellOptions(): Boolean

    /**
     * 是否支持顶部设置相机配件
     *
     * @see isAccessoriesSphereProtectOriginalOn 保护壳模式
     * @see isAccessoriesSphereProtectAOffsetOn 圆形保护壳 A+OFFSET 模式
     * @see isAccessoriesSphereProtectASAverageOffsetOn 圆形保护壳 A+AVERAGE OFFSET 模式
     * @see isAccessoriesSphereProtectSOffsetOn 圆形保护壳S OFFSET模式
     * @see isAccessoriesFilterND16OffsetOn 圆形保护壳ND16 OFFSET模式
     * @see isAccessoriesFilterND32OffsetOn 圆形保护壳ND32 OFFSET模式
     * @see isAccessoriesFilterND64OffsetOn 圆形保护壳ND64 OFFSET模式
     * @see isAccessoriesFilterND128OffsetOn  圆形保护壳ND128 OFFSET模式
     * @see isAccessoriesFastenProtectOffsetOn  固定保护壳 OFFSET模式
     * @see isAccessoriesAdhereProtectOffsetOn  粘贴保护壳 OFFSET模式
     * @see isAccessoriesColdShoeOn 冷靴模式
     * @see isAccessoriesCoolingShellOn 散热壳模式
     * @see isAccessoriesWaterProofOffsetOn  防水壳模式
     */
    fun supportAccessoriesProtectOptions(): Boolean


}

/*
 * Decides whether the filter stack of a newly selected clip differs from another, and whether a
 * color-adjust change can be applied by updating parameter values alone. compare first checks
 * every filter except the color-adjust one, in order, by name and parameter map, and any
 * difference ends with a plain changed result. If those match, the first color-adjust filter of
 * each array is unpacked into an AdjustColorParams object, and the two objects are compared field
 * by field. A changed result that carries a map means only those values need pushing. A changed
 * result with no map means the filter must be rebuilt.
 */
package com.melsatra.insta360.basemedia.ui.player.comparator;

import android.text.TextUtils;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The only field is a final name list that the shown code never modifies, so no state carries over
 * between compare calls.
 */
public class ClipFilterInfoComparator {
    /**
     * Only the first-pass filtering in compare reads this list. The later lookup and unpacking
     * match the literal "color_adjust_filter", so a name added here would drop out of the first
     * pass and never be compared at all.
     */
    private final List<String> mAdjustColorFilterNameList = new ArrayList<>(List.of("color_adjust_filter"));

    /**
     * Equality depends on order, so the same filters in a different order count as different.
     * Names use TextUtils.equals, which treats two nulls as equal. Parameter maps use
     * Objects.equals, which means Map.equals, so each value is compared by its own equals and an
     * Integer 5 differs from a Long 5.
     */
    private boolean isFilterInfoEquals(ClipRenderInfo.FilterInfo[] filters1, ClipRenderInfo.FilterInfo[] filters2) {
        // Two references to the same array, including two nulls, count as equal. In compare both
        // arguments are fresh arrays built by toArray, so this shortcut never fires there.
        if (filters1 == filters2) return true;
        if (filters1 == null || filters2 == null) return false;
        int length = filters1.length;
        if (filters2.length != length) return false;
        for (int i = 0; i < length; i++) {
            if (!TextUtils.equals(filters1[i].getFilterName(), filters2[i].getFilterName())) return false;
            if (!Objects.equals(filters1[i].getFilterParams(), filters2[i].getFilterParams())) return false;
        }
        return true;
    }

    /**
     * Returns the first entry with the color-adjust name, or null if there is none. Any later
     * entry with that name is ignored by the parameter comparison.
     */
    private ClipRenderInfo.FilterInfo getColorAdjustFilterInfo(ClipRenderInfo.FilterInfo[] filterInfoArray) {
        for (ClipRenderInfo.FilterInfo filterInfoItem : filterInfoArray) {
            if ("color_adjust_filter".equals(filterInfoItem.getFilterName())) {
                return filterInfoItem;
            }
        }
        return null;
    }

    /**
     * Values written to the change map come from second, so second is the target state. If either
     * array is null, the result keeps its defaults: not changed and no map.
     */
    public CompareResult compare(ClipRenderInfo.FilterInfo[] first, ClipRenderInfo.FilterInfo[] second) {
        CompareResult compareResult = new CompareResult();

        if (first == null || second == null) return compareResult;

        //通过除了调色滤镜以外的其他滤镜，对比两个clip是否不同
        ClipRenderInfo.FilterInfo[] secondFilterWithoutAdjustColor = Arrays.stream(second).filter(item -> {
            // Keeps only the filters whose name is not in the exclusion list. Relative order is
            // preserved, so the comparison below still depends on order.
            return !mAdjustColorFilterNameList.contains(item.getFilterName());
        }).toArray(ClipRenderInfo.FilterInfo[]::new);

        ClipRenderInfo.FilterInfo[] firstFilterWithoutAdjustColor = Arrays.stream(first).filter(item -> {
            return !mAdjustColorFilterNameList.contains(item.getFilterName());
        }).toArray(ClipRenderInfo.FilterInfo[]::new);
        // Example: first [A, color, B] and second [A, B, color] both reduce to [A, B] and count as
        // equal. [A, B] against [B, A] counts as changed and returns at once.
        boolean isFilterEquals = isFilterInfoEquals(firstFilterWithoutAdjustColor, secondFilterWithoutAdjustColor);
        if (!isFilterEquals) {
            compareResult.isFilterChanged = true;
            return compareResult;
        }

        //continue比较两个clip中的调色滤镜
        ClipRenderInfo.FilterInfo colorAdjustFilterInfo2 = getColorAdjustFilterInfo(second);
        ClipRenderInfo.FilterInfo colorAdjustFilterInfo1 = getColorAdjustFilterInfo(first);
        // If either side lacks a color-adjust filter, the result stays at its defaults and reports
        // no change, even when only one side has the filter.
        if (colorAdjustFilterInfo2 == null || colorAdjustFilterInfo1 == null) {
            return compareResult;
        }

        //将颜色滤镜映射为调色参数对象，便于进入compareAdjustColorFilterParams方法逐个比较
        AdjustColorParams colorParams1 = new AdjustColorParams();
        AdjustColorParams colorParams2 = new AdjustColorParams();
        // Keys missing from a filter's params leave the matching AdjustColorParams fields as the
        // constructor set them. Both objects are freshly constructed, so a key missing on both
        // sides compares equal.
        setFilterIntensityToAdjustColorParams(colorAdjustFilterInfo1, colorParams1);
        setFilterIntensityToAdjustColorParams(colorAdjustFilterInfo2, colorParams2);
        Map<String, Object> adjustParamsChangeMap = new HashMap<>();
        boolean needRebuildFilter = compareAdjustColorFilterParams(colorParams1, colorParams2, adjustParamsChangeMap);
        // Reaching this line always marks the filter as changed, even when every parameter
        // matches. In that case the map is returned empty.
        compareResult.isFilterChanged = true;
        //仅需更新参数时才返回变化的参数Map
        if (!needRebuildFilter) {
            compareResult.adjustColorFilterChangeMap = adjustParamsChangeMap;
        }
        return compareResult;

    }

    /**
     * Copies each color-adjust key that is present into its setter, for example WARMTH into
     * setColorTemperatureFilter. A FilterInfo with any other name leaves the params object
     * untouched. Each value goes through getFilterInfoIntensityByRatioKey, so a value that is not
     * an Integer arrives as 0.
     */
    private void setFilterIntensityToAdjustColorParams(ClipRenderInfo.FilterInfo filterInfo, AdjustColorParams adjustColorParams) {
        if ("color_adjust_filter".equals(filterInfo.getFilterName())) {
            if (filterInfo.getFilterParams().containsKey(ClipRenderInfo.Filters.ColorAdjustParam.EXPOSURE)) {
                int brightnessRatio = getFilterInfoIntensityByRatioKey(filterInfo, ClipRenderInfo.Filters.ColorAdjustParam.EXPOSURE);
                adjustColorParams.setExposureFilter(brightnessRatio);
            }
            if (filterInfo.getFilterParams().containsKey(ClipRenderInfo.Filters.ColorAdjustParam.SATURATION)) {
                int saturationRatio = getFilterInfoIntensityByRatioKey(filterInfo, ClipRenderInfo.Filters.ColorAdjustParam.SATURATION);
                adjustColorParams.setSaturationFilter(saturationRatio);
            }
            if (filterInfo.getFilterParams().containsKey(ClipRenderInfo.Filters.ColorAdjustParam.CONTRAST)) {
                int contrastRatio = getFilterInfoIntensityByRatioKey(filterInfo, ClipRenderInfo.Filters.ColorAdjustParam.CONTRAST);
                adjustColorParams.setContrastFilter(contrastRatio);
            }
            if (filterInfo.getFilterParams().containsKey(ClipRenderInfo.Filters.ColorAdjustParam.WARMTH)) {
                int warmthRatio = getFilterInfoIntensityByRatioKey(filterInfo, ClipRenderInfo.Filters.ColorAdjustParam.WARMTH);
                adjustColorParams.setColorTemperatureFilter(warmthRatio);
            }
            if (filterInfo.getFilterParams().containsKey(ClipRenderInfo.Filters.ColorAdjustParam.HIGHLIGHTS)) {
                int highlightsRatio = getFilterInfoIntensityByRatioKey(filterInfo, ClipRenderInfo.Filters.ColorAdjustParam.HIGHLIGHTS);
                adjustColorParams.setHighLightFilter(highlightsRatio);
            }
            if (filterInfo.getFilterParams().containsKey(ClipRenderInfo.Filters.ColorAdjustParam.SHADOWS)) {
                int shadowsRatio = getFilterInfoIntensityByRatioKey(filterInfo, ClipRenderInfo.Filters.ColorAdjustParam.SHADOWS);
                adjustColorParams.setShadowFilter(shadowsRatio);
            }
            if (filterInfo.getFilterParams().containsKey(ClipRenderInfo.Filters.ColorAdjustParam.TINT)) {
                int tintRatio = getFilterInfoIntensityByRatioKey(filterInfo, ClipRenderInfo.Filters.ColorAdjustParam.TINT);
                adjustColorParams.setTintFilter(tintRatio);
            }
            if (filterInfo.getFilterParams().containsKey(ClipRenderInfo.Filters.ColorAdjustParam.BRILLIACE)) {
                int brillanceRatio = getFilterInfoIntensityByRatioKey(filterInfo, ClipRenderInfo.Filters.ColorAdjustParam.BRILLIACE);
                adjustColorParams.setBrillianceFilter(brillanceRatio);
            }
            if (filterInfo.getFilterParams().containsKey(ClipRenderInfo.Filters.ColorAdjustParam.BRIGHTNESS)) {
                int brightnessRatio = getFilterInfoIntensityByRatioKey(filterInfo, ClipRenderInfo.Filters.ColorAdjustParam.BRIGHTNESS);
                adjustColorParams.setBrightnessFilter(brightnessRatio);
            }
            if (filterInfo.getFilterParams().containsKey(ClipRenderInfo.Filters.ColorAdjustParam.BLACKPOINT)) {
                int blackPointRatio = getFilterInfoIntensityByRatioKey(filterInfo, ClipRenderInfo.Filters.ColorAdjustParam.BLACKPOINT);
                adjustColorParams.setBlackPointFilter(blackPointRatio);
            }
            if (filterInfo.getFilterParams().containsKey(ClipRenderInfo.Filters.ColorAdjustParam.VIBRANCE)) {
                int vibranceRatio = getFilterInfoIntensityByRatioKey(filterInfo, ClipRenderInfo.Filters.ColorAdjustParam.VIBRANCE);
                adjustColorParams.setVibranceFilter(vibranceRatio);
            }
            if (filterInfo.getFilterParams().containsKey(ClipRenderInfo.Filters.ColorAdjustParam.DEFINITION)) {
                int definitionRatio = getFilterInfoIntensityByRatioKey(filterInfo, ClipRenderInfo.Filters.ColorAdjustParam.DEFINITION);
                adjustColorParams.setDefinitionFilter(definitionRatio);
            }
            // AUTO_ADJUST and CA_MODE are read the same way as the intensities. Only CA_MODE is
            // treated differently later, in compareAdjustColorFilterParams.
            if (filterInfo.getFilterParams().containsKey(ClipRenderInfo.Filters.ColorAdjustParam.AUTO_ADJUST)) {
                int autoAdjustRatio = getFilterInfoIntensityByRatioKey(filterInfo, ClipRenderInfo.Filters.ColorAdjustParam.AUTO_ADJUST);
                adjustColorParams.setAuto(autoAdjustRatio);
            }
            if (filterInfo.getFilterParams().containsKey(ClipRenderInfo.Filters.ColorAdjustParam.CA_MODE)) {
                int caMode = getFilterInfoIntensityByRatioKey(filterInfo, ClipRenderInfo.Filters.ColorAdjustParam.CA_MODE);
                adjustColorParams.setMode(caMode);
            }
        }
    }


    /**
     * 返回滤镜参数中指定key对应的整数值，参数不存在或不是整数时返回0
     */
    private int getFilterInfoIntensityByRatioKey(ClipRenderInfo.FilterInfo filterInfo, String ratioKey) {
        // Example: Integer 30 returns 30, but Long 30 or Double 0.5 returns 0. The comparison then
        // treats that parameter as zero, which can turn an ordinary value change into a
        // zero/non-zero crossing.
        Map<String, Object> filterParams = filterInfo.getFilterParams();
        if (filterParams != null) {
            Object value = filterParams.get(ratioKey);
            if (value instanceof Integer) {
                return (Integer) value;
            }
        }
        return 0;
    }

    /**
     * compare produces three shapes: unchanged with a null map; changed with a null map, meaning
     * rebuild; and changed with a map, meaning update only the listed parameters.
     */
    public static class CompareResult {
        //滤镜是否变化的开关
        public boolean isFilterChanged = false;
        //对比后的调色滤镜变化的Map
        public Map<String, Object> adjustColorFilterChangeMap;

    }


    /**
     * 检查新选中的和当前正在使用的clip之间的颜色滤镜是否发生变化，若有变化尝试仅更改滤镜参数，若滤镜参数出现0与非0之间的由有变无或者由无变有，则判定滤镜发生了变化，返回true，去触发调色滤镜作用；否则将需要更新的参数写入changeValueMap并返回false。
     */
    private boolean compareAdjustColorFilterParams(AdjustColorParams firstParams, AdjustColorParams secondParams, Map<String, Object> changeValueMap) {
        // Fields are checked in a fixed order, and the first zero/non-zero crossing returns true
        // at once. Later fields are never examined, and the map may be partly filled. Example:
        // exposure going from 10 to 20 and tint from 0 to 5 stores EXPOSURE=20, then returns true
        // at tint. Exposure going from 10 to 20 alone stores EXPOSURE=20 plus CA_MODE and returns
        // false.
        boolean changeFlag = false;
        if (secondParams.getExposureFilter() != firstParams.getExposureFilter()) {
            // The two values are known to differ here, so both being zero cannot happen. A true
            // result therefore means both are non-zero, which includes a sign change such as -10
            // to 15.
            if (!onlyNeedUpdateFilterIntensity(firstParams.getExposureFilter(), secondParams.getExposureFilter())) {
                changeFlag = true;
                return changeFlag;
            } else {
                // The target value comes from secondParams, so the map describes the state to move
                // to, not the difference.
                changeValueMap.put(ClipRenderInfo.Filters.ColorAdjustParam.EXPOSURE, secondParams.getExposureFilter());
            }
        }
        if (secondParams.getSaturationFilter() != firstParams.getSaturationFilter()) {
            if (!onlyNeedUpdateFilterIntensity(firstParams.getSaturationFilter(), secondParams.getSaturationFilter())) {
                changeFlag = true;
                return changeFlag;
            } else {
                changeValueMap.put(ClipRenderInfo.Filters.ColorAdjustParam.SATURATION, secondParams.getSaturationFilter());
            }
        }
        if (secondParams.getContrastFilter() != firstParams.getContrastFilter()) {
            if (!onlyNeedUpdateFilterIntensity(firstParams.getContrastFilter(), secondParams.getContrastFilter())) {
                changeFlag = true;
                return changeFlag;
            } else {
                changeValueMap.put(ClipRenderInfo.Filters.ColorAdjustParam.CONTRAST, secondParams.getContrastFilter());
            }
        }
        if (secondParams.getColorTemperatureFilter() != firstParams.getColorTemperatureFilter()) {
            if (!onlyNeedUpdateFilterIntensity(firstParams.getColorTemperatureFilter(), secondParams.getColorTemperatureFilter())) {
                changeFlag = true;
                return changeFlag;
            } else {
                changeValueMap.put(ClipRenderInfo.Filters.ColorAdjustParam.WARMTH, secondParams.getColorTemperatureFilter());
            }
        }
        if (secondParams.getHighLightFilter() != firstParams.getHighLightFilter()) {
            if (!onlyNeedUpdateFilterIntensity(firstParams.getHighLightFilter(), secondParams.getHighLightFilter())) {
                changeFlag = true;
                return changeFlag;
            } else {
                changeValueMap.put(ClipRenderInfo.Filters.ColorAdjustParam.HIGHLIGHTS, secondParams.getHighLightFilter());
            }
        }
        if (secondParams.getShadowFilter() != firstParams.getShadowFilter()) {
            if (!onlyNeedUpdateFilterIntensity(firstParams.getShadowFilter(), secondParams.getShadowFilter())) {
                changeFlag = true;
                return changeFlag;
            } else {
                changeValueMap.put(ClipRenderInfo.Filters.ColorAdjustParam.SHADOWS, secondParams.getShadowFilter());
            }
        }
        if (secondParams.getTintFilter() != firstParams.getTintFilter()) {
            if (!onlyNeedUpdateFilterIntensity(firstParams.getTintFilter(), secondParams.getTintFilter())) {
                changeFlag = true;
                return changeFlag;
            } else {
                changeValueMap.put(ClipRenderInfo.Filters.ColorAdjustParam.TINT, secondParams.getTintFilter());
            }
        }
        if (secondParams.getBrillianceFilter() != firstParams.getBrillianceFilter()) {
            if (!onlyNeedUpdateFilterIntensity(firstParams.getBrillianceFilter(), secondParams.getBrillianceFilter())) {
                changeFlag = true;
                return changeFlag;
            } else {
                changeValueMap.put(ClipRenderInfo.Filters.ColorAdjustParam.BRILLIACE, secondParams.getBrillianceFilter());
            }
        }
        if (secondParams.getBrightnessFilter() != firstParams.getBrightnessFilter()) {
            if (!onlyNeedUpdateFilterIntensity(firstParams.getBrightnessFilter(), secondParams.getBrightnessFilter())) {
                changeFlag = true;
                return changeFlag;
            } else {
                changeValueMap.put(ClipRenderInfo.Filters.ColorAdjustParam.BRIGHTNESS, secondParams.getBrightnessFilter());
            }
        }
        if (secondParams.getBlackPointFilter() != firstParams.getBlackPointFilter()) {
            if (!onlyNeedUpdateFilterIntensity(firstParams.getBlackPointFilter(), secondParams.getBlackPointFilter())) {
                changeFlag = true;
                return changeFlag;
            } else {
                changeValueMap.put(ClipRenderInfo.Filters.ColorAdjustParam.BLACKPOINT, secondParams.getBlackPointFilter());
            }
        }
        if (secondParams.getVibranceFilter() != firstParams.getVibranceFilter()) {
            if (!onlyNeedUpdateFilterIntensity(firstParams.getVibranceFilter(), secondParams.getVibranceFilter())) {
                changeFlag = true;
                return changeFlag;
            } else {
                changeValueMap.put(ClipRenderInfo.Filters.ColorAdjustParam.VIBRANCE, secondParams.getVibranceFilter());
            }
        }
        if (secondParams.getDefinitionFilter() != firstParams.getDefinitionFilter()) {
            if (!onlyNeedUpdateFilterIntensity(firstParams.getDefinitionFilter(), secondParams.getDefinitionFilter())) {
                changeFlag = true;
                return changeFlag;
            } else {
                changeValueMap.put(ClipRenderInfo.Filters.ColorAdjustParam.DEFINITION, secondParams.getDefinitionFilter());
            }
        }

        // AUTO_ADJUST follows the same zero/non-zero rule as the intensity fields. Switching it
        // between 0 and any other value forces a rebuild.
        if (secondParams.getAuto() != firstParams.getAuto()) {
            if (!onlyNeedUpdateFilterIntensity(firstParams.getAuto(), secondParams.getAuto())) {
                changeFlag = true;
                return changeFlag;
            } else {
                changeValueMap.put(ClipRenderInfo.Filters.ColorAdjustParam.AUTO_ADJUST, secondParams.getAuto());
            }
        }

        // Mode is not checked for a zero crossing, so a mode change alone never forces a rebuild.
        // Mode is added whenever it changed or any other parameter is being updated, so every
        // non-empty map carries the target mode.
        if (secondParams.getMode() != firstParams.getMode() || !changeValueMap.isEmpty()) {
            changeValueMap.put(ClipRenderInfo.Filters.ColorAdjustParam.CA_MODE, secondParams.getMode());
        }
        // Every path that returns true returns early above, so this line always returns false.
        return changeFlag;
    }

    /**
     * 判断是否仅需更改调色滤镜中的滤镜参数，若第二个参数出现 非0与0之间的由有变无或者由无变有，则判定滤镜发生了变化，返回false，若两个参数同为0或同非0则认定滤镜未发生变化，返回true，可以直接调用编辑器接口更新滤镜参数。
     */
    private boolean onlyNeedUpdateFilterIntensity(int firstParam, int secondParam) {
        // && binds tighter than ||, so this reads as (both non-zero) or (both zero). Example: (5,
        // -3) returns true, while (0, 7) and (7, 0) return false.
        if (firstParam != 0 && secondParam != 0 || firstParam == 0 && secondParam == 0) {
            return true;
        }
        return false;
    }
}

/*
 * Builds new FilterInfo arrays by appending extra filters to a clip's filters and dropping nulls,
 * working on a copy so the array passed in is not modified.
 */
package com.melsatra.insta360.basemedia.ui.player.utils;

import com.melsatra.arvbmg.previewer.ClipRenderInfo.FilterInfo;

import java.util.Arrays;

public class FilterInfoUtils {

    /**
     * Grows the copy by one element for each non-null extra, so n extras cost n array copies;
     * clipFilters must not be null. Example: [a] plus (b, null, c) gives [a, b, c].
     */
    public static FilterInfo[] mergeFilterInfos(FilterInfo[] clipFilters, FilterInfo... extraFilters) {
        FilterInfo[] filterInfos = Arrays.copyOf(clipFilters, clipFilters.length);
        if (extraFilters != null) {
            for (FilterInfo filterInfo : extraFilters) {
                if (filterInfo != null) {
                    filterInfos = Arrays.copyOf(filterInfos, filterInfos.length + 1);
                    filterInfos[filterInfos.length - 1] = filterInfo;
                }
            }
        }
        return filterInfos;
    }

    /**
     * Passes each non-null extra array to the single-filter overload, so null entries inside those
     * arrays are dropped as well.
     */
    public static FilterInfo[] mergeFilterInfos(FilterInfo[] clipFilters, FilterInfo[]... extraFilters) {
        FilterInfo[] filterInfos = Arrays.copyOf(clipFilters, clipFilters.length);
        if (extraFilters != null) {
            for (FilterInfo[] filterInfo : extraFilters) {
                if (filterInfo != null) {
                    filterInfos = mergeFilterInfos(filterInfos, filterInfo);
                }
            }
        }
        return filterInfos;
    }

    public static FilterInfo[] getFilterInfos(FilterInfo filterInfo){
        // Returns null rather than an empty array for a null filter, and the array-merge overload
        // skips a null array.
        return filterInfo != null ? new FilterInfo[]{filterInfo} : null;
    }
}

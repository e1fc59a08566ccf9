/*
 * Holds process-wide registries of style, LUT, tiny-program style, external style and
 * floral-border filters, plus one underwater colour-restoration filter and a watermark path, all
 * in static fields that setters replace and getters hand out directly. Lookups read these
 * registries: index lookups fall back to the original style, floral-border lookups match on filter
 * key, and grain data is built only for the two retro film keys. Other helpers map filter ids and
 * order ids to report names and LUT file names through fixed string rules. Setters must run before
 * the lookups, or the lists stay empty and lookups take their fallback paths.
 */
package com.melsatra.insta360.basemedia.util;

import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter;
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter;
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData;
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.FloralBorderBusinessData;
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData;
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter;
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class FilterUtils {

    /**
     * Copy-on-write lists let getFloralBorderFilterData iterate a snapshot, so a concurrent setter
     * call cannot raise ConcurrentModificationException during the loop.
     */
    private static final List<StyleFilter> sSupportedStyleFilters = new CopyOnWriteArrayList();
    private static final List<LutFilter> sSupportedLutFilters = new CopyOnWriteArrayList();
    private static final List<StyleFilter> sSupportedTinyProgramStyleFilters = new CopyOnWriteArrayList();
    private static final List<FloralBorderBusinessData> sSupportedFloralBorderBusinessData = new CopyOnWriteArrayList();
    private static final List<StyleFilter> sSupportedExternalStyleFilters = new CopyOnWriteArrayList();
    /**
     * A single filter rather than a list; it is null until setUnderWaterColorRestorationFilterOn
     * runs, and the getter returns whatever was stored, including null.
     */
    private static UnderWaterColorRestorationFilter sUnderWaterColorRestorationFilterOn = null;
    /**
     * Passed unchanged into every GrainFilterData that getGrainFilterData builds, so it must be
     * set before grain data is generated for the path to take effect.
     */
    private static String GRAIN_FILTER_DATA_WATERMARK_PATH = "";
    public static final float DEFAULT_FILTER_STRENGTH = 0.7f;
    public static final String EXTERNAL_STICKER_1_KEY = "external_Sticker_1";
    public static final String EXTERNAL_STICKER_2_KEY = "external_Sticker_2";
    public static final String EXTERNAL_STICKER_3_KEY = "external_Sticker_3";
    public static final String EXTERNAL_STICKER_KEY = "external_Sticker";
    public static final String RETRO_FILTER_EXTERNAL_NEGATIVE_FILM_2_KEY = "external_Negative_Film_2";
    public static final String RETRO_FILTER_EXTERNAL_POSITIVE_FILM_KEY = "external_Positive_Film";
    public static final String FLORAL_BORDER_FILTER_NAME_1 = "floral1";
    public static final String FLORAL_BORDER_FILTER_NAME_2 = "floral2";
    public static final String FLORAL_BORDER_FILTER_NAME_3 = "floral3";
    /**
     * The same ids that getFilterIdForReport maps to report names and that
     * getStyleFilterNameToDefaultEditData derives from sticker order ids.
     */
    public static final String[] FLORAL_BORDER_FILTER_KEYS = new String[]{
            "floral_border_1",
            "floral_border_2",
            "floral_border_3",
    };

    /**
     * Maps the internal floral-border and retro-film ids to their reporting names; any other id,
     * e.g. "floral1", comes back unchanged, and null stays null.
     */
    public static String getFilterIdForReport(String filterId) {
        if (filterId == null) {
            return null;
        }

        if ("floral_border_1".equals(filterId)) {
            return "floralBorder1";
        } else if ("floral_border_2".equals(filterId)) {
            return "floralBorder2";
        } else if ("floral_border_3".equals(filterId)) {
            return "floralBorder3";
        } else if ("external_Positive_Film".equals(filterId)) {
            return "retro_filter_positive";
        } else if ("external_Negative_Film_2".equals(filterId)) {
            return "retro_filter_negative";
        }
        return filterId;
    }

    public static void setSupportedStyleFilters(List<StyleFilter> styleFilters) {
        // Clearing and refilling keeps the same list instance, so lists already handed out by the
        // getters see the new entries instead of going stale; the other list setters work the same
        // way.
        sSupportedStyleFilters.clear();
        sSupportedStyleFilters.addAll(styleFilters);
    }

    public static void setSupportedTinyProgramStyleFilters(List<StyleFilter> styleFilters) {
        sSupportedTinyProgramStyleFilters.clear();
        sSupportedTinyProgramStyleFilters.addAll(styleFilters);
    }

    public static void setSupportedLutFilters(List<LutFilter> lutFilters) {
        sSupportedLutFilters.clear();
        sSupportedLutFilters.addAll(lutFilters);
    }

    public static void setSupportedFloralBorderBusinessData(List<FloralBorderBusinessData> floralBorderBusinessData) {
        sSupportedFloralBorderBusinessData.clear();
        sSupportedFloralBorderBusinessData.addAll(floralBorderBusinessData);
    }

    /**
     * Returns the live shared list, not a copy, so a caller that adds or removes entries changes
     * what every lookup sees.
     */
    public static List<FloralBorderBusinessData> getSupportedFloralBorderBusinessData() {
        return sSupportedFloralBorderBusinessData;
    }

    public static void setUnderWaterColorRestorationFilterOn(UnderWaterColorRestorationFilter filter) {
        sUnderWaterColorRestorationFilterOn = filter;
    }

    public static List<StyleFilter> getSupportedStyleFilterList() {
        return sSupportedStyleFilters;
    }

    public static void setSupportedExternalStyleFilters(List<StyleFilter> filters) {
        sSupportedExternalStyleFilters.clear();
        sSupportedExternalStyleFilters.addAll(filters);
    }

    public static String getGrainFilterDataWatermarkPath() {
        return GRAIN_FILTER_DATA_WATERMARK_PATH;
    }

    /**
     * 生成胶片滤镜数据时使用的水印图片的路径
     */
    public static void setGrainFilterDataWatermarkPath(String grainFilterDataWatermarkPath) {
        FilterUtils.GRAIN_FILTER_DATA_WATERMARK_PATH = grainFilterDataWatermarkPath;
    }

    public static List<StyleFilter> getSupportedExternalStyleFilters() {
        return sSupportedExternalStyleFilters;
    }

    public static List<StyleFilter> getSupportedTinyProgramStyleFilterList() {
        return sSupportedTinyProgramStyleFilters;
    }

    public static List<LutFilter> getSupportedLutFilterList() {
        return sSupportedLutFilters;
    }

    public static StyleFilter getTinyProgramStyleByIndex(int index) {
        StyleFilter styleFilter;
        // Any index outside 0..size-1, including every index while the list is still unset, yields
        // the shared original-style instance rather than null or an exception.
        if (index < sSupportedTinyProgramStyleFilters.size() && index >= 0) {
            styleFilter = sSupportedTinyProgramStyleFilters.get(index);
        } else {
            styleFilter = StyleFilterOriginal.Companion.getInstance();
        }

        return styleFilter;
    }

    public static UnderWaterColorRestorationFilter getUnderWaterColorRestorationFilterOn() {
        return sUnderWaterColorRestorationFilterOn;
    }

    /**
     * 生成胶片滤镜的数据，目前只有胶片滤镜正片和负片使用了
     */
    public static GrainFilterData getGrainFilterData(StyleFilter filter, long shootTime) {
        if (null == filter) {
            return null;
        } else if (RETRO_FILTER_EXTERNAL_POSITIVE_FILM_KEY.equals(filter.getKey())
                || RETRO_FILTER_EXTERNAL_NEGATIVE_FILM_2_KEY.equals(filter.getKey())) {
            // A zero shoot time switches the date stamp off, yet a date string is still formatted
            // from it; otherwise the stamp is a two-digit year, month and day joined by dots, in
            // the default locale and time zone.
            boolean addTimeString = shootTime != 0;
            return new GrainFilterData(true, addTimeString, getDateTimeString(shootTime, "yy.MM.dd"), GRAIN_FILTER_DATA_WATERMARK_PATH);
        } else {
            return null;
        }
    }

    public static FloralBorderFilterData getFloralBorderFilterData(StyleFilter styleFilter) {
        if (null == styleFilter) {
            return FloralBorderFilterData.Companion.getEMPTY();
        }
        // The first entry whose style filter key equals the given key wins; with no match, as with
        // a null filter, the shared EMPTY data is returned.
        for (FloralBorderBusinessData floralBorderBusinessData : sSupportedFloralBorderBusinessData) {
            if (floralBorderBusinessData.getStyleFilter().getKey().equals(styleFilter.getKey())) {
                return floralBorderBusinessData.getFloralBorderFilter();
            }
        }
        return FloralBorderFilterData.Companion.getEMPTY();
    }

    public static String getStyleFilterNameToDefaultEditData(String orderId) {
        // Prefixes the order id, e.g. "Sticker_2" becomes "external_Sticker_2"; a null id becomes
        // "external_null", which matches no key and returns null.
        String useOrderId = "external_" + orderId;
        if (RETRO_FILTER_EXTERNAL_NEGATIVE_FILM_2_KEY.equals(useOrderId)
                || RETRO_FILTER_EXTERNAL_POSITIVE_FILM_KEY.equals(useOrderId)) {
            return "LutFile_" + useOrderId;
        } else if (EXTERNAL_STICKER_1_KEY.equals(useOrderId)
                || EXTERNAL_STICKER_2_KEY.equals(useOrderId)
                || EXTERNAL_STICKER_3_KEY.equals(useOrderId)) {
            // Swaps the sticker prefix for the floral-border one, so "external_Sticker_2" gives
            // "floral_border_2" and the result "LutFile_floral_border_2", while retro keys keep
            // the external prefix, e.g. "LutFile_external_Positive_Film".
            String localFilterId = useOrderId.replace(EXTERNAL_STICKER_KEY, "floral_border");
            return "LutFile_" + localFilterId;
        }
        return null;
    }

    /**
     * A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being shared
     * across threads.
     */
    private static String getDateTimeString(long date, String format) {
        Date currentDate = new Date(date);
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(currentDate);
    }
}

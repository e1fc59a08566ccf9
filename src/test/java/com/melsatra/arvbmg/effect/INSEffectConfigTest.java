/*
 * Tests INSEffectConfig.fromJsonString. A full config reads back into nested resource and filter
 * objects, absent keys keep their defaults, and non-object filter entries are skipped. Null, empty
 * or malformed input yields null.
 */
package com.melsatra.arvbmg.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class INSEffectConfigTest {

    @Test
    public void configReadsBackFromItsJson() {
        INSEffectConfig config = INSEffectConfig.fromJsonString("{\"effectName\":\"glow\",\"effectVersion\":\"2\",\"effectType\":3,"
                + "\"effectResource\":{\"resourceRootPath\":\"/res\",\"imageVideoResPath\":{\"a\":1}},"
                + "\"filterGraph\":[{\"filterId\":4,\"filterName\":\"blur\",\"filterParam\":{\"radius\":2.5,\"stops\":[1,2]}}]}");

        assertEquals("glow", config.effectName);
        assertEquals("2", config.effectVersion);
        assertEquals(3, config.effectType);
        assertEquals("/res", config.effectResource.resourceRootPath);
        // The number 1 in imageVideoResPath comes back as the string "1".
        assertEquals("1", config.effectResource.imageVideoResPath.get("a"));
        // maskTargetShortSide is absent from the JSON, so 720 is its default.
        assertEquals(720, config.effectResource.maskTargetShortSide);
        INSEffectFilterConfig filter = config.filterGraph.get(0);
        assertEquals(4, filter.filterId);
        assertEquals("blur", filter.filterName);
        assertEquals(2.5, filter.filterParam.get("radius").value);
        // Filter parameters keep their JSON types: 2.5 stays a number and an array stays a
        // JSONArray.
        assertTrue(filter.filterParam.get("stops").value instanceof JSONArray);
    }

    @Test
    public void missingKeysKeepDefaultsAndNonObjectFiltersAreSkipped() {
        // The entry 1 is skipped, and the empty object becomes one filter with filterId -1.
        INSEffectConfig config = INSEffectConfig.fromJsonString("{\"filterGraph\":[1,{}]}");

        assertNull(config.effectName);
        assertEquals(0, config.effectType);
        // effectResource exists even without an effectResource key, and it holds an empty map.
        assertTrue(config.effectResource.imageVideoResPath.isEmpty());
        assertEquals(1, config.filterGraph.size());
        assertEquals(-1, config.filterGraph.get(0).filterId);
    }

    @Test
    public void emptyOrMalformedJsonGivesNull() {
        // Each bad input returns null rather than throwing.
        assertNull(INSEffectConfig.fromJsonString(null));
        assertNull(INSEffectConfig.fromJsonString(""));
        assertNull(INSEffectConfig.fromJsonString("{not json"));
    }
}

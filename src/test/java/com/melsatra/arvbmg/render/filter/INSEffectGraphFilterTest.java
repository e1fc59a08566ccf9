/*
 * Checks how INSEffectGraphFilter wraps an effect as one filter entry and expands it, inside a
 * filter list, into the filters of the effect's JSON filter graph. The stub effect stores the JSON
 * it was last updated with and parses it back on request, so each test fixes the graph exactly.
 * The tests cover order, dropped entries, the parameters copied into each generated filter, and
 * effects that have no graph.
 */
package com.melsatra.arvbmg.render.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.melsatra.arvbmg.effect.INSEffectConfig;
import com.melsatra.arvbmg.effect.INSIEffect;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class INSEffectGraphFilterTest {

    /** An effect as the engine hands it back: it keeps the JSON config it was last updated with. */
    private static class JsonEffect implements INSIEffect {
        private String json;

        @Override public int updateEffectWithConfig(String configJson, boolean isFullUpdate) { json = configJson; return 0; }
        @Override public int updateEffectTimeWithStartTime(double start, double duration) { return 0; }
        @Override public int updateResourceRootPath(String resourceRootPath) { return 0; }
        @Override public long getEffectId() { return 1; }
        @Override public String getEffectName() { return "glow"; }
        @Override public int setParameterWithKey(String key, Object value) { return 0; }
        @Override public INSEffectConfig getEffectConfig() { return INSEffectConfig.fromJsonString(json); }
        @Override public String getEffectJsonConfig() { return json; }
    }

    /**
     * Builds a filter entry that has only a name; expansion must pass such entries through
     * unchanged.
     */
    private static ClipRenderInfo.FilterInfo named(String name) {
        ClipRenderInfo.FilterInfo info = new ClipRenderInfo.FilterInfo();
        info.setFilterName(name);
        return info;
    }

    @Test
    public void effectUpdatedFromJsonExpandsIntoItsFilterGraph() {
        JsonEffect effect = new JsonEffect();
        // The graph holds three filters, and the one with an empty name is expected to vanish,
        // which leaves blur and tint.
        effect.updateEffectWithConfig("{\"effectResource\":{\"resourceRootPath\":\"/fx\"},"
                + "\"filterGraph\":[{\"filterName\":\"blur\",\"filterParam\":{\"r\":2}},{\"filterName\":\"\"},{\"filterName\":\"tint\"}]}", true);
        ClipRenderInfo.FilterInfo graph = INSEffectGraphFilter.create(effect);
        INSEffectGraphFilter.setFps(graph, 30.0);
        INSEffectGraphFilter.setIsExport(graph, true);
        ClipRenderInfo.FilterInfo a = named("a");
        ClipRenderInfo.FilterInfo b = named("b");

        // A null slot and an entry with a null name are both dropped, and the graph entry is
        // replaced in place by its two named filters, so 5 inputs give 4 outputs.
        ClipRenderInfo.FilterInfo[] out = INSEffectGraphFilter.expand(new ClipRenderInfo.FilterInfo[]{a, graph, null, named(null), b});

        assertEquals(4, out.length);
        assertSame(a, out[0]);
        assertEquals("blur", out[1].getFilterName());
        assertEquals("tint", out[2].getFilterName());
        assertSame(b, out[3]);
        Map<String, Object> blur = out[1].getFilterParams();
        // Fps and the export flag set on the graph entry are copied into each generated filter.
        // The effect itself and a start time are not copied.
        assertEquals(30.0, blur.get(INSEffectGraphFilter.PARAM_EFFECT_FPS_INTERNAL));
        assertEquals(true, blur.get(INSEffectGraphFilter.PARAM_EFFECT_IS_EXPORT_INTERNAL));
        assertFalse(blur.containsKey(INSEffectGraphFilter.PARAM_EFFECT));
        assertFalse(blur.containsKey(INSEffectGraphFilter.PARAM_EFFECT_START_TIME_MS_INTERNAL));
        // Both generated filters share one resource object, not copies of it.
        assertSame(blur.get(INSEffectGraphFilter.PARAM_EFFECT_RESOURCE_INTERNAL), out[2].getFilterParams().get(INSEffectGraphFilter.PARAM_EFFECT_RESOURCE_INTERNAL));
        // Blur's own filterParam {r:2} arrives as a map with one entry.
        assertEquals(1, ((Map<?, ?>) blur.get(INSEffectGraphFilter.PARAM_EFFECT_FILTER_PARAM_INTERNAL)).size());
    }

    @Test
    public void effectsWithoutAGraphOrAnEffectGiveNothing() {
        JsonEffect empty = new JsonEffect();
        empty.updateEffectWithConfig("{\"filterGraph\":[]}", true);
        // An empty filterGraph gives null, and so does an entry created from a null effect.
        // Expanding such an entry drops it, while a null list stays null.
        assertNull(INSEffectGraphFilter.fromEffect(empty));
        assertNull(INSEffectGraphFilter.fromEffectInfo(INSEffectGraphFilter.create(null)));
        assertArrayEquals(new ClipRenderInfo.FilterInfo[0], INSEffectGraphFilter.expand(new ClipRenderInfo.FilterInfo[]{INSEffectGraphFilter.create(empty)}));
        assertNull(INSEffectGraphFilter.expand(null));
    }
}

/*
 * Tests the two global config managers, each fed by a provider object set through setProvider.
 * SwitchConfigManager reads the raw value for a key and returns it only when it has the requested
 * type, and gives the default otherwise. ABTestManager returns the provider's value, or the
 * default when the provider gives null.
 */
package com.melsatra.inskmp.foundation

import com.melsatra.inskmp.foundation.abtest.ABTestManager
import com.melsatra.inskmp.foundation.abtest.IABTestProvider
import com.melsatra.inskmp.foundation.switchConfig.ISwitchConfigProvider
import com.melsatra.inskmp.foundation.switchConfig.SwitchConfigManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ConfigManagersTest {
    @Test
    fun switchConfigReadsTypedValuesWithDefaults() {
        val config = mapOf<String, Any>("on" to true, "name" to "beta", "ratio" to 0.25)
        SwitchConfigManager.setProvider(object : ISwitchConfigProvider {
            // Missing keys yield Unit, which matches none of the requested types, so they take the
            // default path.
            override fun getValueOfSwitchKey(switchKey: String): Any = config[switchKey] ?: Unit
        })
        assertTrue(SwitchConfigManager.getBoolValueOfSwitchKey("on"))
        assertEquals("beta", SwitchConfigManager.getStringValueOfSwitchKey("name"))
        assertEquals(0.25, SwitchConfigManager.getDoubleValueOfSwitchKey("ratio"), 0.0)
        // A value of another type, or none, gives the default.
        assertEquals("fallback", SwitchConfigManager.getStringValueOfSwitchKey("on", "fallback"))
        assertEquals(1.5, SwitchConfigManager.getDoubleValueOfSwitchKey("missing", 1.5), 0.0)
    }

    @Test
    fun abTestFallsBackToDefault() {
        ABTestManager.setProvider(object : IABTestProvider {
            // This provider ignores defaultValue, so the fallback to "A" on a null result comes
            // from ABTestManager itself.
            override fun getAbConfig(key: String, defaultValue: Any?): Any? = if (key == "group") "B" else null
        })
        assertEquals("B", ABTestManager.getAbConfig("group", "A"))
        assertEquals("A", ABTestManager.getAbConfig("other", "A"))
    }
}

/*
 * Checks the two lookups that turn native integer status codes into LoadResult and SaveError
 * values, and what each gives for a code with no match.
 */
package com.melsatra.arvbmg.render.NewStabilization;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BMGPrecomputeStabilizationTest {

    @Test
    public void nativeStatusCodesMapToResults() {
        assertEquals(BMGPrecomputeStabilization.LoadResult.SUCCESS, BMGPrecomputeStabilization.getLoadResultOfInt(0));
        assertEquals(BMGPrecomputeStabilization.LoadResult.INVALID_GYRO_TIMESTAMP, BMGPrecomputeStabilization.getLoadResultOfInt(4));
        assertEquals(BMGPrecomputeStabilization.LoadResult.LOAD_BULLETTIME_CACHE_ERROR, BMGPrecomputeStabilization.getLoadResultOfInt(13));
        assertEquals(BMGPrecomputeStabilization.SaveError.DATA_SHOULD_PREPARE, BMGPrecomputeStabilization.getSaveErrorOfInt(4));
    }

    @Test
    public void unknownCodesGiveTheUnknownResult() {
        // Codes 0, 4 and 13 are valid while 5 and -1 give LOAD_UNKNOWN, so valid load codes are
        // not one run counting up from 0.
        assertEquals(BMGPrecomputeStabilization.LoadResult.LOAD_UNKNOWN, BMGPrecomputeStabilization.getLoadResultOfInt(5));
        assertEquals(BMGPrecomputeStabilization.LoadResult.LOAD_UNKNOWN, BMGPrecomputeStabilization.getLoadResultOfInt(-1));
        assertEquals(BMGPrecomputeStabilization.SaveError.ERROR_UNKNOWN, BMGPrecomputeStabilization.getSaveErrorOfInt(9));
    }
}

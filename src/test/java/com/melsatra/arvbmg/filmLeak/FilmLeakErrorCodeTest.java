/*
 * Checks that FilmLeakErrorCode.fromCode maps engine result codes to error codes, given as
 * FilmLeakResult constants or raw integers, and falls back to UNKNOWN_ERROR.
 */
package com.melsatra.arvbmg.filmLeak;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FilmLeakErrorCodeTest {

    @Test
    public void engineResultCodesMapToErrorCodes() {
        assertEquals(FilmLeakErrorCode.SUCCESS, FilmLeakErrorCode.fromCode(FilmLeakResult.SUCCESS));
        assertEquals(FilmLeakErrorCode.LEAK_ASSET_NULL, FilmLeakErrorCode.fromCode(FilmLeakResult.LEAK_ASSET_NULL));
        assertEquals(FilmLeakErrorCode.GRAIN_ASSET_NULL, FilmLeakErrorCode.fromCode(1004));
    }

    @Test
    public void unlistedCodesAreUnknown() {
        // Being a FilmLeakResult value is not enough: NUMBER_ASSET_NULL still maps to
        // UNKNOWN_ERROR.
        assertEquals(FilmLeakErrorCode.UNKNOWN_ERROR, FilmLeakErrorCode.fromCode(FilmLeakResult.NUMBER_ASSET_NULL));
        assertEquals(FilmLeakErrorCode.UNKNOWN_ERROR, FilmLeakErrorCode.fromCode(42));
    }
}
